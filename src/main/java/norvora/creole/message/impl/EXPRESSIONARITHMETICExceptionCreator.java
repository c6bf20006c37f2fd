/*
 * Creates AppException objects for the EXPRESSIONARITHMETIC message constants, with one static
 * factory per constant. The four factories for decimal places and rounding each take exactly two
 * String values, passed to arg in declared order, and the unsupported-operation factory takes one.
 * Every call builds a new exception and returns it without throwing, so the caller decides when to
 * throw it.
 */
package norvora.creole.message.impl;

import norvora.creole.message.EXPRESSIONARITHMETIC;
import norvora.util.exception.AppException;

public final class EXPRESSIONARITHMETICExceptionCreator {

  /**
   * This class should not be instantiated.
   */
  private EXPRESSIONARITHMETICExceptionCreator() {

    // empty
  }
  
  public static AppException INVALID_NEGATIVE_DECIMAL_PLACES (
    final java.lang.String value1, 
    final java.lang.String value2
  ) {
    return new AppException(EXPRESSIONARITHMETIC.INVALID_NEGATIVE_DECIMAL_PLACES)
      .arg(value1)
      .arg(value2);
  }
  
  public static AppException ROUNDING_MUST_BE_SPECIFIED (
    final java.lang.String value1, 
    final java.lang.String value2
  ) {
    return new AppException(EXPRESSIONARITHMETIC.ROUNDING_MUST_BE_SPECIFIED)
      .arg(value1)
      .arg(value2);
  }
  
  public static AppException DECIMAL_PLACES_MUST_BE_SPECIFIED (
    final java.lang.String value1, 
    final java.lang.String value2
  ) {
    return new AppException(EXPRESSIONARITHMETIC.DECIMAL_PLACES_MUST_BE_SPECIFIED)
      .arg(value1)
      .arg(value2);
  }
  
  /**
   * This factory has the same two-String shape as its neighbours. Arguments reach arg in parameter
   * order, so reordering them at the call site changes what arg receives first.
   */
  public static AppException DECIMAL_PLACES_AND_ROUNDING_SHOULD_BE_SPECIFIED_FOR_DIVISION_OPERATIONS (
    final java.lang.String value1, 
    final java.lang.String value2
  ) {
    return new AppException(EXPRESSIONARITHMETIC.DECIMAL_PLACES_AND_ROUNDING_SHOULD_BE_SPECIFIED_FOR_DIVISION_OPERATIONS)
      .arg(value1)
      .arg(value2);
  }
  
  public static AppException UNSUPPORTED_OPERATION (
    final java.lang.String value1
  ) {
    return new AppException(EXPRESSIONARITHMETIC.UNSUPPORTED_OPERATION)
      .arg(value1);
  }
  
}
