/*
 * Wraps a ValueList of CREOLEAttributeInheritanceDtls, built with the element class; like the
 * records it holds, it is marked INTERNAL access level.
 */
package norvora.creole.database.struct;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.ValueList;
import norvora.util.type.struct.Struct;

@AccessLevel(AccessLevelType.INTERNAL)
public final class CREOLEAttributeInheritanceDtlsList extends
    Struct<CREOLEAttributeInheritanceDtlsList> {
    /**
     * The field is final, so the list instance stays fixed for the struct's life.
     */
    public final ValueList<CREOLEAttributeInheritanceDtls> dtls = new ValueList<CREOLEAttributeInheritanceDtls>(
        CREOLEAttributeInheritanceDtls.class);
    private static final long serialVersionUID = 967437573L;
    public CREOLEAttributeInheritanceDtlsList () {
    }
}
