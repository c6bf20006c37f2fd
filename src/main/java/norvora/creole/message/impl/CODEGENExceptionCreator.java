/*
 * Returns a new AppException for the CODEGEN rule-class constant, with one String value passed to
 * arg. Nothing is thrown here.
 */
package norvora.creole.message.impl;

import norvora.creole.message.CODEGEN;
import norvora.util.exception.AppException;

public final class CODEGENExceptionCreator {

  /**
   * This class should not be instantiated.
   */
  private CODEGENExceptionCreator() {

    // empty
  }
  
  public static AppException GENERATING_RULE_CLASS (
    final java.lang.String value1
  ) {
    return new AppException(CODEGEN.GENERATING_RULE_CLASS)
      .arg(value1);
  }
  
}
