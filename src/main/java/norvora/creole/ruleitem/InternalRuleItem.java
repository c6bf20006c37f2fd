/*
 * Adds an internal-ID setter to the rule-item contract, visible only within this package.
 */
package norvora.creole.ruleitem;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

@AccessLevel(AccessLevelType.RESTRICTED)
interface InternalRuleItem extends RuleItem {

  void setInternalID(String internalID);

}
