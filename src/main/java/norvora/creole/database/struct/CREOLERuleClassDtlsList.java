package norvora.creole.database.struct;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.ValueList;
import norvora.util.type.struct.Struct;

/**
 * List of CREOLE rule class objects.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class CREOLERuleClassDtlsList extends
    Struct<CREOLERuleClassDtlsList> {
    /**
     * List of details objects matching some search criteria.
     */
    public final ValueList<CREOLERuleClassDtls> dtls = new ValueList<CREOLERuleClassDtls>(
        CREOLERuleClassDtls.class);
    private static final long serialVersionUID = 121359998L;
    /**
     * A new instance already holds an empty list, because dtls is final and initialized at its
     * declaration, so it is never null.
     */
    public CREOLERuleClassDtlsList () {
    }
}
