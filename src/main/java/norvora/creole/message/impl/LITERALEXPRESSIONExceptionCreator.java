/*
 * Supplies the argument-free LITERALEXPRESSION AppException through a single static method on a
 * class that cannot be instantiated.
 */
package norvora.creole.message.impl;

import norvora.creole.message.LITERALEXPRESSION;
import norvora.util.exception.AppException;

/**
 * Exception creator class.
 */
public final class LITERALEXPRESSIONExceptionCreator {
  
  private LITERALEXPRESSIONExceptionCreator() {
  }
  
  public static AppException LITERAL_EXPRESSION_NOT_SET() {
    
    return new AppException(LITERALEXPRESSION.LITERAL_EXPRESSION_NOT_SET);
  }
}
