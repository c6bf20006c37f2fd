package norvora.creole.database.struct;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.ValueList;
import norvora.util.type.struct.Struct;

/**
 * List of CREOLE rule attribute value objects.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class CREOLERuleAttributeValueDtlsList extends
    Struct<CREOLERuleAttributeValueDtlsList> {
    /**
     * List of details objects matching a search.
     */
    public final ValueList<CREOLERuleAttributeValueDtls> dtls = new ValueList<CREOLERuleAttributeValueDtls>(
        CREOLERuleAttributeValueDtls.class);
    private static final long serialVersionUID = 493407655L;
    /**
     * A new instance holds an empty list, never null, because dtls is final and initialized at its
     * declaration.
     */
    public CREOLERuleAttributeValueDtlsList () {
    }
}
