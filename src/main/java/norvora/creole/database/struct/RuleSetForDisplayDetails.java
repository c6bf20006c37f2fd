package norvora.creole.database.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.DateTime;
import norvora.util.type.struct.Struct;

/**
 * Struct for holding details relating to a rule set.
 */
public final class RuleSetForDisplayDetails
  extends Struct<RuleSetForDisplayDetails> {

  /**
   * The description ID for the rule set.
   */
  @DomainDefinitionAnnotation(main = "LOCALIZABLE_TEXT_ID", base = "LOCALIZABLE_TEXT_ID", mandatory = false)
  public long descriptionID = 0;

  /**
   * The rule set's name.
   */
  @DomainDefinitionAnnotation(main = "RULE_SET_NAME", base = "RULE_SET_NAME", mandatory = false)
  public String name = "";

  /**
   * The version number for the rule set.
   */
  @DomainDefinitionAnnotation(main = "VERSION_NO", base = "VERSION_NO", mandatory = false)
  public int ruleSetVersion = 0;

  /**
   * ID of the rule set.
   */
  @DomainDefinitionAnnotation(main = "INTERNAL_ID", base = "INTERNAL_ID", mandatory = false)
  public long creoleRuleSetID = 0;

  /**
   * ID of the rule set snapshot.
   */
  @DomainDefinitionAnnotation(main = "INTERNAL_ID", base = "INTERNAL_ID", mandatory = false)
  public long creoleRuleSetSnapshotID = 0;

  /**
   * The date timestamp when the action occurred.
   */
  @DomainDefinitionAnnotation(main = "SNAPSHOT_DATE_TIME", base = "SNAPSHOT_DATE_TIME", mandatory = false)
  public DateTime actionDateTimeStamp = DateTime.kZeroDateTime;

  /**
   * ID of the rule set edit action ID.
   */
  @DomainDefinitionAnnotation(main = "INTERNAL_ID", base = "INTERNAL_ID", mandatory = false)
  public long creoleRuleSetEditActionID = 0;

  /**
   * The action type of the action.
   */
  @DomainDefinitionAnnotation(main = "RULESET_ACTION_TYPE", base = "CODETABLE_CODE", mandatory = false)
  public String actionType = "";

  /**
   * The user name associated with the action.
   */
  @DomainDefinitionAnnotation(main = "USER_NAME", base = "USER_NAME", mandatory = false)
  public String userName = "";

  /**
   * Default constructor for objects of class RuleSetForDisplayDetails
   */
  public RuleSetForDisplayDetails() {
    // Field initializers run only after this call returns. From then on, unset strings read "",
    // unset IDs and ruleSetVersion read 0, and actionDateTimeStamp reads DateTime.kZeroDateTime.
    // Callers see these rather than null, so an unfilled row holds these values.
    super();
  }

  /**
   * Changing this stops previously serialized instances of this class from deserializing, because
   * the stored version no longer matches.
   */
  private static final long serialVersionUID = 1648798063L;

}
