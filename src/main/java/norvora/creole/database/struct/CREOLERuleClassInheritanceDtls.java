/*
 * A record struct that links an ancestor rule class ID to a descendant rule class ID under its own
 * unique ID, with a migration action code. CREOLERuleClassInheritanceKey holds the unique ID
 * alone, and AncestorClassIDKey holds the ancestorClassID field alone.
 */
package norvora.creole.database.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.struct.Struct;

@AccessLevel(AccessLevelType.INTERNAL)
public final class CREOLERuleClassInheritanceDtls extends
    Struct<CREOLERuleClassInheritanceDtls> {
    @DomainDefinitionAnnotation(main = "INTERNAL_ID", mandatory = false, base = "INTERNAL_ID")
    public long     creoleRuleClassInheritanceID = 0;
    /**
     * This has the same name and type as AncestorClassIDKey.ancestorClassID.
     */
    @DomainDefinitionAnnotation(main = "INTERNAL_ID", mandatory = false, base = "INTERNAL_ID")
    public long     ancestorClassID = 0;
    @DomainDefinitionAnnotation(main = "INTERNAL_ID", mandatory = false, base = "INTERNAL_ID")
    public long     descendantClassID = 0;
    /**
     * Per its annotation's base, this holds a code-table code.
     */
    @DomainDefinitionAnnotation(main = "MIGRATION_ACTION", mandatory = false, base = "CODETABLE_CODE")
    public String   migrationAction = "";
    /**
     * The serialization ID is fixed, and changing it breaks reading back older serialized
     * instances.
     */
    private static final long serialVersionUID = 892631694L;
    public CREOLERuleClassInheritanceDtls () {
    }
}
