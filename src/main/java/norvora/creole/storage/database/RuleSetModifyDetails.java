package norvora.creole.storage.database;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.Blob;

/**
 * Rewrites a ruleset that is already stored. The name comes from the stored ruleset, not from the
 * new definition.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public final class RuleSetModifyDetails extends RuleSetWriteDetails {
  
  /**
   * RuleSet Definition for modification
   * 
   * @param ruleSetDefinition Modification definition
   * @param liveRuleSetStorage - current encapsulated Rule Set
   * @param sourceIdentifier - Source to blame if error occurs
   */
  public RuleSetModifyDetails (Blob ruleSetDefinition,
      RuleSetStorage liveRuleSetStorage, String sourceIdentifier) {
    
    // liveRuleSetStorage must not be null; it is dereferenced at once. The description is passed
    // as 0.
    super(liveRuleSetStorage.name(), ruleSetDefinition, sourceIdentifier, 0);
  }

  /**
   * RuleSet Definition for modification
   * 
   * @param ruleSetDefinition Modification definition
   * @param liveRuleSetStorage - current encapsulated Rule Set
   * @param sourceIdentifier - Source to blame if error occurs
   * @param descriptionID - ID of the rule set description
   */
  public RuleSetModifyDetails (Blob ruleSetDefinition,
      RuleSetStorage liveRuleSetStorage, String sourceIdentifier, long descriptionID) {
    
    // As above, but with the description of the edit action.
    super(liveRuleSetStorage.name(), ruleSetDefinition, sourceIdentifier, descriptionID);
  }
  
}
