/*
 * Builds AppException instances for PARSER message keys, covering a wrong root element, malformed
 * XML and an unsupported transformer factory feature.
 */
package norvora.creole.message.impl;

import norvora.creole.message.PARSER;
import norvora.util.exception.AppException;

/**
 * Exception creator class.
 */
public final class PARSERExceptionCreator {
  
  private PARSERExceptionCreator() {
  }
  
  /**
   * The element actually found is attached before the expected one.
   */
  public static AppException ROOT_ELEMENT_MUST_BE_RULESET(
    final String wrongElement, final String rightElement) {
    
    return new AppException(PARSER.ROOT_ELEMENT_MUST_BE_RULESET)
        .arg(wrongElement).arg(rightElement);
  }
  
  public static AppException MALFORMED_XML(final String message) {
    
    return new AppException(PARSER.MALFORMED_XML).arg(message);
  }
  
  /**
   * Feature name comes first, then the factory class name.
   */
  public static AppException ERR_TRANSFORMER_FACTORY_FEATURE_NOT_SUPPORTED(
    final String feature, final String factoryClass) {
    
    return new AppException(
      PARSER.ERR_TRANSFORMER_FACTORY_FEATURE_NOT_SUPPORTED).arg(feature)
        .arg(factoryClass);
  }
}
