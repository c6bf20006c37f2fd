/*
 * Holds one static factory that returns, rather than throws, a new AppException for
 * PLUGIN.PLUG_IN_CLASS_NOT_FOUND_FOR_CLASS with arg0 and then arg1 attached.
 */
package norvora.creole.message.impl;

import norvora.creole.message.PLUGIN;
import norvora.util.exception.AppException;

/**
 * ExceptionCreator class for PLUGIN
 */
public final class PLUGINExceptionCreator {

  /** private constructor */
  private PLUGINExceptionCreator() {
  }

  public static AppException PLUG_IN_CLASS_NOT_FOUND_FOR_CLASS(String arg0, String arg1) {
    return new AppException(PLUGIN.PLUG_IN_CLASS_NOT_FOUND_FOR_CLASS).arg(arg0).arg(arg1);
  }

}
