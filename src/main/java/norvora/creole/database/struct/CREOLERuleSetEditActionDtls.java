package norvora.creole.database.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.Blob;
import norvora.util.type.DateTime;
import norvora.util.type.struct.Struct;

/**
 * Records one edit action on a rule set: the kind of action, the user, the time, and the rule set
 * definition as it stood before the edit. creoleRuleSetSnapshotID ties the action to a snapshot
 * and shares the INTERNAL_ID domain with the action's own identifier, so the two are easily
 * swapped. actionDateTime starts at DateTime.kZeroDateTime and pendingPublicationInd at false, so
 * an action built without setting them reads as undated and not pending publication.
 */
@AccessLevel (AccessLevelType.INTERNAL)
public final class CREOLERuleSetEditActionDtls
  extends Struct<CREOLERuleSetEditActionDtls>
{
  /**
   * Internal identifier from the Norvora Generic ID table.
   *
   * Maps to domain INTERNAL_ID.
   */
  @DomainDefinitionAnnotation (main = "INTERNAL_ID",
    mandatory = false, base = "INTERNAL_ID")
  public long creoleRuleSetEditActionID = 0L;


  /**
   * Internal identifier from the Norvora Generic ID table.
   *
   * Maps to domain INTERNAL_ID.
   */
  @DomainDefinitionAnnotation (main = "INTERNAL_ID",
    mandatory = false, base = "INTERNAL_ID")
  public long creoleRuleSetSnapshotID = 0L;


  /**
   * Describes the type of action that was taken.
   *
   * Maps to domain CODETABLE_CODE
   */
  @DomainDefinitionAnnotation (main = "RULESET_ACTION_TYPE",
    mandatory = false, base = "CODETABLE_CODE")
  public String actionType = "";


  /**
   * The user name of the system user who triggered the edit action
   *
   * Maps to domain USER_NAME
   */
  @DomainDefinitionAnnotation (main = "USER_NAME",
    mandatory = false, base = "USER_NAME")
  public String userName = "";


  /**
   * Describes the date and time that this was created.
   *
   * Maps to domain ACTION_DATETIME
   */
  @DomainDefinitionAnnotation (main = "ACTION_DATETIME",
    mandatory = false, base = "ACTION_DATETIME")
  public DateTime actionDateTime = DateTime.kZeroDateTime;


  /**
   * The pre-edit state of the rule set, as a Blob
   *
   * Maps to domain CREOLE_RULE_SET_DEFINITION
   */
  @DomainDefinitionAnnotation (main = "CREOLE_RULE_SET_DEFINITION",
    mandatory = false, base = "CREOLE_RULE_SET_DEFINITION")
  public Blob ruleSetDefinition = Blob.kEmptyBlob;


  /**
   * Indicates if this edit action is pending publication.
   *
   * Maps to domain PENDING_PUBLICATION_INDICATOR
   */
  @DomainDefinitionAnnotation (main = "PENDING_PUBLICATION_INDICATOR",
    mandatory = false, base = "PENDING_PUBLICATION_INDICATOR")
  public boolean pendingPublicationInd = false;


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
  private static final long serialVersionUID = 1502077596L;
}
