/*
 * A record struct that links two attribute availability IDs, one as ancestor and one as
 * descendant, under its own unique ID, with a migration action code. CREOLEAttributeInheritanceKey
 * carries that unique ID alone, and CREOLEAttributeInheritanceDtlsList gathers many.
 */
package norvora.creole.database.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.struct.Struct;

@AccessLevel(AccessLevelType.INTERNAL)
public final class CREOLEAttributeInheritanceDtls extends
    Struct<CREOLEAttributeInheritanceDtls> {
    @DomainDefinitionAnnotation(main = "INTERNAL_ID", mandatory = false, base = "INTERNAL_ID")
    public long     creoleAttributeInheritanceID = 0;
    /**
     * Both link IDs share the INTERNAL_ID domain with creoleAttributeAvailabilityID, start at 0
     * and are not marked mandatory.
     */
    @DomainDefinitionAnnotation(main = "INTERNAL_ID", mandatory = false, base = "INTERNAL_ID")
    public long     ancestorAttrAvailabilityID = 0;
    @DomainDefinitionAnnotation(main = "INTERNAL_ID", mandatory = false, base = "INTERNAL_ID")
    public long     descendantAttrAvailabilityID = 0;
    /**
     * Per its annotation's base, this holds a code-table code.
     */
    @DomainDefinitionAnnotation(main = "MIGRATION_ACTION", mandatory = false, base = "CODETABLE_CODE")
    public String   migrationAction = "";
    /**
     * The same serialization ID value appears on the other four-field Dtls structs here.
     */
    private static final long serialVersionUID = 892631694L;
    public CREOLEAttributeInheritanceDtls () {
    }
}
