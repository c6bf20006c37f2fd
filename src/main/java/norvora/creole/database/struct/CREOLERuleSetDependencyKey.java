/*
 * Key struct holding only the unique ID of a rule set dependency record, matching the first field
 * of CREOLERuleSetDependencyDtls.
 */
package norvora.creole.database.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.struct.Struct;

@AccessLevel(AccessLevelType.INTERNAL)
public final class CREOLERuleSetDependencyKey extends
    Struct<CREOLERuleSetDependencyKey> {
    @DomainDefinitionAnnotation(main = "INTERNAL_ID", mandatory = false, base = "INTERNAL_ID")
    public long     creoleRuleSetDependencyID = 0;
    /**
     * This serialization ID equals that of the other single-ID key structs here.
     */
    private static final long serialVersionUID = 999795048L;
    public CREOLERuleSetDependencyKey () {
    }
}
