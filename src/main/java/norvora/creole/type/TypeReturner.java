package norvora.creole.type;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * An interface to obtain a type. Implementors of this interface should only be
 * able to return a type
 */

@AccessLevel(AccessLevelType.RESTRICTED)
public interface TypeReturner {

  /**
   * Determines and returns the type of this item.
   *
   * @return The type returned by this item.
   * @see norvora.creole.ruleitem.AbstractRuleItem
   */
  public Type returnType();
}
