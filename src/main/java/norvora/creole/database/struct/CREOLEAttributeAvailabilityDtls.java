/*
 * A record struct that pairs a rule class ID with an available rule attribute ID under its own
 * unique ID, plus a migration action code. CREOLEAttributeAvailabilityKey holds that unique ID
 * alone, and CREOLEAttributeAvailabilityDtlsList gathers many of these records.
 */
package norvora.creole.database.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.struct.Struct;

public final class CREOLEAttributeAvailabilityDtls extends
    Struct<CREOLEAttributeAvailabilityDtls> {
    @DomainDefinitionAnnotation(main = "INTERNAL_ID", mandatory = false, base = "INTERNAL_ID")
    public long     creoleAttributeAvailabilityID = 0;
    /**
     * Like every ID here, this starts at 0 and is not marked mandatory.
     */
    @DomainDefinitionAnnotation(main = "INTERNAL_ID", mandatory = false, base = "INTERNAL_ID")
    public long     creoleRuleClassID = 0;
    @DomainDefinitionAnnotation(main = "INTERNAL_ID", mandatory = false, base = "INTERNAL_ID")
    public long     availableRuleAttributeID = 0;
    /**
     * Per its annotation's base, this holds a code-table code rather than free text.
     */
    @DomainDefinitionAnnotation(main = "MIGRATION_ACTION", mandatory = false, base = "CODETABLE_CODE")
    public String   migrationAction = "";
    private static final long serialVersionUID = 892631694L;
    public CREOLEAttributeAvailabilityDtls () {
    }
}
