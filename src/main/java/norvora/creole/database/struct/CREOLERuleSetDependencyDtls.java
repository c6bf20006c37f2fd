/*
 * A record struct that pairs a dependent rule set ID with a precedent rule set ID under its own
 * unique ID, plus a migration action code. CREOLERuleSetDependencyKey holds that unique ID alone,
 * and CREOLERuleSetDependencyDtlsList gathers many.
 */
package norvora.creole.database.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.struct.Struct;

@AccessLevel(AccessLevelType.INTERNAL)
public final class CREOLERuleSetDependencyDtls extends
    Struct<CREOLERuleSetDependencyDtls> {
    @DomainDefinitionAnnotation(main = "INTERNAL_ID", mandatory = false, base = "INTERNAL_ID")
    public long     creoleRuleSetDependencyID = 0;
    /**
     * Each of the three IDs starts at 0, and none is marked mandatory in its annotation.
     */
    @DomainDefinitionAnnotation(main = "INTERNAL_ID", mandatory = false, base = "INTERNAL_ID")
    public long     dependentRuleSetID = 0;
    @DomainDefinitionAnnotation(main = "INTERNAL_ID", mandatory = false, base = "INTERNAL_ID")
    public long     precedentRuleSetID = 0;
    /**
     * Per its annotation's base, this holds a code-table code.
     */
    @DomainDefinitionAnnotation(main = "MIGRATION_ACTION", mandatory = false, base = "CODETABLE_CODE")
    public String   migrationAction = "";
    /**
     * The same serialization ID value appears on the other four-field Dtls structs here.
     */
    private static final long serialVersionUID = 892631694L;
    public CREOLERuleSetDependencyDtls () {
    }
}
