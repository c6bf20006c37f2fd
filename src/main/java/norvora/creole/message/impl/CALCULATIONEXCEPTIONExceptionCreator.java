/*
 * Static factories for the location texts of a calculation exception. The full-location factory is
 * overloaded on the id type, Number or Money. It chains the rule set name, rule class name,
 * attribute name and id in that order. A separate factory yields only the rule set part.
 */
package norvora.creole.message.impl;

import norvora.creole.message.CALCULATIONEXCEPTION;
import norvora.util.exception.AppException;
import norvora.util.type.Money;

/**
 * Message exception creator for class norvora.creole.message.CALCULATIONEXCEPTION
 */
public final class CALCULATIONEXCEPTIONExceptionCreator {

  // ___________________________________________________________________________
  /**
   * Private constructor.
   */
  private CALCULATIONEXCEPTIONExceptionCreator() {
    // empty
  }

  // ___________________________________________________________________________
  /**
   * INF_LOCATION_TO_STRING
   *
   * @param ruleSetName
   * @param ruleClassName
   * @param attributeName
   * @param id
   *
   * @return AppException
   */
  public static AppException INF_LOCATION_TO_STRING(final String ruleSetName,
    final String ruleClassName, final String attributeName, final Number id) {

    // Overload for a Number id, with four arguments in the order rule set, rule class, attribute,
    // id.
    return new AppException(
      CALCULATIONEXCEPTION.INF_LOCATION_TO_STRING).arg(ruleSetName).arg(
        ruleClassName).arg(attributeName).arg(id);

  }

  // ___________________________________________________________________________
  /**
   * INF_LOCATION_TO_STRING
   *
   * @param ruleSetName
   * @param ruleClassName
   * @param attributeName
   * @param id
   *
   * @return AppException
   */
  public static AppException INF_LOCATION_TO_STRING(final String ruleSetName,
    final String ruleClassName, final String attributeName, final Money id) {

    // Overload for a Money id, with the same four-argument order as the Number version.
    return new AppException(
      CALCULATIONEXCEPTION.INF_LOCATION_TO_STRING).arg(ruleSetName).arg(
        ruleClassName).arg(attributeName).arg(id);

  }

  // ___________________________________________________________________________
  /**
   * INF_RULESET_LOCATION_PART
   *
   * @param ruleSetName
   *
   * @return AppException
   */
  public static AppException INF_RULESET_LOCATION_PART(
    final String ruleSetName) {

    // The rule set name is the only argument, bound to a constant separate from the full location.
    return new AppException(
      CALCULATIONEXCEPTION.INF_RULESET_LOCATION_PART).arg(ruleSetName);

  }

}
