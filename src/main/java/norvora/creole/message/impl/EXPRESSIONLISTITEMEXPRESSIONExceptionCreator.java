/*
 * Factory for the AppException tied to EXPRESSIONLISTITEMEXPRESSION; with a private constructor
 * and only a static method, it is reached through the class name alone.
 */
package norvora.creole.message.impl;

import norvora.creole.message.EXPRESSIONLISTITEMEXPRESSION;
import norvora.util.exception.AppException;

/**
 * Exception creator class.
 */
public final class EXPRESSIONLISTITEMEXPRESSIONExceptionCreator {
  
  private EXPRESSIONLISTITEMEXPRESSIONExceptionCreator() {
  }
  
  /**
   * The offending expression text is the only argument attached.
   */
  public static AppException EXPRESSION_MUST_BE_A_LIST_PROCESSOR(
    final String expression) {
    
    return new AppException(
      EXPRESSIONLISTITEMEXPRESSION.EXPRESSION_MUST_BE_A_LIST_PROCESSOR)
        .arg(expression);
  }
}
