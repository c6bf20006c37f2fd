/*
 * Returns a new AppException for the EVALUATIONCONTEXT list-item-alias constant, passing its one
 * String value to arg; the caller throws it.
 */
package norvora.creole.message.impl;

import norvora.creole.message.EVALUATIONCONTEXT;
import norvora.util.exception.AppException;

public final class EVALUATIONCONTEXTExceptionCreator {

  /**
   * This class should not be instantiated.
   */
  private EVALUATIONCONTEXTExceptionCreator() {

    // empty
  }
  
  public static AppException LIST_ITEM_ALIAS_NOT_FOUND (
    final java.lang.String value1
  ) {
    return new AppException(EVALUATIONCONTEXT.LIST_ITEM_ALIAS_NOT_FOUND)
      .arg(value1);
  }
  
}
