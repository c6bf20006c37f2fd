/*
 * Creates the INCLUDERESOLVERRELATIVEPATH AppException with the element name as its single
 * argument, matching the shape of the classpath include creator.
 */
package norvora.creole.message.impl;

import norvora.creole.message.INCLUDERESOLVERRELATIVEPATH;
import norvora.util.exception.AppException;

/**
 * Exception creator class.
 */
public final class INCLUDERESOLVERRELATIVEPATHExceptionCreator {
  
  private INCLUDERESOLVERRELATIVEPATHExceptionCreator() {
  }
  
  public static AppException RELATIVEPATH_VALUE_ATTRIBUTE_NOT_SET(
    final String elementName) {
    
    return new AppException(
      INCLUDERESOLVERRELATIVEPATH.RELATIVEPATH_VALUE_ATTRIBUTE_NOT_SET)
        .arg(elementName);
  }
}
