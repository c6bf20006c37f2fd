/*
 * Static factories that return new AppException instances keyed by RULESETCACHE constants.
 * One-parameter methods make a single arg call, and two-parameter methods chain arg0 and then
 * arg1, so the argument order on the exception matches the call site. INF_ constants are wrapped
 * in AppException exactly like ERR_ ones. No state is kept, and every call builds a separate
 * instance.
 */
package norvora.creole.message.impl;

import norvora.creole.message.RULESETCACHE;
import norvora.util.exception.AppException;

/**
 * ExceptionCreator class for RULESETCACHE
 */
public final class RULESETCACHEExceptionCreator {

  /** private constructor */
  private RULESETCACHEExceptionCreator() {
  }

  /**
   * Two arguments are attached as arg0 and then arg1.
   */
  public static AppException INF_RULE_CLASS_ID_AVAILABLE_RULE_ATTRIBUTE_ID(String arg0, String arg1) {
    return new AppException(RULESETCACHE.INF_RULE_CLASS_ID_AVAILABLE_RULE_ATTRIBUTE_ID).arg(arg0).arg(arg1);
  }

  /**
   * Takes one argument; the next method uses a different constant and adds arg1.
   */
  public static AppException ERR_ATTRIBUTE_AVAILABILITY_STORAGE_NOT_FOUND_FOR_ATTRIBUTE_AVAILABILITY(String arg0) {
    return new AppException(RULESETCACHE.ERR_ATTRIBUTE_AVAILABILITY_STORAGE_NOT_FOUND_FOR_ATTRIBUTE_AVAILABILITY).arg(arg0);
  }

  public static AppException ERR_ATTRIBUTE_AVAILABILITY_STORAGE_NOT_FOUND_FOR_RULE_CLASS(String arg0, String arg1) {
    return new AppException(RULESETCACHE.ERR_ATTRIBUTE_AVAILABILITY_STORAGE_NOT_FOUND_FOR_RULE_CLASS).arg(arg0).arg(arg1);
  }

  public static AppException ERR_ATTRIBUTE_INHERITANCE_STORAGE_NOT_FOUND_FOR_ATTRIBUTE_INHERITANCE(String arg0) {
    return new AppException(RULESETCACHE.ERR_ATTRIBUTE_INHERITANCE_STORAGE_NOT_FOUND_FOR_ATTRIBUTE_INHERITANCE).arg(arg0);
  }

  /**
   * Two-argument form; ERR_ATTRIBUTE_STORAGE_NOT_FOUND_FOR_ATTRIBUTE below is the one-argument
   * counterpart with its own constant.
   */
  public static AppException ERR_ATTRIBUTE_STORAGE_NOT_FOUND_FOR_ATTRIBUTE_AND_RULE_CLASS(String arg0, String arg1) {
    return new AppException(RULESETCACHE.ERR_ATTRIBUTE_STORAGE_NOT_FOUND_FOR_ATTRIBUTE_AND_RULE_CLASS).arg(arg0).arg(arg1);
  }

  public static AppException ERR_ATTRIBUTE_STORAGE_NOT_FOUND_FOR_ATTRIBUTE(String arg0) {
    return new AppException(RULESETCACHE.ERR_ATTRIBUTE_STORAGE_NOT_FOUND_FOR_ATTRIBUTE).arg(arg0);
  }

  public static AppException ERR_RULE_CLASS_STORAGE_NOT_FOUND_FOR_RULE_CLASS(String arg0) {
    return new AppException(RULESETCACHE.ERR_RULE_CLASS_STORAGE_NOT_FOUND_FOR_RULE_CLASS).arg(arg0);
  }

  /**
   * Two-argument counterpart of the method above, keyed by a separate constant, with arg0 attached
   * before arg1.
   */
  public static AppException ERR_RULE_CLASS_STORAGE_NOT_FOUND_FOR_RULE_CLASS_AND_RULE_SET(String arg0, String arg1) {
    return new AppException(RULESETCACHE.ERR_RULE_CLASS_STORAGE_NOT_FOUND_FOR_RULE_CLASS_AND_RULE_SET).arg(arg0).arg(arg1);
  }

  public static AppException ERR_RULE_SET_STORAGE_NOT_FOUND_FOR_RULE_SET_NAME(String arg0) {
    return new AppException(RULESETCACHE.ERR_RULE_SET_STORAGE_NOT_FOUND_FOR_RULE_SET_NAME).arg(arg0);
  }

  /**
   * The INF_ constant is wrapped as an AppException like the ERR_ ones, and arg0 and arg1 attach
   * in order.
   */
  public static AppException INF_DECLARING_RULE_CLASS_ID_RULE_ATTRIBUTE_NAME(String arg0, String arg1) {
    return new AppException(RULESETCACHE.INF_DECLARING_RULE_CLASS_ID_RULE_ATTRIBUTE_NAME).arg(arg0).arg(arg1);
  }

  public static AppException INF_OWNING_RULE_SET_ID_RULE_CLASS_NAME(String arg0, String arg1) {
    return new AppException(RULESETCACHE.INF_OWNING_RULE_SET_ID_RULE_CLASS_NAME).arg(arg0).arg(arg1);
  }

  /**
   * The single argument is passed straight to arg with no check before it is attached.
   */
  public static AppException ERR_RULE_SET_DEPENDENCY_STORAGE_NOT_FOUND_FOR_RULE_SET_DEPENDENCY(String arg0) {
    return new AppException(RULESETCACHE.ERR_RULE_SET_DEPENDENCY_STORAGE_NOT_FOUND_FOR_RULE_SET_DEPENDENCY).arg(arg0);
  }

  public static AppException ERR_RULE_CLASS_INHERITANCE_STORAGE_NOT_FOUND_FOR_RULE_CLASS_INHERITANCE(String arg0) {
    return new AppException(RULESETCACHE.ERR_RULE_CLASS_INHERITANCE_STORAGE_NOT_FOUND_FOR_RULE_CLASS_INHERITANCE).arg(arg0);
  }

  /**
   * The last factory in the class attaches its single argument the same way as the others.
   */
  public static AppException INF_OVERFLOW_RECORD_OWNER(String arg0) {
    return new AppException(RULESETCACHE.INF_OVERFLOW_RECORD_OWNER).arg(arg0);
  }

}
