/*
 * Creates the INCLUDERESOLVERCLASSPATH AppException, attaching the element name as its single
 * argument; the private constructor limits the class to static use.
 */
package norvora.creole.message.impl;

import norvora.creole.message.INCLUDERESOLVERCLASSPATH;
import norvora.util.exception.AppException;

/**
 * Exception creator class.
 */
public final class INCLUDERESOLVERCLASSPATHExceptionCreator {
  
  private INCLUDERESOLVERCLASSPATHExceptionCreator() {
  }
  
  public static AppException CLASSPATH_VALUE_ATTRIBUTE_NOT_SET(
    final String elementName) {
    
    return new AppException(
      INCLUDERESOLVERCLASSPATH.CLASSPATH_VALUE_ATTRIBUTE_NOT_SET)
        .arg(elementName);
  }
}
