/*
 * Returns a new AppException for the CREOLEGUICEWRAPPER constant about a resource reader class
 * named in an environment variable. Its two String values are passed to arg in order, and the
 * caller throws the result.
 */
package norvora.creole.message.impl;

import norvora.creole.message.CREOLEGUICEWRAPPER;
import norvora.util.exception.AppException;

public final class CREOLEGUICEWRAPPERExceptionCreator {

  /**
   * This class should not be instantiated.
   */
  private CREOLEGUICEWRAPPERExceptionCreator() {

    // empty
  }
  
  public static AppException COULD_NOT_FIND_RESOURCE_READER_CLASS_SPECIFIED_IN_ENVIRONMENT_VARIABLE (
    final java.lang.String value1, 
    final java.lang.String value2
  ) {
    return new AppException(CREOLEGUICEWRAPPER.COULD_NOT_FIND_RESOURCE_READER_CLASS_SPECIFIED_IN_ENVIRONMENT_VARIABLE)
      .arg(value1)
      .arg(value2);
  }
  
}
