package norvora.creole.expression;

import norvora.creole.message.impl.EXPRESSIONARITHMETICExceptionCreator;
import norvora.creole.value.CREOLENumber;
import norvora.util.exception.AppRuntimeException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Class with static methods for implementing simple arithmetic operations on
 * number types. This is a utility to support several different classes of rule
 * item expressions.
 *
 *
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public abstract class Arithmetic {
  /**
   * Enumeration of operations.
   *
   *
   */
  public enum Operation {

    /**
     * addition (lhs + rhs)
     */
    ADD("+"),
    /**
     * division (lhs / rhs)
     */
    DIVIDE("/"),
    /**
     * multiplication (lhs * rhs)
     */
    MULTIPLY("*"),
    /**
     * subtraction (lhs - rhs)
     */
    SUBTRACT("-");

    /**
     * Get an enumeration value from an operator symbol.
     *
     * @param symbol
     * Operator symbol to map to an enumeration value.
     *
     * @return enumeration value representing the symbol.
     */
    public static Operation getFromSymbol(String symbol) {
      for (Operation operation : values()) {
        if (operation.symbol.equals(symbol)) {
          return operation;
        }
      }
      // Lookup is an exact, case-sensitive match on the four symbols. Any other string, null
      // included, ends here rather than defaulting to an operation.
      throw new AppRuntimeException(EXPRESSIONARITHMETICExceptionCreator.UNSUPPORTED_OPERATION(symbol));
    }

    private Operation(String symbol) {
      this.symbol = symbol;
    }

    /**
     * The user-level name for this operation.
     *
     *
     */
    public String symbol() {
      return this.symbol;
    }

    private String symbol;
  }

  /**
   * Rule defining how to prepare the calculated value for use as an
   * {@link CREOLENumber} by rounding it off to the specified number of decimal
   * places, in accordance with the specified {@link RoundingMode}.
   * <p>
   * Instances of this class are immutable.
   *
   */
  public static final class RoundingRule {

    /**
     * Construct a rounding rule object from the specified rounding parameters.
     *
     * @param decimalPlaces
     * how many decimal places to round the calculated value to.
     *
     * @param roundingMode
     * how to round the calculated value.
     */
    public RoundingRule(int decimalPlaces, RoundingMode roundingMode) {
      this.decimalPlaces = decimalPlaces;
      this.roundingMode = roundingMode;
    }

    /**
     * The number of decimal places.
     *
     * @return the decimal places value.
     */
    public int getDecimalPlaces() {
      return decimalPlaces;
    }

    /**
     * The rounding mode.
     *
     * @return the rounding mode.
     */
    public RoundingMode getRoundingMode() {
      return roundingMode;
    }

    /**
     * Round the provided numeric value, using this instance's specified
     * rounding parameters.
     *
     * @param number
     * the numeric value to round.
     *
     * @return the rounded result.
     */
    public BigDecimal round(BigDecimal number) {
      // setScale rounds only when the value has more decimal places than the rule allows. For
      // example, 2.345 at 2 places with HALF_EVEN gives 2.34. With RoundingMode.UNNECESSARY it
      // throws ArithmeticException if rounding would be needed.
      return number.setScale(decimalPlaces, roundingMode);
    }

    private final int decimalPlaces;
    private final RoundingMode roundingMode;
  }

  /**
   * Perform a calculation on two number values, using a specified
   * operator and rounding rule, if required by the arithmetic specified.
   *
   * @param lhs
   * the left-hand side number value.
   *
   * @param rhs
   * the right-hand side number value.
   *
   * @param operation
   * the type of calculation to perform (the arithmetic operation).
   *
   * @param roundingRule
   * Optional.
   * <p>
   * Rule specifying how this method should round the result of the
   * computation, converted to a value of the correct type and scale
   * of the {@link CREOLENumber} class. When specified, it is applied to the
   * result of any operation.
   *
   * @return the calculated number value.
   */
  public static Number calculate(
    Number lhs,
    Number rhs,
    Operation operation,
    RoundingRule roundingRule) {

    // Ensure we have CREOLENumber to perform the wrapped calculation on
    final BigDecimal lhsBigDecimal = CREOLENumber
        .toCREOLENumber(lhs)
        .bigDecimalValue();
    final BigDecimal rhsBigDecimal = CREOLENumber
        .toCREOLENumber(rhs)
        .bigDecimalValue();

    BigDecimal operationResult;

    switch (operation) {
      case ADD:
        operationResult = lhsBigDecimal.add(rhsBigDecimal);
        break;
      case SUBTRACT:
        operationResult = lhsBigDecimal.subtract(rhsBigDecimal);
        break;
      case MULTIPLY:
        operationResult = lhsBigDecimal.multiply(rhsBigDecimal);
        break;
      case DIVIDE:
        if (roundingRule == null) {
          // With no rule the quotient must be exact. BigDecimal.divide throws ArithmeticException
          // for a non-terminating result such as 1/3, and for a zero divisor.
          operationResult = lhsBigDecimal.divide(rhsBigDecimal);
        } else {
          // The quotient is produced directly at the rule's scale, so it is rounded once. For
          // example, 1/3 at 2 places with HALF_UP gives 0.33.
          operationResult = lhsBigDecimal.divide(
            rhsBigDecimal,
            roundingRule.getDecimalPlaces(),
            roundingRule.getRoundingMode());
        }
        break;
      default:
        // Reached only if a constant is added without a case here. A null operation has already
        // thrown NullPointerException at the switch.
        throw new AppRuntimeException(EXPRESSIONARITHMETICExceptionCreator.UNSUPPORTED_OPERATION(operation.toString()));
    }
    // When a rule is given it applies to every operation, not only division. For example, 1.005 +
    // 0 at 2 places with HALF_UP gives 1.01. For DIVIDE the value is already at that scale, so
    // this changes nothing.
    final BigDecimal result = roundingRule == null ? operationResult
      : roundingRule.round(operationResult);
    return new CREOLENumber(result);
  }
}
