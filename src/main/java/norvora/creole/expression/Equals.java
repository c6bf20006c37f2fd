package norvora.creole.expression;

import norvora.creole.value.CREOLENumber;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Class implementing the {@link Equals} built-in operator. The purpose of this
 * operator is to compare the value of two CREOLE objects. NB:
 * CapitalisedNames are used to name expressions and operations while lowercase
 * names are for variables.
 *
 *
 */
@AccessLevel (AccessLevelType.EXTERNAL)
public final class Equals {

  /**
   * Compares two arguments for equality in accordance with CREOLE logic.
   *
   * @param lhs left-hand side expression to compare with right-hand-side.
   * @param rhs right-hand side expression to compare against left-hand side.
   *
   * @return true if both arguments are same, false otherwise
   * If the left-hand side is null, returns whether the right-hand side is
   * null too
   * If both arguments are numbers, converts them into CREOLENumbers for all
   * subsequent comparisons
   * All other circumstances, return the result of the call
   * <code>lhs.equals(rhs)</code>
   * {@link Object#equals(Object)}
   */
  public static Boolean calculate(Object lhs, Object rhs) {

    if (lhs == null) {

      // Two nulls are equal. A null compared with a non-null is not equal.
      return rhs == null;

    } else {

      // Conversion happens only when both sides are Numbers, since Integer.equals(Long) is false
      // even for equal values. A Number against a non-Number, or against null, falls through to
      // lhs.equals.
      if (lhs instanceof Number && rhs instanceof Number) {

        // JAVA NUMBER:
        // Ensure both number items are CREOLENumber instances
        final CREOLENumber lhsCreoleNumber = CREOLENumber.toCREOLENumber((Number)lhs);
        final CREOLENumber rhsCreoleNumber = CREOLENumber.toCREOLENumber((Number)rhs);

        // Compare these CREOLENumbers
        return lhsCreoleNumber.equals(rhsCreoleNumber);

      } else {
        // JAVA OBJECT:
        return lhs.equals(rhs);
      }
    }
  }
}
