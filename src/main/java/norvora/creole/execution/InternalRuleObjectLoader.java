/*
 * Declares one method, load, which returns a rule object of the bound type.
 */
package norvora.creole.execution;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

@AccessLevel(AccessLevelType.EXTERNAL)
public interface InternalRuleObjectLoader<RULE_OBJECT extends RuleObject> {

  public RULE_OBJECT load();

}
