/*
 * Static factories for content handler checks. One reports a state mismatch and carries the
 * expected and current states. Three take no arguments and are tied to end of document, end of
 * element and start of element. Each call returns a new AppException bound to a constant in the
 * matching message class.
 */
package norvora.creole.message.impl;

import norvora.creole.message.CHECKEDCONTENTHANDLER;
import norvora.util.exception.AppException;

/**
 * Message exception creator for class norvora.creole.message.CHECKEDCONTENTHANDLER
 */
public final class CHECKEDCONTENTHANDLERExceptionCreator {

  // ___________________________________________________________________________
  /**
   * Private constructor.
   */
  private CHECKEDCONTENTHANDLERExceptionCreator() {
    // empty
  }

  // ___________________________________________________________________________
  /**
   * ERR_CHECK_STATE
   *
   * @param expected
   * @param current
   *
   * @return AppException
   */
  public static AppException ERR_CHECK_STATE(final String expected,
    final String current) {

    // Expected state first, current state second. For example, expecting one state while in
    // another passes the two states in that order.
    return new AppException(CHECKEDCONTENTHANDLER.ERR_CHECK_STATE).arg(
      expected).arg(current);

  }

  // ___________________________________________________________________________
  /**
   * ERR_END_DOCUMENT
   *
   * @return AppException
   */
  public static AppException ERR_END_DOCUMENT() {

    // Takes no arguments, so no element or state detail accompanies the end-of-document failure.
    return new AppException(CHECKEDCONTENTHANDLER.ERR_END_DOCUMENT);

  }

  // ___________________________________________________________________________
  /**
   * ERR_END_ELEMENT
   *
   * @return AppException
   */
  public static AppException ERR_END_ELEMENT() {

    // End-of-element failure, with no arguments.
    return new AppException(CHECKEDCONTENTHANDLER.ERR_END_ELEMENT);

  }

  // ___________________________________________________________________________
  /**
   * ERR_START_ELEMENT
   *
   * @return AppException
   */
  public static AppException ERR_START_ELEMENT() {

    // Start-of-element failure, with no arguments, so the element is not reported.
    return new AppException(CHECKEDCONTENTHANDLER.ERR_START_ELEMENT);

  }

}
