/*
 * Wraps a ValueList of CREOLERuleSetDependencyDtls, built with the element class; like its
 * records, it is marked INTERNAL access level.
 */
package norvora.creole.database.struct;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.ValueList;
import norvora.util.type.struct.Struct;

@AccessLevel(AccessLevelType.INTERNAL)
public final class CREOLERuleSetDependencyDtlsList extends
    Struct<CREOLERuleSetDependencyDtlsList> {
    /**
     * The field is final, so the list instance stays fixed for the struct's life.
     */
    public final ValueList<CREOLERuleSetDependencyDtls> dtls = new ValueList<CREOLERuleSetDependencyDtls>(
        CREOLERuleSetDependencyDtls.class);
    private static final long serialVersionUID = 1912594949L;
    public CREOLERuleSetDependencyDtlsList () {
    }
}
