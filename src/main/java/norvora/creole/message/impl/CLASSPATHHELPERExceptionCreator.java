/*
 * Supplies a static factory that returns a new AppException for the CLASSPATHHELPER resource-path
 * constant, with its single String value passed to arg; the caller must throw it.
 */
package norvora.creole.message.impl;

import norvora.creole.message.CLASSPATHHELPER;
import norvora.util.exception.AppException;

public final class CLASSPATHHELPERExceptionCreator {

  /**
   * This class should not be instantiated.
   */
  private CLASSPATHHELPERExceptionCreator() {

    // empty
  }
  
  public static AppException RESOURCE_PATH_NOT_FOUND_ON_CLASSPATH (
    final java.lang.String value1
  ) {
    return new AppException(CLASSPATHHELPER.RESOURCE_PATH_NOT_FOUND_ON_CLASSPATH)
      .arg(value1);
  }
  
}
