/*
 * Provides static factories for the EXPRESSIONCALL message constants. Each returns a new
 * AppException built from one constant, with its parameters chained through arg in declared order.
 * Most factories take only String values, but the arguments-size constant has four overloads that
 * cover each combination of Number and Money for its third and fourth values. Nothing is thrown
 * here and no state is shared, so the factories can be called in any order.
 */
package norvora.creole.message.impl;

import norvora.creole.message.EXPRESSIONCALL;
import norvora.util.exception.AppException;

public final class EXPRESSIONCALLExceptionCreator {

  /**
   * This class should not be instantiated.
   */
  private EXPRESSIONCALLExceptionCreator() {

    // empty
  }
  
  /**
   * One String value is passed to arg. The exception is returned, not thrown.
   */
  public static AppException JAVA_CLASS_NOT_FOUND (
    final java.lang.String value1
  ) {
    return new AppException(EXPRESSIONCALL.JAVA_CLASS_NOT_FOUND)
      .arg(value1);
  }
  
  public static AppException JAVA_CLASS_LOAD_ERROR (
    final java.lang.String value1, 
    final java.lang.String value2
  ) {
    return new AppException(EXPRESSIONCALL.JAVA_CLASS_LOAD_ERROR)
      .arg(value1)
      .arg(value2);
  }
  
  /**
   * Four String values are passed to arg from first to last. The method-not-found factory below
   * has the same shape and order.
   */
  public static AppException MORE_THAN_ONE_PUBLIC_STATIC_METHOD_EXISTS_IN_JAVA_CLASS (
    final java.lang.String value1, 
    final java.lang.String value2, 
    final java.lang.String value3, 
    final java.lang.String value4
  ) {
    return new AppException(EXPRESSIONCALL.MORE_THAN_ONE_PUBLIC_STATIC_METHOD_EXISTS_IN_JAVA_CLASS)
      .arg(value1)
      .arg(value2)
      .arg(value3)
      .arg(value4);
  }
  
  public static AppException PUBLIC_STATIC_METHOD_NOT_FOUND_IN_JAVA_CLASS (
    final java.lang.String value1, 
    final java.lang.String value2, 
    final java.lang.String value3, 
    final java.lang.String value4
  ) {
    return new AppException(EXPRESSIONCALL.PUBLIC_STATIC_METHOD_NOT_FOUND_IN_JAVA_CLASS)
      .arg(value1)
      .arg(value2)
      .arg(value3)
      .arg(value4);
  }
  
  public static AppException JAVA_CLASS_METHOD_MUST_NOT_RETURN_VOID (
    final java.lang.String value1, 
    final java.lang.String value2
  ) {
    return new AppException(EXPRESSIONCALL.JAVA_CLASS_METHOD_MUST_NOT_RETURN_VOID)
      .arg(value1)
      .arg(value2);
  }
  
  /**
   * Three String values reach arg in declared order.
   */
  public static AppException JAVA_CLASS_METHOD_ARGUMENTS_INVALID (
    final java.lang.String value1, 
    final java.lang.String value2, 
    final java.lang.String value3
  ) {
    return new AppException(EXPRESSIONCALL.JAVA_CLASS_METHOD_ARGUMENTS_INVALID)
      .arg(value1)
      .arg(value2)
      .arg(value3);
  }
  
  /**
   * The third and fourth values are both Number here. The next three overloads swap either or both
   * for Money while keeping the same constant and arg order.
   */
  public static AppException JAVA_CLASS_METHOD_ARGUMENTS_SIZE_INVALID (
    final java.lang.String value1, 
    final java.lang.String value2, 
    final java.lang.Number value3, 
    final java.lang.Number value4
  ) {
    return new AppException(EXPRESSIONCALL.JAVA_CLASS_METHOD_ARGUMENTS_SIZE_INVALID)
      .arg(value1)
      .arg(value2)
      .arg(value3)
      .arg(value4);
  }
  
  /**
   * The third value is Number and the fourth is Money.
   */
  public static AppException JAVA_CLASS_METHOD_ARGUMENTS_SIZE_INVALID (
    final java.lang.String value1, 
    final java.lang.String value2, 
    final java.lang.Number value3, 
    final norvora.util.type.Money value4
  ) {
    return new AppException(EXPRESSIONCALL.JAVA_CLASS_METHOD_ARGUMENTS_SIZE_INVALID)
      .arg(value1)
      .arg(value2)
      .arg(value3)
      .arg(value4);
  }
  
  /**
   * The third value is Money and the fourth is Number. For example, a Money and an Integer select
   * this overload, while an Integer and a Money select the one above.
   */
  public static AppException JAVA_CLASS_METHOD_ARGUMENTS_SIZE_INVALID (
    final java.lang.String value1, 
    final java.lang.String value2, 
    final norvora.util.type.Money value3, 
    final java.lang.Number value4
  ) {
    return new AppException(EXPRESSIONCALL.JAVA_CLASS_METHOD_ARGUMENTS_SIZE_INVALID)
      .arg(value1)
      .arg(value2)
      .arg(value3)
      .arg(value4);
  }
  
  /**
   * This overload is chosen when both numeric arguments are statically typed as Money.
   */
  public static AppException JAVA_CLASS_METHOD_ARGUMENTS_SIZE_INVALID (
    final java.lang.String value1, 
    final java.lang.String value2, 
    final norvora.util.type.Money value3, 
    final norvora.util.type.Money value4
  ) {
    return new AppException(EXPRESSIONCALL.JAVA_CLASS_METHOD_ARGUMENTS_SIZE_INVALID)
      .arg(value1)
      .arg(value2)
      .arg(value3)
      .arg(value4);
  }
  
  /**
   * Two String values are handed to arg in order, as in the class-load factory above.
   */
  public static AppException ERROR_CALLING_CLASS_METHOD (
    final java.lang.String value1, 
    final java.lang.String value2
  ) {
    return new AppException(EXPRESSIONCALL.ERROR_CALLING_CLASS_METHOD)
      .arg(value1)
      .arg(value2);
  }
  
}
