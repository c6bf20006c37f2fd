/*
 * Static factories that each build a new AppException from one RULESETEDITINGMANAGER message
 * constant, with no arguments. They return the exception rather than throw it, so callers must
 * throw or wrap it themselves.
 */
package norvora.creole.message.impl;

import norvora.creole.message.RULESETEDITINGMANAGER;
import norvora.util.exception.AppException;

public final class RULESETEDITINGMANAGERExceptionCreator {

  /**
   * The private constructor keeps this holder of static methods from being instantiated.
   */
  private RULESETEDITINGMANAGERExceptionCreator() {
  }

  public static AppException ERR_FV_ALREADY_QUEUED_FOR_PUBLICATION() {

    return new AppException(
      RULESETEDITINGMANAGER.ERR_FV_ALREADY_QUEUED_FOR_PUBLICATION);
  }

  public static AppException ERR_FV_CANNOT_EDIT() {

    return new AppException(
      RULESETEDITINGMANAGER.ERR_FV_CANNOT_EDIT);
  }

  public static AppException ERR_FV_CANNOT_DISCARD() {

    return new AppException(
      RULESETEDITINGMANAGER.ERR_FV_CANNOT_DISCARD);
  }

  public static AppException ERR_FV_NO_DESCRIPTION() {

    return new AppException(
      RULESETEDITINGMANAGER.ERR_FV_NO_DESCRIPTION);
  }
}
