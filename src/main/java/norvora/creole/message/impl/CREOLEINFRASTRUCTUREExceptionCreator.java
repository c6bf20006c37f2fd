/*
 * Collects static factories for the CREOLEINFRASTRUCTURE message constants. Each creates a new
 * AppException from one constant and returns it without throwing. Parameters go to chained arg
 * calls in declared order, and the factories without parameters skip arg entirely. The upload
 * constant has four overloads that cover every mix of Number and Money for its fourth and fifth
 * values, so any pairing of those static types resolves at compile time.
 */
package norvora.creole.message.impl;

import norvora.creole.message.CREOLEINFRASTRUCTURE;
import norvora.util.exception.AppException;

public final class CREOLEINFRASTRUCTUREExceptionCreator {

  /**
   * This class should not be instantiated.
   */
  private CREOLEINFRASTRUCTUREExceptionCreator() {

    // empty
  }
  
  public static AppException ERR_CALCULATOR_INVALID_STATE_FOR_SPECIFYING_VALUE (
    final java.lang.String value1
  ) {
    return new AppException(CREOLEINFRASTRUCTURE.ERR_CALCULATOR_INVALID_STATE_FOR_SPECIFYING_VALUE)
      .arg(value1);
  }
  
  public static AppException ERR_ATTRIBUTE_VALUE_RECALCULATION_PROHIBITED (
    final java.lang.String value1
  ) {
    return new AppException(CREOLEINFRASTRUCTURE.ERR_ATTRIBUTE_VALUE_RECALCULATION_PROHIBITED)
      .arg(value1);
  }
  
  /**
   * No values are attached here. This factory and the one below return an exception that carries
   * only its constant.
   */
  public static AppException VALUE_MUST_BE_SPECIFIED () {
    return new AppException(CREOLEINFRASTRUCTURE.VALUE_MUST_BE_SPECIFIED);
  }
  
  public static AppException ERR_XRV_NAME_UNIQUE () {
    return new AppException(CREOLEINFRASTRUCTURE.ERR_XRV_NAME_UNIQUE);
  }
  
  /**
   * The fourth and fifth values are both Number here. The three overloads below replace one or
   * both with Money, and all four pass six values to arg in the same order.
   */
  public static AppException ERR_RULE_SET_UPLOAD (
    final java.lang.String value1, 
    final java.lang.String value2, 
    final java.lang.String value3, 
    final java.lang.Number value4, 
    final java.lang.Number value5, 
    final java.lang.String value6
  ) {
    return new AppException(CREOLEINFRASTRUCTURE.ERR_RULE_SET_UPLOAD)
      .arg(value1)
      .arg(value2)
      .arg(value3)
      .arg(value4)
      .arg(value5)
      .arg(value6);
  }
  
  public static AppException ERR_RULE_SET_UPLOAD (
    final java.lang.String value1, 
    final java.lang.String value2, 
    final java.lang.String value3, 
    final java.lang.Number value4, 
    final norvora.util.type.Money value5, 
    final java.lang.String value6
  ) {
    return new AppException(CREOLEINFRASTRUCTURE.ERR_RULE_SET_UPLOAD)
      .arg(value1)
      .arg(value2)
      .arg(value3)
      .arg(value4)
      .arg(value5)
      .arg(value6);
  }
  
  /**
   * The fourth value is Money and the fifth is Number, the reverse of the overload above.
   */
  public static AppException ERR_RULE_SET_UPLOAD (
    final java.lang.String value1, 
    final java.lang.String value2, 
    final java.lang.String value3, 
    final norvora.util.type.Money value4, 
    final java.lang.Number value5, 
    final java.lang.String value6
  ) {
    return new AppException(CREOLEINFRASTRUCTURE.ERR_RULE_SET_UPLOAD)
      .arg(value1)
      .arg(value2)
      .arg(value3)
      .arg(value4)
      .arg(value5)
      .arg(value6);
  }
  
  /**
   * Both numeric slots are Money. For example, a call with a Money fourth value and an Integer
   * fifth value picks the overload above this one instead.
   */
  public static AppException ERR_RULE_SET_UPLOAD (
    final java.lang.String value1, 
    final java.lang.String value2, 
    final java.lang.String value3, 
    final norvora.util.type.Money value4, 
    final norvora.util.type.Money value5, 
    final java.lang.String value6
  ) {
    return new AppException(CREOLEINFRASTRUCTURE.ERR_RULE_SET_UPLOAD)
      .arg(value1)
      .arg(value2)
      .arg(value3)
      .arg(value4)
      .arg(value5)
      .arg(value6);
  }
  
}
