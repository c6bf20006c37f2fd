/*
 * Builds AppException instances for HTMLDOCUMENT message keys; only the state-mismatch creator
 * carries arguments, and the rest are bare.
 */
package norvora.creole.message.impl;

import norvora.creole.message.HTMLDOCUMENT;
import norvora.util.exception.AppException;

/**
 * Exception creator class.
 */
public final class HTMLDOCUMENTExceptionCreator {
  
  private HTMLDOCUMENTExceptionCreator() {
  }
  
  public static AppException DOCUMENT_ALREADY_STARTED() {
    
    return new AppException(HTMLDOCUMENT.DOCUMENT_ALREADY_STARTED);
  }
  
  /**
   * Expected state is attached before actual state, so passing them the other way round would
   * invert the attached arguments.
   */
  public static AppException ERR_CONTENT_HANDLER_STATE_NOT_EXPECTED(
    final String expectedState, final String actualState) {
    
    return new AppException(
      HTMLDOCUMENT.ERR_CONTENT_HANDLER_STATE_NOT_EXPECTED)
        .arg(expectedState).arg(actualState);
  }
  
  public static AppException ERR_ELEMENT_NOT_ENDED() {
    
    return new AppException(HTMLDOCUMENT.ERR_ELEMENT_NOT_ENDED);
  }
  
  public static AppException ERR_ELEMENT_NOT_STARTED() {
    
    return new AppException(HTMLDOCUMENT.ERR_ELEMENT_NOT_STARTED);
  }
  
  /**
   * Takes no arguments, like the element start and end creators above.
   */
  public static AppException ERR_CANNOT_START_TOP_LEVEL_ELEMENT() {
    
    return new AppException(HTMLDOCUMENT.ERR_CANNOT_START_TOP_LEVEL_ELEMENT);
  }
}
