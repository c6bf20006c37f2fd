package norvora.creole.calculator;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * The calculator interface is designed to be implemented by the objects
 * providing public access to values of results of calculations. EG, a rule
 * attribute.
 *
 *
 * @param <VALUE_TYPE>
 *          Type of the value which the calculator calculates
 */
@AccessLevel(AccessLevelType.EXTERNAL)
public interface Calculator<VALUE_TYPE> {

  /**
   * Retrieves the value associated with this calculator. The call will perform
   * any calculation required in order to retrieve the value.
   *
   * @return the value associated with this calculator.
   *
   * @throws RuntimeException
   *           if problems occur during calculation.
   */
  public VALUE_TYPE getValue();

}
