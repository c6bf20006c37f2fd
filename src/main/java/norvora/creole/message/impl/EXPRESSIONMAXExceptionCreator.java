/*
 * Builds the EXPRESSIONMAX AppException for incomparable child list types, carrying the list name
 * as its one argument.
 */
package norvora.creole.message.impl;

import norvora.creole.message.EXPRESSIONMAX;
import norvora.util.exception.AppException;

/**
 * Exception creator class.
 */
public final class EXPRESSIONMAXExceptionCreator {
  
  private EXPRESSIONMAXExceptionCreator() {
  }
  
  public static AppException INCOMPARABLE_CHILD_LIST_TYPES(final String listName) {
    
    return new AppException(EXPRESSIONMAX.INCOMPARABLE_CHILD_LIST_TYPES)
        .arg(listName);
  }
}
