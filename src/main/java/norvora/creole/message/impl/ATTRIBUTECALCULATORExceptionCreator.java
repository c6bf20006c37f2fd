/*
 * Static factories for attribute calculator messages: a wrong definition type, values not stored
 * on the database, recalculation errors and several status texts. Each returns a new AppException
 * bound to its constant in the matching message class. Arg is chained once per parameter, in
 * declaration order.
 */
package norvora.creole.message.impl;

import norvora.creole.message.ATTRIBUTECALCULATOR;
import norvora.util.exception.AppException;

/**
 * Message exception creator for class norvora.creole.message.ATTRIBUTECALCULATOR
 */
public final class ATTRIBUTECALCULATORExceptionCreator {

  // ___________________________________________________________________________
  /**
   * Private constructor.
   */
  private ATTRIBUTECALCULATORExceptionCreator() {
    // empty
  }

  // ___________________________________________________________________________
  /**
   * INCORRECT_DEFINITION_TYPE_FOR_RULE_CLASS_ATTRIBUTE
   *
   * @param name
   * @param ruleClassName
   * @param value
   * @param type
   * @param value1
   *
   * @return AppException
   */
  public static AppException INCORRECT_DEFINITION_TYPE_FOR_RULE_CLASS_ATTRIBUTE(
    final String name, final String ruleClassName, final String value,
    final String type, final String value1) {

    // Five String arguments in a fixed order: name, rule class name, value, type, value1. Because
    // all are Strings, a call with the arguments out of order still compiles.
    return new AppException(
      ATTRIBUTECALCULATOR.INCORRECT_DEFINITION_TYPE_FOR_RULE_CLASS_ATTRIBUTE)
        .arg(name).arg(ruleClassName).arg(value).arg(type).arg(value1);

  }

  // ___________________________________________________________________________
  /**
   * ERR_ATTRIBUTE_VALUE_NOT_STORED_ON_DATABASE
   *
   * @param attributeName
   * @param ruleObjectName
   *
   * @return AppException
   */
  public static AppException ERR_ATTRIBUTE_VALUE_NOT_STORED_ON_DATABASE(
    final String attributeName, final String ruleObjectName) {

    // Attribute name first, then rule object name.
    return new AppException(
      ATTRIBUTECALCULATOR.ERR_ATTRIBUTE_VALUE_NOT_STORED_ON_DATABASE)
        .arg(attributeName).arg(ruleObjectName);

  }

  // ___________________________________________________________________________
  /**
   * ERR_RECALCULATING
   *
   * @return AppException
   */
  public static AppException ERR_RECALCULATING() {

    // Takes no arguments, so the attribute being recalculated is not named.
    return new AppException(ATTRIBUTECALCULATOR.ERR_RECALCULATING);

  }

  // ___________________________________________________________________________
  /**
   * UNKNOWN
   *
   * @return AppException
   */
  public static AppException UNKNOWN() {

    // Takes no arguments; a generic constant with no detail attached.
    return new AppException(ATTRIBUTECALCULATOR.UNKNOWN);

  }

  // ___________________________________________________________________________
  /**
   * RECALCULATING
   *
   * @return AppException
   */
  public static AppException RECALCULATING() {

    // A status text for recalculation, built through the exception type with no arguments.
    return new AppException(ATTRIBUTECALCULATOR.RECALCULATING);

  }

  // ___________________________________________________________________________
  /**
   * QUEUING_FOR_RECALCULATION
   *
   * @return AppException
   */
  public static AppException QUEUING_FOR_RECALCULATION() {

    // A status text for queuing, also without arguments. It is kept separate from the
    // recalculating text so each state has its own constant.
    return new AppException(ATTRIBUTECALCULATOR.QUEUING_FOR_RECALCULATION);

  }

  // ___________________________________________________________________________
  /**
   * ATTRIBUTE_AVAILABLE_ON_RULE_CLASS
   *
   * @param attName
   * @param ruleClassName
   *
   * @return AppException
   */
  public static AppException ATTRIBUTE_AVAILABLE_ON_RULE_CLASS(
    final String attName, final String ruleClassName) {

    // Attribute name first, then rule class name.
    return new AppException(
      ATTRIBUTECALCULATOR.ATTRIBUTE_AVAILABLE_ON_RULE_CLASS)
        .arg(attName).arg(ruleClassName);

  }

}
