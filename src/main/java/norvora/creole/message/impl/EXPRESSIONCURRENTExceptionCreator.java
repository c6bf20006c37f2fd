/*
 * Builds AppException instances keyed by EXPRESSIONCURRENT message constants; each method returns
 * the exception rather than throwing it, so the caller decides when to raise it.
 */
package norvora.creole.message.impl;

import norvora.creole.message.EXPRESSIONCURRENT;
import norvora.util.exception.AppException;

/**
 * Exception creator class.
 */
public final class EXPRESSIONCURRENTExceptionCreator {
  
  private EXPRESSIONCURRENTExceptionCreator() {
  }
  
  /**
   * Variant that carries the alias as its single argument; the no-argument method below covers the
   * case where no alias is passed.
   */
  public static AppException EXPRESSION_MUST_BE_NESTED_WITHIN_LIST_ITEM_EXPRESSION_WITH_ALIAS(
    final String alias) {
    
    return new AppException(
      EXPRESSIONCURRENT.EXPRESSION_MUST_BE_NESTED_WITHIN_LIST_ITEM_EXPRESSION_WITH_ALIAS)
        .arg(alias);
  }
  
  public static AppException EXPRESSION_MUST_BE_NESTED_WITHIN_LIST_ITEM_EXPRESSION() {
    
    return new AppException(
      EXPRESSIONCURRENT.EXPRESSION_MUST_BE_NESTED_WITHIN_LIST_ITEM_EXPRESSION);
  }
  
  /**
   * Attaches expression, listName and returnType in that order, so callers must pass them in this
   * sequence.
   */
  public static AppException LIST_DOES_NOT_RETURN_ITERABLE_OBJECT(
    final String expression, final String listName,
    final String returnType) {
    
    return new AppException(
      EXPRESSIONCURRENT.LIST_DOES_NOT_RETURN_ITERABLE_OBJECT)
        .arg(expression).arg(listName).arg(returnType);
  }
}
