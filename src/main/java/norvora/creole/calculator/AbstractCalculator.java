package norvora.creole.calculator;

import norvora.creole.message.ABSTRACTCALCULATOR;
import norvora.util.exception.AppRuntimeException;
import norvora.util.exception.UnimplementedException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Base class which provides the plumbing for a calculator. Supports cycle
 * detection and caching of the calculated value.
 *
 *
 * @param <VALUE_TYPE>
 *          Type of the value which the Calculator calculates
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public abstract class
  AbstractCalculator<VALUE_TYPE>
  implements
  Calculator<VALUE_TYPE>
          {

  /**
   * The calculation state of this calculator.
   */
  private CalculationState calculationState;

  /**
   * The value which this calculator calculates, once calculated.
   */
   private VALUE_TYPE value = null;

  /**
   * Constructor. Sets state to NOT_YET_CALCULATED.
   */
  protected AbstractCalculator() {

    this.calculationState = CalculationState.NOT_YET_CALCULATED;
  }

  /**
   * Retrieves the value associated with this calculator. The call will perform
   * any calculation required in order to retrieve the value.
   *
   * @return the value associated with this Calculator. May return
   *         null or a nullEquivalentValue.
   *
   * @throws RuntimeException
   *           if problems occur during calculation.
   */
  @Override
  public VALUE_TYPE getValue() {

    // Transitions run NOT_YET_CALCULATED to IN_CALCULATION to CALCULATED. After a failed
    // calculation the state goes back to NOT_YET_CALCULATED.
    switch (calculationState) {
    case CALCULATED:
      // cached value, so no recalculation is required.
    break;
    // Reaching this calculator again while its own calculateValue is still running means the value
    // depends on itself.
    case IN_CALCULATION:

      // If the calculation is repeatedly called then no value will ever
      // be calculated resulting in a stack overflow exception.
      throw new AppRuntimeException(ABSTRACTCALCULATOR.CIRCULAR_DEPENDENCY);
    case NOT_YET_CALCULATED:
      // This is always NOT_YET_CALCULATED. Restoring it on failure lets a later getValue retry,
      // instead of reporting a false circular dependency.
      final CalculationState oldState = this.calculationState;
      final CalculationState newState = CalculationState.IN_CALCULATION;
      this.calculationState = newState;
      try {

        this.value = this.calculateValue();
        // CALCULATED is set only after the value is stored, so an exception never leaves a cached
        // stale value.
        this.calculationState = CalculationState.CALCULATED;
      } catch (RuntimeException e) {

        this.calculationState = oldState;
        throw e;
      }
    break;
    default:

      throw new UnimplementedException();
    }
    // A null result is cached as well. The state, not the value, decides whether to recalculate.
    return this.value;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {

    // This triggers the calculation. If called during this calculator's own calculation, it throws
    // the circular dependency error.
    return "Value:\t" + String.valueOf(this.getValue());
  }

  /**
   * Calculates and returns the value which this Calculator calculates. The
   * value is returned to the caller subsequent to this call returning, any
   * cleanup is the responsibility of this method. This calculation method
   * should not return null; it should instead return the "null
   * equivalence",which, depending on the datatype of the value being
   * calculated, may be null.
   *
   * @return the value associated with this Calculator.
   *
   * @throws RuntimeException
   *           if problems occur during calculation.
   */
  protected abstract VALUE_TYPE calculateValue();
}
