package norvora.creole.storage.database;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.DateTime;

/**
 *  Details of a rule set version marked for display to the rule writer (i.e.
 *  'dateTimePublished' is an actual date and the version is the VERSION_LIVE).
 */
@AccessLevel(AccessLevelType.EXTERNAL)
public final class RuleSetListDisplayDetails {  

  // ___________________________________________________________________________
  /**
   * id of rule set version used in system to uniquely identify a particular
   * version of the ruleset
   */
  public long creoleRuleSetID;

  // ___________________________________________________________________________
  /**
   * Snapshot ID - when rule set edit action was created
   */
  public long creoleRuleSetSnapShot;

  // ___________________________________________________________________________
  /**
   * id of the description associated with this ruleSet - used to uniquely
   * identify the description.
   */
  public long descriptionID;

  // ___________________________________________________________________________
  /**
   * RuleSet Edit Action ID whereby when in edit state, we track the user
   * changes
   */
  public long creoleRuleSetEditActionID;

  // ___________________________________________________________________________
  /**
   * Name of the ruleset.
   */
  public String name;

  // ___________________________________________________________________________
  /**
   * Date time stamp
   */
  public DateTime actionDateTimeStamp; // Time Rule Set Edit Action

  // ___________________________________________________________________________
  /**
   * version of the rule set
   */
  public int ruleSetVersion;
  
  // ___________________________________________________________________________
  /**
   * Action type - Create, Delete or Modify
   */
  public String editActionType;

  // ___________________________________________________________________________
  /**
   * User who processed the edit action
   */
  public String username;
}
