/*
 * Two factories without arguments, one for each side of an infix expression. Each returns a new
 * exception bound to its own constant in the matching message class.
 */
package norvora.creole.message.impl;

import norvora.creole.message.ABSTRACTINFIX;
import norvora.util.exception.AppException;

/**
 * Message exception creator for class norvora.creole.message.ABSTRACTINFIX
 */
public final class ABSTRACTINFIXExceptionCreator {

  // ___________________________________________________________________________
  /**
   * Private constructor.
   */
  private ABSTRACTINFIXExceptionCreator() {
    // empty
  }

  // ___________________________________________________________________________
  /**
   * ERR_LHS_EXPRESSION
   *
   * @return AppException
   */
  public static AppException ERR_LHS_EXPRESSION() {

    // Covers a failure on the left-hand side. A new instance is made on every call, so callers
    // never share one exception object.
    return new AppException(ABSTRACTINFIX.ERR_LHS_EXPRESSION);

  }

  // ___________________________________________________________________________
  /**
   * ERR_RHS_EXPRESSION
   *
   * @return AppException
   */
  public static AppException ERR_RHS_EXPRESSION() {

    // Right-hand counterpart of the factory above, with the same shape and a different message
    // constant.
    return new AppException(ABSTRACTINFIX.ERR_RHS_EXPRESSION);

  }

}
