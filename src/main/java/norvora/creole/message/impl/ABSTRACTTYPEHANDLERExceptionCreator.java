/*
 * Builds the exception for an element whose name differs from the expected one. It is a static
 * factory on a class that cannot be instantiated.
 */
package norvora.creole.message.impl;

import norvora.creole.message.ABSTRACTTYPEHANDLER;
import norvora.util.exception.AppException;

/**
 * Message exception creator for class norvora.creole.message.ABSTRACTTYPEHANDLER
 */
public final class ABSTRACTTYPEHANDLERExceptionCreator {

  // ___________________________________________________________________________
  /**
   * Private constructor.
   */
  private ABSTRACTTYPEHANDLERExceptionCreator() {
    // empty
  }

  // ___________________________________________________________________________
  /**
   * ERR_INCORRECT_ELEMENT_NAME
   *
   * @param expected
   * @param actual
   *
   * @return AppException
   */
  public static AppException ERR_INCORRECT_ELEMENT_NAME(
    final String expected, final String actual) {

    // Expected name first, actual name second. For example, expecting one element and reading
    // another passes the two names in that order.
    return new AppException(ABSTRACTTYPEHANDLER.ERR_INCORRECT_ELEMENT_NAME)
      .arg(expected).arg(actual);

  }

}
