package norvora.creole.database.struct;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.ValueList;
import norvora.util.type.struct.Struct;

/**
 * List of CREOLE rule attribute objects.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class CREOLERuleAttributeDtlsList extends
    Struct<CREOLERuleAttributeDtlsList> {
    /**
     * List of details objects matching some search criteria.
     */
    public final ValueList<CREOLERuleAttributeDtls> dtls = new ValueList<CREOLERuleAttributeDtls>(
        CREOLERuleAttributeDtls.class);
    private static final long serialVersionUID = -1535658097L;
    /**
     * A new instance already holds an empty list, because dtls is final and initialized at its
     * declaration, so it is never null.
     */
    public CREOLERuleAttributeDtlsList () {
    }
}
