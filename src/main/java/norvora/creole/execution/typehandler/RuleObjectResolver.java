package norvora.creole.execution.typehandler;

import norvora.creole.execution.RuleObject;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Rule object resolver is used to check for legal {@link RuleObject}
 * values and their scopes.
 * 
 * This interface is used within the {@link TypeHandler} implementation.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public interface RuleObjectResolver {

  /**
   * Checks if a given rule object is resolvable (accessible) within the current
   * scope of resolution.
   * 
   * @param ruleObject - {@link RuleObject} which is the focus of the resolution
   * 
   * @return true if {@link RuleObject} is accessible in this scope; false
   * otherwise
   */
  public boolean isResolvable(RuleObject ruleObject);
}
