/*
 * Builds the AppException for a rules class given the wrong number of attribute values. Four
 * overloads cover every pairing of Number and Money for the expected and actual counts, and all
 * share one message key and one argument order: class name, expected, actual.
 */
package norvora.creole.message.impl;

import norvora.creole.message.INTERPRETEDRULEOBJECT;
import norvora.util.exception.AppException;
import norvora.util.type.Money;

/**
 * Exception creator class.
 */
public final class INTERPRETEDRULEOBJECTExceptionCreator {
  
  private INTERPRETEDRULEOBJECTExceptionCreator() {
  }
  
  /**
   * Java picks the overload from the static argument types at compile time: an Integer expected
   * count with a Money actual count resolves to the next overload, while two Integers resolve to
   * this one.
   */
  public static AppException RULES_CLASS_MUST_BE_INITIALIZED_WITH_THE_CORRECT_NUMBER_OF_ATTRIBUTE_VALUES(
    final String className, final Number countExpected,
    final Number countActual) {
    
    return new AppException(
      INTERPRETEDRULEOBJECT.RULES_CLASS_MUST_BE_INITIALIZED_WITH_THE_CORRECT_NUMBER_OF_ATTRIBUTE_VALUES)
        .arg(className).arg(countExpected).arg(countActual);
  }
  
  public static AppException RULES_CLASS_MUST_BE_INITIALIZED_WITH_THE_CORRECT_NUMBER_OF_ATTRIBUTE_VALUES(
    final String className, final Number countExpected,
    final Money countActual) {
    
    return new AppException(
      INTERPRETEDRULEOBJECT.RULES_CLASS_MUST_BE_INITIALIZED_WITH_THE_CORRECT_NUMBER_OF_ATTRIBUTE_VALUES)
        .arg(className).arg(countExpected).arg(countActual);
  }
  
  /**
   * Differs from the Number-only version only in taking a Money expected count; the body is the
   * same.
   */
  public static AppException RULES_CLASS_MUST_BE_INITIALIZED_WITH_THE_CORRECT_NUMBER_OF_ATTRIBUTE_VALUES(
    final String className, final Money countExpected,
    final Number countActual) {
    
    return new AppException(
      INTERPRETEDRULEOBJECT.RULES_CLASS_MUST_BE_INITIALIZED_WITH_THE_CORRECT_NUMBER_OF_ATTRIBUTE_VALUES)
        .arg(className).arg(countExpected).arg(countActual);
  }
  
  public static AppException RULES_CLASS_MUST_BE_INITIALIZED_WITH_THE_CORRECT_NUMBER_OF_ATTRIBUTE_VALUES(
    final String className, final Money countExpected,
    final Money countActual) {
    
    return new AppException(
      INTERPRETEDRULEOBJECT.RULES_CLASS_MUST_BE_INITIALIZED_WITH_THE_CORRECT_NUMBER_OF_ATTRIBUTE_VALUES)
        .arg(className).arg(countExpected).arg(countActual);
  }
}
