/*
 * A single factory for a failure in the child of a unary expression. It returns a new exception
 * bound to its message constant.
 */
package norvora.creole.message.impl;

import norvora.creole.message.ABSTRACTUNARYEXPRESSION;
import norvora.util.exception.AppException;

/**
 * Message exception creator for class norvora.creole.message.ABSTRACTUNARYEXPRESSION
 */
public final class ABSTRACTUNARYEXPRESSIONExceptionCreator {

  // ___________________________________________________________________________
  /**
   * Private constructor.
   */
  private ABSTRACTUNARYEXPRESSIONExceptionCreator() {
    // empty
  }

  // ___________________________________________________________________________
  /**
   * ERR_CHILD_EXPRESSION
   *
   * @return AppException
   */
  public static AppException ERR_CHILD_EXPRESSION() {

    // Takes no arguments, so the message does not describe the failing child expression.
    return new AppException(ABSTRACTUNARYEXPRESSION.ERR_CHILD_EXPRESSION);

  }

}
