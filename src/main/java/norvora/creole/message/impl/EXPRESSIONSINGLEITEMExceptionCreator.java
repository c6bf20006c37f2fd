/*
 * Provides argument-free AppException builders for the two EXPRESSIONSINGLEITEM cases: no items
 * found in a list, and more than one item found.
 */
package norvora.creole.message.impl;

import norvora.creole.message.EXPRESSIONSINGLEITEM;
import norvora.util.exception.AppException;

/**
 * Exception creator class.
 */
public final class EXPRESSIONSINGLEITEMExceptionCreator {
  
  private EXPRESSIONSINGLEITEMExceptionCreator() {
  }
  
  public static AppException ITEMS_NOT_FOUND_IN_LIST() {
    
    return new AppException(EXPRESSIONSINGLEITEM.ITEMS_NOT_FOUND_IN_LIST);
  }
  
  public static AppException MORE_THAN_ONE_ITEM_FOUND_IN_LIST() {
    
    return new AppException(
      EXPRESSIONSINGLEITEM.MORE_THAN_ONE_ITEM_FOUND_IN_LIST);
  }
}
