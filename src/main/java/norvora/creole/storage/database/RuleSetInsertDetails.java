package norvora.creole.storage.database;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.Blob;

/**
 * RuleSet definition for addition into storage
 *
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public final class RuleSetInsertDetails extends RuleSetWriteDetails {

  /**
   * Long, so that null can mean "not yet assigned". The restoring constructor always boxes a
   * value, and callers pass 0 when there is none.
   */
  private final Long creoleRuleSetID; 
  private final Long descriptionID; 
  
  /**
   * RuleSet Definition for insertion
   * 
   * @param ruleSetDefinition New rule set definition
   * @param sourceIdentifier - Source to blame if error occurs
   */
  public RuleSetInsertDetails(Blob ruleSetDefinition, 
    String sourceIdentifier) {
    // The name is null because an insert has no stored ruleset to take it from, and the
    // description is 0.
    super(null, ruleSetDefinition, sourceIdentifier, 0);

    // when inserting the next ID's are waiting to be assigned
    this.creoleRuleSetID = null;
    // Both IDs stay null, so creoleRuleSetID() returns null for this form.
    this.descriptionID = null;
  }

  /**
   * RuleSet Definition for insertion with a known rule set ID
   * @param ruleSetDefinition New rule set definition
   * @param sourceIdentifier - Source to blame if error occurs
   * @param creoleRuleSetID - for restoring
   * @param descriptionID - if defined
   */
  public RuleSetInsertDetails(Blob ruleSetDefinition,
    String sourceIdentifier, long creoleRuleSetID, long descriptionID) {
    // RuleSetManagerImpl passes 0 as creoleRuleSetID for a new insert and 0 as descriptionID when
    // restoring without a description.
    super(null, ruleSetDefinition, sourceIdentifier, descriptionID);
    
    // when restoring a ruleset we can use the rule set unique ID
    this.creoleRuleSetID = creoleRuleSetID;
    this.descriptionID = descriptionID;
  }

  /**
   * When restoring a ruleset, we can derive ID
   * @return the rule set ID
   */
  public Long creoleRuleSetID() {
    return creoleRuleSetID;
  }
}
