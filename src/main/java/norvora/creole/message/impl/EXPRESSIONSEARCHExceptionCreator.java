/*
 * Builds AppException instances for EXPRESSIONSEARCH message keys; two methods take no arguments
 * and two take a class name and an attribute name.
 */
package norvora.creole.message.impl;

import norvora.creole.message.EXPRESSIONSEARCH;
import norvora.util.exception.AppException;

/**
 * Exception creator class.
 */
public final class EXPRESSIONSEARCHExceptionCreator {
  
  private EXPRESSIONSEARCHExceptionCreator() {
  }
  
  /**
   * Takes attribute name first, then class name.
   */
  public static AppException ATTRIBUTE_NOT_FOUND_ON_RETRIEVED_RULES_CLASS(
    final String attributeName, final String className) {
    
    return new AppException(
      EXPRESSIONSEARCH.ATTRIBUTE_NOT_FOUND_ON_RETRIEVED_RULES_CLASS)
        .arg(attributeName).arg(className);
  }
  
  public static AppException RULE_CLASS_MUST_BE_SPECIFIED() {
    
    return new AppException(EXPRESSIONSEARCH.RULE_CLASS_MUST_BE_SPECIFIED);
  }
  
  public static AppException RULE_ATTRIBUTE_NAME_MUST_BE_SPECIFIED() {
    
    return new AppException(
      EXPRESSIONSEARCH.RULE_ATTRIBUTE_NAME_MUST_BE_SPECIFIED);
  }
  
  /**
   * Reverses the order used by the retrieved-class creator above: class name is attached before
   * attribute name, so check which creator a call site uses before reordering its arguments.
   */
  public static AppException RULE_CLASS_DOES_NOT_CONTAIN_RULE_ATTRIBUTE_NAME(
    final String className, final String attributeName) {
    
    return new AppException(
      EXPRESSIONSEARCH.RULE_CLASS_DOES_NOT_CONTAIN_RULE_ATTRIBUTE_NAME)
        .arg(className).arg(attributeName);
  }
}
