/*
 * Contract for making rule objects of a rule class. getInstance makes one bare, and newInstance
 * makes one within a session from initialization arguments.
 */
package norvora.creole.execution.session;

import norvora.creole.execution.RuleObject;
import norvora.creole.ruleitem.RuleClass;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

@AccessLevel(AccessLevelType.INTERNAL)
public interface RuleObjectFactory {
  
  @AccessLevel(AccessLevelType.RESTRICTED)
  public RuleObject getInstance(RuleClass ruleClass);
  
  @AccessLevel(AccessLevelType.RESTRICTED)
  public RuleObject newInstance(InternalSession session, RuleClass ruleClass,
      final Object... initializationArgumentsArray);
}
