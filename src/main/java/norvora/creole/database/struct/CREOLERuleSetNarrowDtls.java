package norvora.creole.database.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.struct.Struct;

/**
 * Carries the same rule set fields as CREOLERuleSetDtls except the definition blob, so the
 * definition is neither carried nor needed to fill it. Code that needs ruleSetDefinition has to
 * use CREOLERuleSetDtls instead. Field order differs from CREOLERuleSetDtls: here name follows
 * ruleSetVersion.
 */
public final class CREOLERuleSetNarrowDtls
  extends Struct<CREOLERuleSetNarrowDtls>
{
  /**
   * Internal identifier from the Norvora Generic ID table.
   *
   * Maps to domain INTERNAL_ID.
   */
  @DomainDefinitionAnnotation (main = "INTERNAL_ID",
    mandatory = false, base = "INTERNAL_ID")
  public long creoleRuleSetID = 0L;


  /**
   * The current version number of this rule set.
   *
   * Maps to domain CREOLE_RULE_SET_VERSION
   */
  @DomainDefinitionAnnotation (main = "CREOLE_RULE_SET_VERSION",
    mandatory = false, base = "CREOLE_RULE_SET_VERSION")
  public int ruleSetVersion = 0;


  /**
   * The name of this RuleSet. This field stores a value of type RULE_SET_NAME
   *
   * Maps to domain RULE_SET_NAME
   */
  @DomainDefinitionAnnotation (main = "RULE_SET_NAME",
    mandatory = false, base = "RULE_SET_NAME")
  public String name = "";


  /**
   * Indicates how this Rule Set will be dealt with as part of a migration 
   * process.
   *
   * Maps to domain CODETABLE_CODE
   */
  @DomainDefinitionAnnotation (main = "MIGRATION_ACTION",
    mandatory = false, base = "CODETABLE_CODE")
  public String migrationAction = "";


  /**
   * Internal identifier of the localisable text.
   *
   * Maps to field LOCALIZABLE_TEXT_ID in domain LOCALIZABLE_TEXT_ID.
   */
  @DomainDefinitionAnnotation (main = "LOCALIZABLE_TEXT_ID",
    mandatory = false, base = "LOCALIZABLE_TEXT_ID")
  public long descriptionID = 0L;


  /**
   * The version number of the row. This contains the number of times the row 
   * has been updated.
   *
   * Maps to domain VERSION_NO
   */
  @DomainDefinitionAnnotation (main = "VERSION_NO",
    mandatory = false, base = "VERSION_NO")
  public int versionNo = 0;


  /**
   * This static final field ID is the unique identifier for the class for
   * serialization and deserialisation purposes. It should not be altered.
   */
  private static final long serialVersionUID = -1048422473L;
}
