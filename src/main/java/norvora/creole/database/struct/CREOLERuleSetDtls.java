package norvora.creole.database.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.Blob;
import norvora.util.type.struct.Struct;

/**
 * Full row of a rule set: identifier, name, definition blob, rule set version, migration action,
 * description text reference and row version. Every field is optional in its domain and starts
 * from a non-null default (0, an empty string or Blob.kEmptyBlob), so an unset field reads as that
 * default rather than null. ruleSetVersion and versionNo are separate counters: the first is the
 * rule set's version, the second counts row updates.
 */
@AccessLevel (AccessLevelType.INTERNAL)
public final class CREOLERuleSetDtls extends Struct<CREOLERuleSetDtls>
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
   * The name of this RuleSet. This field stores a value of type RULE_SET_NAME
   *
   * Maps to domain RULE_SET_NAME
   */
  @DomainDefinitionAnnotation (main = "RULE_SET_NAME",
    mandatory = false, base = "RULE_SET_NAME")
  public String name = "";


  /**
   * The current definition of the rule set, as a Blob
   *
   * Maps to domain CREOLE_RULE_SET_DEFINITION
   */
  @DomainDefinitionAnnotation (main = "CREOLE_RULE_SET_DEFINITION",
    mandatory = false, base = "CREOLE_RULE_SET_DEFINITION")
  public Blob ruleSetDefinition = Blob.kEmptyBlob;


  /**
   * The current version number of this rule set.
   *
   * Maps to domain CREOLE_RULE_SET_VERSION
   */
  @DomainDefinitionAnnotation (main = "CREOLE_RULE_SET_VERSION",
    mandatory = false, base = "CREOLE_RULE_SET_VERSION")
  public int ruleSetVersion = 0;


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
  private static final long serialVersionUID = -1009601581L;
}
