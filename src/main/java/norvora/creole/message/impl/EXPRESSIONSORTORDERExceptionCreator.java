/*
 * Wraps the EXPRESSIONSORTORDER list-processor message in an AppException carrying the offending
 * expression; it mirrors the list item expression creator but uses its own message key.
 */
package norvora.creole.message.impl;

import norvora.creole.message.EXPRESSIONSORTORDER;
import norvora.util.exception.AppException;

/**
 * Exception creator class.
 */
public final class EXPRESSIONSORTORDERExceptionCreator {
  
  private EXPRESSIONSORTORDERExceptionCreator() {
  }
  
  public static AppException EXPRESSION_MUST_BE_A_LIST_PROCESSOR(
    final String expression) {
    
    return new AppException(
      EXPRESSIONSORTORDER.EXPRESSION_MUST_BE_A_LIST_PROCESSOR)
        .arg(expression);
  }
}
