/*
 * Wraps a ValueList of CREOLERuleClassInheritanceDtls, built with the element class so the list
 * knows what type it holds.
 */
package norvora.creole.database.struct;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.ValueList;
import norvora.util.type.struct.Struct;

@AccessLevel(AccessLevelType.INTERNAL)
public final class CREOLERuleClassInheritanceDtlsList extends
    Struct<CREOLERuleClassInheritanceDtlsList> {
    /**
     * The field is final, so callers can't replace the list instance itself.
     */
    public final ValueList<CREOLERuleClassInheritanceDtls> dtls = new ValueList<CREOLERuleClassInheritanceDtls>(
        CREOLERuleClassInheritanceDtls.class);
    private static final long serialVersionUID = 1122381981L;
    public CREOLERuleClassInheritanceDtlsList () {
    }
}
