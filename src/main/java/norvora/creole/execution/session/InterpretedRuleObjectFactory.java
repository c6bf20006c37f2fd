/*
 * Produces interpreted rule objects. getInstance returns an object that has not been initialized.
 * newInstance also initializes it with the session, the rule class and the positional argument
 * values.
 */
package norvora.creole.execution.session;

import norvora.creole.execution.RuleObject;
import norvora.creole.ruleitem.RuleClass;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

@AccessLevel(AccessLevelType.EXTERNAL)
public final class InterpretedRuleObjectFactory implements RuleObjectFactory {

  @AccessLevel(AccessLevelType.RESTRICTED)
  public RuleObject getInstance(final RuleClass ruleClass) {
    // The ruleClass argument is unused, and the returned object has not been through
    // initializeNew.
    return new InterpretedRuleObject();
  }

  @AccessLevel(AccessLevelType.RESTRICTED)
  public RuleObject newInstance(final InternalSession session,
      final RuleClass ruleClass, final Object... initializationArgumentsArray) {
    final InterpretedRuleObject ruleObject = new InterpretedRuleObject();
    ruleObject.initializeNew(session, ruleClass, initializationArgumentsArray);
    return ruleObject;
  }
}
