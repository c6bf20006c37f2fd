/*
 * Static factories that return new AppException instances keyed by RULESDATAEXTRACTOR constants,
 * with each String parameter attached through a chained arg call in declaration order. INF_ and
 * ERR_ constants are wrapped the same way, so every method yields an AppException whatever its
 * prefix. None of them throw or keep state.
 */
package norvora.creole.message.impl;

import norvora.creole.message.RULESDATAEXTRACTOR;
import norvora.util.exception.AppException;

/**
 * ExceptionCreator class for RULESDATAEXTRACTOR
 */
public final class RULESDATAEXTRACTORExceptionCreator {

  /** private constructor */
  private RULESDATAEXTRACTORExceptionCreator() {
  }

  public static AppException ERR_TABLE_DMX_NOT_CREATED(String arg0) {
    return new AppException(RULESDATAEXTRACTOR.ERR_TABLE_DMX_NOT_CREATED).arg(arg0);
  }

  /**
   * arg0 attaches before arg1, unlike the single-argument IN_EDIT variant below.
   */
  public static AppException ERR_TABLE_ROW_DMX_NOT_CREATED(String arg0, String arg1) {
    return new AppException(RULESDATAEXTRACTOR.ERR_TABLE_ROW_DMX_NOT_CREATED).arg(arg0).arg(arg1);
  }

  public static AppException ERR_IN_EDIT_TABLE_ROW_DMX_NOT_CREATED(String arg0) {
    return new AppException(RULESDATAEXTRACTOR.ERR_IN_EDIT_TABLE_ROW_DMX_NOT_CREATED).arg(arg0);
  }

  /**
   * Parameterless, so only the message constant is set.
   */
  public static AppException INF_EXTRACTING_TABLE() {
    return new AppException(RULESDATAEXTRACTOR.INF_EXTRACTING_TABLE);
  }

  public static AppException INF_EXTRACTING_IN_EDIT_RULE_SET() {
    return new AppException(RULESDATAEXTRACTOR.INF_EXTRACTING_IN_EDIT_RULE_SET);
  }

  /**
   * Unlike INF_EXTRACTING_IN_EDIT_RULE_SET above, this one attaches arg0.
   */
  public static AppException INF_EXTRACTING_RULE_SET(String arg0) {
    return new AppException(RULESDATAEXTRACTOR.INF_EXTRACTING_RULE_SET).arg(arg0);
  }

  public static AppException ERR_PARTIAL_FAILURE_EXTRACTING_RULE_SET() {
    return new AppException(RULESDATAEXTRACTOR.ERR_PARTIAL_FAILURE_EXTRACTING_RULE_SET);
  }

  public static AppException ERR_MISSING_CREOLE_RULE_SET_NAME() {
    return new AppException(RULESDATAEXTRACTOR.ERR_MISSING_CREOLE_RULE_SET_NAME);
  }

  /**
   * Like ERR_MISSING_CREOLE_RULE_SET_NAME above, this attaches no arguments.
   */
  public static AppException ERR_MULTIPLE_CREOLE_RULE_SET_NAMES() {
    return new AppException(RULESDATAEXTRACTOR.ERR_MULTIPLE_CREOLE_RULE_SET_NAMES);
  }

  public static AppException INF_EXTRACTING_CREOLE_RULE_SET_PROPERTIES(String arg0) {
    return new AppException(RULESDATAEXTRACTOR.INF_EXTRACTING_CREOLE_RULE_SET_PROPERTIES).arg(arg0);
  }

  /**
   * Shares its single-argument shape with the INF_ method above and differs only in the constant.
   */
  public static AppException ERR_EXTRACTING_CREOLE_RULE_SET_PROPERTIES(String arg0) {
    return new AppException(RULESDATAEXTRACTOR.ERR_EXTRACTING_CREOLE_RULE_SET_PROPERTIES).arg(arg0);
  }

}
