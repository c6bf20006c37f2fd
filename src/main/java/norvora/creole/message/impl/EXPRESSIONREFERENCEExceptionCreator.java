/*
 * Creates the two AppException cases under EXPRESSIONREFERENCE: one with no arguments and one
 * naming an attribute and the class searched.
 */
package norvora.creole.message.impl;

import norvora.creole.message.EXPRESSIONREFERENCE;
import norvora.util.exception.AppException;

/**
 * Exception creator class.
 */
public final class EXPRESSIONREFERENCEExceptionCreator {
  
  private EXPRESSIONREFERENCEExceptionCreator() {
  }
  
  public static AppException SUB_REFERENCE_DOES_NOT_RETURN_RULES_CLASS() {
    
    return new AppException(
      EXPRESSIONREFERENCE.SUB_REFERENCE_DOES_NOT_RETURN_RULES_CLASS);
  }
  
  /**
   * Attribute name is attached before class name; swapping the parameters would swap the attached
   * arguments too.
   */
  public static AppException ATTRIBUTE_NOT_FOUND_ON_RULES_CLASS(
    final String attributeName, final String className) {
    
    return new AppException(
      EXPRESSIONREFERENCE.ATTRIBUTE_NOT_FOUND_ON_RULES_CLASS)
        .arg(attributeName).arg(className);
  }
}
