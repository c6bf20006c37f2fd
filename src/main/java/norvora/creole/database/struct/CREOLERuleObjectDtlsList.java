/*
 * Wraps a ValueList of CREOLERuleObjectDtls, each item pairing a rule object ID with the ID of its
 * rule class.
 */
package norvora.creole.database.struct;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.ValueList;
import norvora.util.type.struct.Struct;

/**
 * List of rule object details.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class CREOLERuleObjectDtlsList extends
    Struct<CREOLERuleObjectDtlsList> {
    /**
     * List of details objects matching a search.
     */
    public final ValueList<CREOLERuleObjectDtls> dtls = new ValueList<CREOLERuleObjectDtls>(
        CREOLERuleObjectDtls.class);
    /**
     * This is a fixed serialization ID, and changing it stops previously serialized lists from
     * being read back.
     */
    private static final long serialVersionUID = -449134319L;
    public CREOLERuleObjectDtlsList () {
    }
}
