/*
 * A single static factory that returns, rather than throws, an AppException for
 * SORTRULESETS.ERR_MISSING_PARAM, with the given parameter attached as its one argument.
 */
package norvora.creole.message.impl;

import norvora.creole.message.SORTRULESETS;
import norvora.util.exception.AppException;

public final class SORTRULESETSExceptionCreator {

  private SORTRULESETSExceptionCreator() {
  }

  public static AppException ERR_MISSING_PARAM(String arg1) {

    return new AppException(
      SORTRULESETS.ERR_MISSING_PARAM).arg(arg1);
  }
}
