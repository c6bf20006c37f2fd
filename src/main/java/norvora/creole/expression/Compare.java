package norvora.creole.expression;

import norvora.creole.message.EXPRESSIONCOMPARE;
import norvora.creole.message.impl.EXPRESSIONCOMPAREExceptionCreator;
import norvora.creole.value.CREOLENumber;
import norvora.util.exception.AppRuntimeException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Class implementing the {@link Comparison} built-in
 * operator. The purpose of this operator is to compare the value of two
 * CREOLE objects (Dates or Numbers). NB: CapitalisedNames are used to name
 * expressions and operations while lowercase names are for variables.
 * <p>
 * This class helps generated Java classes to calculate a Comparison operation.
 *
 *
 */
@AccessLevel (AccessLevelType.RESTRICTED)
public abstract class Compare {

  /**
   * Enumeration of comparison operations
   *
   *
   */
  public enum Comparison {

    /**
     * Corresponds to 'Greater than or equals to' comparison (>=)
     */
    GE(">="),
    /**
     * Corresponds to 'strictly greater than' comparison (>)
     */
    GT(">"),
    /**
     * Corresponds to 'less than or equals to' comparison (<=)
     */
    LE("<="),
    /**
     * Corresponds to 'strictly less than' comparison (<)
     */
    LT("<");

    /**
     * Set once by the constructor. getFromSymbol matches against it.
     */
    private String symbol;

    /**
     * Get an enumeration value from a comparison operator symbol.
     *
     * @param symbol Comparison operator symbol to map to an enumeration value.
     *
     * @return enumeration value representing the symbol.
     */
    public static Comparison getFromSymbol(String symbol) {
      for (Comparison operation : values()) {
        // Only the four ordering symbols map to a constant. An unknown or null symbol throws
        // instead of returning null.
        if (operation.symbol.equals(symbol)) {
          return operation;
        }
      }
      throw new AppRuntimeException(EXPRESSIONCOMPAREExceptionCreator.COMPARISON_FOR_SYMBOL_NOT_FOUND(symbol));
    }

    private Comparison(String symbol) {
      this.symbol = symbol;
    }

    /**
     * The user-level name for this operation.
     *
     *
     */
    public String symbol() {
      return symbol;
    }
  }

  /**
   * <p>
   * <code>lhs <cmp> rhs</code> returns true if the comparison is satisfied.
   * <p>
   * This class can evaluate 'X is greater than Y' for example.
   * <p>
   * The arguments can be Dates or Numbers.
   * <table cellpadding="1" cellspacing="0">
   * <tr><th>lhs</th><th>cmp</th><th>rhs</th><th>value</th></tr>
   * <tr><td>Date/Number</td><td><code>GE</code></td><td>Date/Number</td><td>{@link #compare(Object, Object)} <code>>=</code> 0</td></tr>
   * <tr><td>Date/Number</td><td><code>GT</code></td><td>Date/Number</td><td>{@link #compare(Object, Object)} <code>></code> 0</td></tr>
   * <tr><td>Date/Number</td><td><code>LE</code></td><td>Date/Number</td><td>{@link #compare(Object, Object)} <code><=</code> 0</td></tr>
   * <tr><td>Date/Number</td><td><code>LT</code></td><td>Date/Number</td><td>{@link #compare(Object, Object)} <code><</code> 0</td></tr>
   * <tr><td colspan="5">&nbsp;</td></tr>
   * </table>
   * </p>
   *
   * @param lhs left-hand side to compare.
   * @param rhs right-hand side to compare.
   * @param operator one of the Comparisons listed above.
   *
   * @return True if the comparison is satisfied; false otherwise.
   *
   * @see #compare(Object, Object)
   */
  public static Boolean calculate(Object lhs, Object rhs, Comparison operator) {
    // Only the sign of the result is used, so any compareTo magnitude works.
    final int result = compare(lhs, rhs);
    switch (operator) {
      case GE:
        return result >= 0;
      case GT:
        return result > 0;
      case LE:
        return result <= 0;
      case LT:
        return result < 0;
      default:
        // Reached only if a constant is added without a case. A null operator throws
        // NullPointerException at the switch.
        throw new AppRuntimeException(EXPRESSIONCOMPARE.UNRECOGNIZED_COMPARISON);
    }
  }

  /**
   * Compares two values in accordance with the following CREOLE logic.
   * <ul>
   * <li>
   * For <code>Number</code>, converts to and compares <code>CREOLENumber</code>
   * </li>
   * <li>
   * Any other value is treated as a {@link Comparable} and compared directly
   * </li>
   * </ul>
   *
   * @param lhs left-hand side to compare.
   * @param rhs right-hand side to compare.
   *
   * @return the value 0 if the argument is a Date that is numerically/logically
   * equal to this Date; a value less than 0 if this Date is numerically/
   * logically less than the Date argument; and a value greater than 0 if this
   * Date is numerically/logically greater than the Date argument (signed
   * comparison). the value 0 if the argument is a Number equal to this Number;
   * a value less than 0 if this Number is numerically less than the Number
   * argument; and a value greater than 0 if this Number is numerically
   * greater than the Number argument (signed comparison).
   */
  @SuppressWarnings("unchecked")
  public static int compare(Object lhs, Object rhs) {
    // Numbers of different Java classes are both turned into CREOLENumber, so Integer and
    // BigDecimal compare by value. A non-Number that is not Comparable throws ClassCastException
    // inside convert.
    final Comparable<Object> lhsComparable = (Comparable<Object>) convert(lhs);
    final Comparable<Object> rhsComparable = (Comparable<Object>) convert(rhs);

    // A null lhs throws NullPointerException here. Both sides must be mutually comparable, or
    // compareTo fails.
    final int result = lhsComparable.compareTo(rhsComparable);

    return result;
  }

  /**
   * Converts numbers to {@link CREOLENumber}s, for consistent comparison.
   *
   * @param value the value to convert; null and/or already comparable values
   * are left unaltered.
   *
   * @return the converted number, or the original value otherwise
   */
  private static Comparable<?> convert(Object value) {
    // null is not a Number, so it passes through unchanged.
    if (value instanceof Number) {
      return CREOLENumber.toCREOLENumber((Number) value);
    } else {
      return (Comparable<?>) value;
    }
  }
}
