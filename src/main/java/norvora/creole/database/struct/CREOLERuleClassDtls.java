package norvora.creole.database.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.struct.Struct;

/**
 * Holds details of a CREOLE rule class.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class CREOLERuleClassDtls extends Struct<CREOLERuleClassDtls> {
    /**
     * Internal unique identifier for the class.
     */
    @DomainDefinitionAnnotation(main = "INTERNAL_ID", mandatory = false, base = "INTERNAL_ID")
    public long     creoleRuleClassID = 0;
    /**
     * The ruleset ID that that this class is declared in.
     */
    @DomainDefinitionAnnotation(main = "INTERNAL_ID", mandatory = false, base = "INTERNAL_ID")
    public long     creoleRuleSetID = 0;
    /**
     * The name of the rule class.
     */
    @DomainDefinitionAnnotation(main = "RULE_CLASS_NAME", mandatory = false, base = "RULE_CLASS_NAME")
    public String   name = "";
    /**
     * The migration action that should be performed with this entity, if any.
     */
    @DomainDefinitionAnnotation(main = "MIGRATION_ACTION", mandatory = false, base = "CODETABLE_CODE")
    public String   migrationAction = "";
    /**
     * Equal to the value in CREOLERuleAttributeDtls, which has fields of the same types in the
     * same order. Changing this number makes instances serialized under the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1857316994L;
    public CREOLERuleClassDtls () {
    }
}
