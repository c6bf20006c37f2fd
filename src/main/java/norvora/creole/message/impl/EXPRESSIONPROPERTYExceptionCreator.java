/*
 * Produces AppException values for the EXPRESSIONPROPERTY message keys. Each static method creates
 * a fresh exception and chains arg calls, so values are attached in parameter order. The class
 * holds no fields and cannot be instantiated.
 */
package norvora.creole.message.impl;

import norvora.creole.message.EXPRESSIONPROPERTY;
import norvora.util.exception.AppException;

/**
 * Exception creator class.
 */
public final class EXPRESSIONPROPERTYExceptionCreator {
  
  private EXPRESSIONPROPERTYExceptionCreator() {
  }
  
  /**
   * Four arguments in fixed order: property name, class name, expression, then the reason text.
   */
  public static AppException PROPERTY_SAFETY_CANNOT_BE_DETERMINED(
    final String propertyName, final String className,
    final String expression, final String reason) {
    
    return new AppException(
      EXPRESSIONPROPERTY.PROPERTY_SAFETY_CANNOT_BE_DETERMINED)
        .arg(propertyName).arg(className).arg(expression).arg(reason);
  }
  
  public static AppException PROPERTY_EXPRESSION_MUST_BE_USED_ON_A_JAVA_OBJECT() {
    
    return new AppException(
      EXPRESSIONPROPERTY.PROPERTY_EXPRESSION_MUST_BE_USED_ON_A_JAVA_OBJECT);
  }
  
  /**
   * Method name precedes class name, the same order the safe-list creator below uses for property
   * and class.
   */
  public static AppException PUBLIC_METHOD_NOT_FOUND_ON_JAVA_CLASS(
    final String methodName, final String className) {
    
    return new AppException(
      EXPRESSIONPROPERTY.PUBLIC_METHOD_NOT_FOUND_ON_JAVA_CLASS)
        .arg(methodName).arg(className);
  }
  
  public static AppException PROPERTY_NOT_ON_SAFE_LIST_FOR_JAVA_CLASS(
    final String propertyName, final String className) {
    
    return new AppException(
      EXPRESSIONPROPERTY.PROPERTY_NOT_ON_SAFE_LIST_FOR_JAVA_CLASS)
        .arg(propertyName).arg(className);
  }
  
  /**
   * Unlike the safety-check creator above, this one puts the expression first, before the class
   * and property names.
   */
  public static AppException NO_CLASS_PROPERTY_PARAMETERS_SUPPLIED(
    final String expression, final String className,
    final String propertyName, final String parameters) {
    
    return new AppException(
      EXPRESSIONPROPERTY.NO_CLASS_PROPERTY_PARAMETERS_SUPPLIED)
        .arg(expression).arg(className).arg(propertyName).arg(parameters);
  }
  
  public static AppException UNKNOWN() {
    
    return new AppException(EXPRESSIONPROPERTY.UNKNOWN);
  }
}
