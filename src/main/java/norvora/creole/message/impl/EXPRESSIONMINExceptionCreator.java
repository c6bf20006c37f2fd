/*
 * Same shape as the max creator but keyed by EXPRESSIONMIN: one AppException carrying the list
 * name as its only argument.
 */
package norvora.creole.message.impl;

import norvora.creole.message.EXPRESSIONMIN;
import norvora.util.exception.AppException;

/**
 * Exception creator class.
 */
public final class EXPRESSIONMINExceptionCreator {
  
  private EXPRESSIONMINExceptionCreator() {
  }
  
  public static AppException INCOMPARABLE_CHILD_LIST_TYPES(final String listName) {
    
    return new AppException(EXPRESSIONMIN.INCOMPARABLE_CHILD_LIST_TYPES)
        .arg(listName);
  }
}
