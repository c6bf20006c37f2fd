package norvora.creole.expression;

import norvora.creole.value.CREOLENumber;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.math.BigDecimal;

/**
 * Utility class implementing the <code>sum</code> operation. This calculates
 * the sum of numbers contained within a list.
 * <p>
 * This class implements the creole sum function. Generated Java code may use
 * this class to compute the result of such a function.
 *
 *
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public abstract class Sum {

  /**
   * Returns the sum of a list of numbers. If the list is empty then the
   * result is zero.
   *
   * @param summands numbers to be summed
   *
   * @return sum of numbers in list
   */
  public static Number calculate(Iterable<? extends Number> summands) {

    // Starting from zero gives 0 for an empty list.
    BigDecimal result = BigDecimal.ZERO;

    // include all the summands
    for (Number number : summands) {
      // Each value is widened to BigDecimal before adding, so mixed Number types sum without
      // rounding. No scale is imposed on the result.
      result = result.add(CREOLENumber.toCREOLENumber(number).bigDecimalValue());
    }
    return new CREOLENumber(result);
  }
}
