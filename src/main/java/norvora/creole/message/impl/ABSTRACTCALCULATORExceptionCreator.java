/*
 * Builds the exception used for a circular dependency and ties it to the matching constant in the
 * message class. The constructor is private, so the class cannot be instantiated and its factory
 * is called statically.
 */
package norvora.creole.message.impl;

import norvora.creole.message.ABSTRACTCALCULATOR;
import norvora.util.exception.AppException;

/**
 * Message exception creator for class norvora.creole.message.ABSTRACTCALCULATOR
 */
public final class ABSTRACTCALCULATORExceptionCreator {

  // ___________________________________________________________________________
  /**
   * Private constructor.
   */
  private ABSTRACTCALCULATORExceptionCreator() {
    // empty
  }

  // ___________________________________________________________________________
  /**
   * CIRCULAR_DEPENDENCY
   *
   * @return AppException
   */
  public static AppException CIRCULAR_DEPENDENCY() {

    // Returns a fresh exception on each call, with no message arguments. Nothing is thrown here;
    // the caller decides what to do with the result.
    return new AppException(ABSTRACTCALCULATOR.CIRCULAR_DEPENDENCY);

  }

}
