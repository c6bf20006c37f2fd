/*
 * Builds AppException objects for the CHECKINITIALDATABASE message constants, with one static
 * factory per constant. Each method creates a new AppException from its constant, chains one arg
 * call per parameter in declared order, and returns the exception without throwing it. Constants
 * that take a numeric value have two overloads, one for Number and one for Money, and Java picks
 * between them at compile time by the static type of that argument. No state is kept between
 * calls, so the factories can be called in any order.
 */
package norvora.creole.message.impl;

import norvora.creole.message.CHECKINITIALDATABASE;
import norvora.util.exception.AppException;

public final class CHECKINITIALDATABASEExceptionCreator {

  /**
   * This class should not be instantiated.
   */
  private CHECKINITIALDATABASEExceptionCreator() {

    // empty
  }
  
  /**
   * The third value goes to arg as a Number. The overload that follows takes Money in that slot
   * and attaches the same constant.
   */
  public static AppException ERR_SNAPSHOT_ENTRY_FOUND (
    final java.lang.String value1, 
    final java.lang.String value2, 
    final java.lang.Number value3
  ) {
    return new AppException(CHECKINITIALDATABASE.ERR_SNAPSHOT_ENTRY_FOUND)
      .arg(value1)
      .arg(value2)
      .arg(value3);
  }
  
  public static AppException ERR_SNAPSHOT_ENTRY_FOUND (
    final java.lang.String value1, 
    final java.lang.String value2, 
    final norvora.util.type.Money value3
  ) {
    return new AppException(CHECKINITIALDATABASE.ERR_SNAPSHOT_ENTRY_FOUND)
      .arg(value1)
      .arg(value2)
      .arg(value3);
  }
  
  /**
   * Four values reach arg in parameter order. The Money overload below differs only in the third
   * slot, and the version-not-blank pair that follows has the same shape.
   */
  public static AppException ERR_RULE_SET_DEFINITION_BLANK (
    final java.lang.String value1, 
    final java.lang.String value2, 
    final java.lang.Number value3, 
    final java.lang.String value4
  ) {
    return new AppException(CHECKINITIALDATABASE.ERR_RULE_SET_DEFINITION_BLANK)
      .arg(value1)
      .arg(value2)
      .arg(value3)
      .arg(value4);
  }
  
  public static AppException ERR_RULE_SET_DEFINITION_BLANK (
    final java.lang.String value1, 
    final java.lang.String value2, 
    final norvora.util.type.Money value3, 
    final java.lang.String value4
  ) {
    return new AppException(CHECKINITIALDATABASE.ERR_RULE_SET_DEFINITION_BLANK)
      .arg(value1)
      .arg(value2)
      .arg(value3)
      .arg(value4);
  }
  
  public static AppException ERR_RULE_SET_VERSION_NOT_BLANK (
    final java.lang.String value1, 
    final java.lang.String value2, 
    final java.lang.Number value3, 
    final java.lang.String value4
  ) {
    return new AppException(CHECKINITIALDATABASE.ERR_RULE_SET_VERSION_NOT_BLANK)
      .arg(value1)
      .arg(value2)
      .arg(value3)
      .arg(value4);
  }
  
  public static AppException ERR_RULE_SET_VERSION_NOT_BLANK (
    final java.lang.String value1, 
    final java.lang.String value2, 
    final norvora.util.type.Money value3, 
    final java.lang.String value4
  ) {
    return new AppException(CHECKINITIALDATABASE.ERR_RULE_SET_VERSION_NOT_BLANK)
      .arg(value1)
      .arg(value2)
      .arg(value3)
      .arg(value4);
  }
  
  /**
   * This factory takes no values, so the exception carries only its constant and arg is never
   * called.
   */
  public static AppException ERR_RULE_SETS_CONTAIN_VALIDATION_ERRORS () {
    return new AppException(CHECKINITIALDATABASE.ERR_RULE_SETS_CONTAIN_VALIDATION_ERRORS);
  }
  
  /**
   * Six values are passed in fixed order, and only the third is typed as Number. The next overload
   * changes that slot to Money and changes nothing else.
   */
  public static AppException ERR_RULE_SET_NAME_INCONSISTENCY (
    final java.lang.String value1, 
    final java.lang.String value2, 
    final java.lang.Number value3, 
    final java.lang.String value4, 
    final java.lang.String value5, 
    final java.lang.String value6
  ) {
    return new AppException(CHECKINITIALDATABASE.ERR_RULE_SET_NAME_INCONSISTENCY)
      .arg(value1)
      .arg(value2)
      .arg(value3)
      .arg(value4)
      .arg(value5)
      .arg(value6);
  }
  
  public static AppException ERR_RULE_SET_NAME_INCONSISTENCY (
    final java.lang.String value1, 
    final java.lang.String value2, 
    final norvora.util.type.Money value3, 
    final java.lang.String value4, 
    final java.lang.String value5, 
    final java.lang.String value6
  ) {
    return new AppException(CHECKINITIALDATABASE.ERR_RULE_SET_NAME_INCONSISTENCY)
      .arg(value1)
      .arg(value2)
      .arg(value3)
      .arg(value4)
      .arg(value5)
      .arg(value6);
  }
  
}
