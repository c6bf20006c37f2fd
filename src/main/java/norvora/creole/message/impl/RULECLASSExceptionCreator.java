/*
 * Static factories that return new AppException instances keyed by RULECLASS constants, attaching
 * each String parameter through chained arg calls in declaration order. Callers must throw the
 * result themselves, and each call builds a separate instance.
 */
package norvora.creole.message.impl;

import norvora.creole.message.RULECLASS;
import norvora.util.exception.AppException;

/**
 * ExceptionCreator class for RULECLASS
 */
public final class RULECLASSExceptionCreator {

  /** private constructor */
  private RULECLASSExceptionCreator() {
  }

  /**
   * arg0 is attached before arg1, so swapping them at a call site swaps their order on the
   * exception.
   */
  public static AppException RULE_CLASS_IS_ANCESTOR_OF(String arg0, String arg1) {
    return new AppException(RULECLASS.RULE_CLASS_IS_ANCESTOR_OF).arg(arg0).arg(arg1);
  }

  public static AppException ANCESTOR_DESCENDENT(String arg0, String arg1) {
    return new AppException(RULECLASS.ANCESTOR_DESCENDENT).arg(arg0).arg(arg1);
  }

  /**
   * Takes no parameters, so only the message constant is set.
   */
  public static AppException ERR_WRONG_RULE_CLASS() {
    return new AppException(RULECLASS.ERR_WRONG_RULE_CLASS);
  }

  public static AppException INF_RULE_CLASS_AVAILABLE_ATTRIBUTE(String arg0, String arg1) {
    return new AppException(RULECLASS.INF_RULE_CLASS_AVAILABLE_ATTRIBUTE).arg(arg0).arg(arg1);
  }

  public static AppException ERR_RULE_SET_NOT_FOUND(String arg0) {
    return new AppException(RULECLASS.ERR_RULE_SET_NOT_FOUND).arg(arg0);
  }

  public static AppException ERR_RULE_CLASS_NOT_FOUND(String arg0) {
    return new AppException(RULECLASS.ERR_RULE_CLASS_NOT_FOUND).arg(arg0);
  }

}
