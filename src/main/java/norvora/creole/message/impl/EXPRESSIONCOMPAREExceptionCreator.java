/*
 * Holds static factories for the EXPRESSIONCOMPARE constants, each of which creates and returns a
 * new AppException without throwing it. The comparison-for-symbol and sort-direction factories
 * pass one String value to arg.
 */
package norvora.creole.message.impl;

import norvora.creole.message.EXPRESSIONCOMPARE;
import norvora.util.exception.AppException;

public final class EXPRESSIONCOMPAREExceptionCreator {

  /**
   * This class should not be instantiated.
   */
  private EXPRESSIONCOMPAREExceptionCreator() {

    // empty
  }
  
  /**
   * No values are attached, so the exception carries only its constant.
   */
  public static AppException UNRECOGNIZED_COMPARISON () {
    return new AppException(EXPRESSIONCOMPARE.UNRECOGNIZED_COMPARISON);
  }
  
  public static AppException COMPARISON_FOR_SYMBOL_NOT_FOUND (
    final java.lang.String value1
  ) {
    return new AppException(EXPRESSIONCOMPARE.COMPARISON_FOR_SYMBOL_NOT_FOUND)
      .arg(value1);
  }
  
  public static AppException UNKNOWN_SORT_DIRECTION (
    final java.lang.String value1
  ) {
    return new AppException(EXPRESSIONCOMPARE.UNKNOWN_SORT_DIRECTION)
      .arg(value1);
  }
  
}
