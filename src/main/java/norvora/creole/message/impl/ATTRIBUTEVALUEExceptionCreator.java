/*
 * Static factories for attribute value messages, each returning a new AppException bound to a
 * constant in the matching message class. The INFO_TO_STRING factory is overloaded for a Number or
 * a Money value. Both overloads chain the attribute name, the value, the rule object name and the
 * rule object id in that order.
 */
package norvora.creole.message.impl;

import norvora.creole.message.ATTRIBUTEVALUE;
import norvora.util.exception.AppException;
import norvora.util.type.Money;

/**
 * Message exception creator for class norvora.creole.message.ATTRIBUTEVALUE
 */
public final class ATTRIBUTEVALUEExceptionCreator {

  // ___________________________________________________________________________
  /**
   * Private constructor.
   */
  private ATTRIBUTEVALUEExceptionCreator() {
    // empty
  }

  // ___________________________________________________________________________
  /**
   * ERR_ATTRIBUTE_VALUE_REMOVED
   *
   * @return AppException
   */
  public static AppException ERR_ATTRIBUTE_VALUE_REMOVED() {

    // Takes no arguments, so the removed value is not identified.
    return new AppException(ATTRIBUTEVALUE.ERR_ATTRIBUTE_VALUE_REMOVED);

  }

  // ___________________________________________________________________________
  /**
   * ERR_DEPENDENCY_TRACKER_ALREADY_INITIALISED
   *
   * @return AppException
   */
  public static AppException ERR_DEPENDENCY_TRACKER_ALREADY_INITIALISED() {

    // Takes no arguments, so the state of the tracker is not reported.
    return new AppException(
      ATTRIBUTEVALUE.ERR_DEPENDENCY_TRACKER_ALREADY_INITIALISED);

  }

  // ___________________________________________________________________________
  /**
   * ERR_CANNOT_SPECIFY_DURING_CALCULATION
   *
   * @return AppException
   */
  public static AppException ERR_CANNOT_SPECIFY_DURING_CALCULATION() {

    // Takes no arguments. It describes a value being specified while a calculation is under way.
    return new AppException(
      ATTRIBUTEVALUE.ERR_CANNOT_SPECIFY_DURING_CALCULATION);

  }

  // ___________________________________________________________________________
  /**
   * INFO_TO_STRING
   *
   * @param attName
   * @param value
   * @param ruleObjectName
   * @param ruleObjectId
   *
   * @return AppException
   */
  public static AppException INFO_TO_STRING(final String attName,
    final Number value, final String ruleObjectName,
    final String ruleObjectId) {

    // Overload for a Number value. The rule object id here is a String, unlike the Number or Money
    // ids used by other creators.
    return new AppException(ATTRIBUTEVALUE.INFO_TO_STRING).arg(attName).arg(
      value).arg(ruleObjectName).arg(ruleObjectId);

  }

  // ___________________________________________________________________________
  /**
   * INFO_TO_STRING
   *
   * @param attName
   * @param value
   * @param ruleObjectName
   * @param ruleObjectId
   *
   * @return AppException
   */
  public static AppException INFO_TO_STRING(final String attName,
    final Money value, final String ruleObjectName,
    final String ruleObjectId) {

    // Overload for a Money value, with the same four-argument order. The compiler selects it from
    // the static type of the value.
    return new AppException(ATTRIBUTEVALUE.INFO_TO_STRING).arg(attName).arg(
      value).arg(ruleObjectName).arg(ruleObjectId);

  }

  // ___________________________________________________________________________
  /**
   * INFO_UNKNOWN
   *
   * @return AppException
   */
  public static AppException INFO_UNKNOWN() {

    // Informational constant with no arguments.
    return new AppException(ATTRIBUTEVALUE.INFO_UNKNOWN);

  }

}
