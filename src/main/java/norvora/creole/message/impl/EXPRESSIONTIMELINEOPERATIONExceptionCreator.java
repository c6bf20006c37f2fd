/*
 * Creates the EXPRESSIONTIMELINEOPERATION AppException, attaching the expression text as its only
 * argument; the class cannot be instantiated, so it is reached only through its static method.
 */
package norvora.creole.message.impl;

import norvora.creole.message.EXPRESSIONTIMELINEOPERATION;
import norvora.util.exception.AppException;

/**
 * Exception creator class.
 */
public final class EXPRESSIONTIMELINEOPERATIONExceptionCreator {
  
  private EXPRESSIONTIMELINEOPERATIONExceptionCreator() {
  }
  
  public static AppException EXPRESSION_MUST_BE_NESTED_WITHIN_TIMELINE_OPERATION(
    final String expression) {
    
    return new AppException(
      EXPRESSIONTIMELINEOPERATION.EXPRESSION_MUST_BE_NESTED_WITHIN_TIMELINE_OPERATION)
        .arg(expression);
  }
}
