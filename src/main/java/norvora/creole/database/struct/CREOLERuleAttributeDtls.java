package norvora.creole.database.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.struct.Struct;

/**
 * Holds details of a CREOLE rule attribute.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class CREOLERuleAttributeDtls extends
    Struct<CREOLERuleAttributeDtls> {
    /**
     * Internal unique identifier for the attribute.
     */
    @DomainDefinitionAnnotation(main = "INTERNAL_ID", mandatory = false, base = "INTERNAL_ID")
    public long     creoleRuleAttributeID = 0;
    /**
     * The ID of the rule class that declares the attribute.
     */
    @DomainDefinitionAnnotation(main = "INTERNAL_ID", mandatory = false, base = "INTERNAL_ID")
    public long     declaringRuleClassID = 0;
    /**
     * The name of the rule attribute.
     */
    @DomainDefinitionAnnotation(main = "RULE_ATTRIBUTE_NAME", mandatory = false, base = "RULE_ATTRIBUTE_NAME")
    public String   name = "";
    /**
     * The migration action that should be performed with this entity, if any.
     */
    @DomainDefinitionAnnotation(main = "MIGRATION_ACTION", mandatory = false, base = "CODETABLE_CODE")
    public String   migrationAction = "";
    /**
     * Equal to the value in CREOLERuleClassDtls, which has fields of the same types in the same
     * order. Changing this number makes instances serialized under the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1857316994L;
    public CREOLERuleAttributeDtls () {
    }
}
