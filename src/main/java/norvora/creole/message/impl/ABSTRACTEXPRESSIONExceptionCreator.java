/*
 * Static factories that wrap the expression message constants in new AppException instances, one
 * per call. The private constructor leaves the class as a holder of factories only. Callers
 * receive the exception and decide whether to throw it.
 */
package norvora.creole.message.impl;

import norvora.creole.message.ABSTRACTEXPRESSION;
import norvora.util.exception.AppException;

/**
 * Message exception creator for class norvora.creole.message.ABSTRACTEXPRESSION
 */
public final class ABSTRACTEXPRESSIONExceptionCreator {

  // ___________________________________________________________________________
  /**
   * Private constructor.
   */
  private ABSTRACTEXPRESSIONExceptionCreator() {
    // empty
  }

  // ___________________________________________________________________________
  /**
   * MISSING_EXPRESSION_SETTING
   *
   * @param settingName
   *
   * @return AppException
   */
  public static AppException MISSING_EXPRESSION_SETTING(
    final String settingName) {

    // The setting name is chained as the only message argument, and no null check is made on it
    // here.
    return new AppException(ABSTRACTEXPRESSION.MISSING_EXPRESSION_SETTING)
      .arg(settingName);

  }

  // ___________________________________________________________________________
  /**
   * PARENT_MUST_BE_SET
   *
   * @return AppException
   */
  public static AppException PARENT_MUST_BE_SET() {

    // Takes no arguments, so the message constant alone identifies the failure.
    return new AppException(ABSTRACTEXPRESSION.PARENT_MUST_BE_SET);

  }

}
