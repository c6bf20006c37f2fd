/*
 * Returns a new AppException for the EXPRESSIONCHOOSE invalid-child-value-type constant, with its
 * three String values chained through arg in declared order; the caller throws it.
 */
package norvora.creole.message.impl;

import norvora.creole.message.EXPRESSIONCHOOSE;
import norvora.util.exception.AppException;

public final class EXPRESSIONCHOOSEExceptionCreator {

  /**
   * This class should not be instantiated.
   */
  private EXPRESSIONCHOOSEExceptionCreator() {

    // empty
  }
  
  public static AppException INVALID_CHILD_VALUE_TYPE (
    final java.lang.String value1, 
    final java.lang.String value2, 
    final java.lang.String value3
  ) {
    return new AppException(EXPRESSIONCHOOSE.INVALID_CHILD_VALUE_TYPE)
      .arg(value1)
      .arg(value2)
      .arg(value3);
  }
  
}
