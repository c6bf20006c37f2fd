/*
 * Returns a new AppException for the DATABASEDATASTORAGE id-not-available constant, with its two
 * String values passed to arg in order. Throwing it is left to the caller.
 */
package norvora.creole.message.impl;

import norvora.creole.message.DATABASEDATASTORAGE;
import norvora.util.exception.AppException;

public final class DATABASEDATASTORAGEExceptionCreator {

  /**
   * This class should not be instantiated.
   */
  private DATABASEDATASTORAGEExceptionCreator() {

    // empty
  }
  
  public static AppException ERR_ID_NOT_AVAILABLE (
    final java.lang.String value1, 
    final java.lang.String value2
  ) {
    return new AppException(DATABASEDATASTORAGE.ERR_ID_NOT_AVAILABLE)
      .arg(value1)
      .arg(value2);
  }
  
}
