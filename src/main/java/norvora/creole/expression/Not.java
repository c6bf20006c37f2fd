package norvora.creole.expression;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Class implementing the {@link Not} built-in operator. The purpose of this
 * operator is to compute the logical NOT of a Boolean expression.
 *
 *
 */
@AccessLevel (AccessLevelType.RESTRICTED)
public final class Not {

  /**
   * Computes the logical NOT of its argument.
   * 
   * @param value input boolean expression
   * @return the logical NOT of the given expression
   */
  public static Boolean calculate(Boolean value){
    // A null argument throws NullPointerException when unboxed.
    return !value;
  }
}
