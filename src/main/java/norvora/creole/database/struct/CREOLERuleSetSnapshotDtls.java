package norvora.creole.database.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.Blob;
import norvora.util.type.DateTime;
import norvora.util.type.struct.Struct;

/**
 * One saved copy of a rule set definition. It records when the copy was taken, by whom, the action
 * type it represents, and the owning rule set through creoleRuleSetID. ruleSetVersion here is in
 * the VERSION_NO domain, while CREOLERuleSetDtls keeps the same field in CREOLE_RULE_SET_VERSION,
 * so values copied between them cross domains. snapshotDateTime starts at DateTime.kZeroDateTime
 * until stamped.
 */
@AccessLevel (AccessLevelType.INTERNAL)
public final class CREOLERuleSetSnapshotDtls
  extends Struct<CREOLERuleSetSnapshotDtls>
{
  /**
   * Internal identifier from the Norvora Generic ID table.
   *
   * Maps to domain INTERNAL_ID.
   */
  @DomainDefinitionAnnotation (main = "INTERNAL_ID",
    mandatory = false, base = "INTERNAL_ID")
  public long creoleRuleSetSnapshotID = 0L;


  /**
   * The snapshot of the rule set definition, as a Blob
   *
   * Maps to domain CREOLE_RULE_SET_DEFINITION
   */
  @DomainDefinitionAnnotation (main = "CREOLE_RULE_SET_DEFINITION",
    mandatory = false, base = "CREOLE_RULE_SET_DEFINITION")
  public Blob ruleSetDefinition = Blob.kEmptyBlob;


  /**
   * The date and time when this snapshot was taken
   *
   * Maps to domain SNAPSHOT_DATE_TIME
   */
  @DomainDefinitionAnnotation (main = "SNAPSHOT_DATE_TIME",
    mandatory = false, base = "SNAPSHOT_DATE_TIME")
  public DateTime snapshotDateTime = DateTime.kZeroDateTime;


  /**
   * Internal identifier from the Norvora Generic ID table.
   *
   * Maps to domain INTERNAL_ID.
   */
  @DomainDefinitionAnnotation (main = "INTERNAL_ID",
    mandatory = false, base = "INTERNAL_ID")
  public long creoleRuleSetID = 0L;


  /**
   * Describes the version of this RuleSet at the time of this snapshot.
   *
   * Maps to domain VERSION_NO
   */
  @DomainDefinitionAnnotation (main = "VERSION_NO",
    mandatory = false, base = "VERSION_NO")
  public int ruleSetVersion = 0;


  /**
   * The user name of the system user who created this snapshot
   *
   * Maps to domain USER_NAME
   */
  @DomainDefinitionAnnotation (main = "USER_NAME",
    mandatory = false, base = "USER_NAME")
  public String userName = "";


  /**
   * A code describing the type of action on the RuleSet this snapshot 
   * represents.
   *
   * Maps to domain CODETABLE_CODE
   */
  @DomainDefinitionAnnotation (main = "RULESET_ACTION_TYPE",
    mandatory = false, base = "CODETABLE_CODE")
  public String actionType = "";


  /**
   * Internal identifier of the localisable text.
   *
   * Maps to field LOCALIZABLE_TEXT_ID in domain LOCALIZABLE_TEXT_ID.
   */
  @DomainDefinitionAnnotation (main = "LOCALIZABLE_TEXT_ID",
    mandatory = false, base = "LOCALIZABLE_TEXT_ID")
  public long descriptionID = 0L;


  /**
   * This static final field ID is the unique identifier for the class for
   * serialization and deserialisation purposes. It should not be altered.
   */
  private static final long serialVersionUID = -1557098247L;
}
