/*
 * Static factories that return new AppException instances keyed by RULEITEMRULESET constants. Most
 * take one String, attached with a single arg call. The two-argument ones chain arg0 and then
 * arg1, and the parameterless ones attach nothing. Several methods come in pairs, such as current
 * versus to-be or to-remove versus to-add, that differ only in the constant they pass, so a caller
 * must choose the right one. Nothing is thrown or cached here.
 */
package norvora.creole.message.impl;

import norvora.creole.message.RULEITEMRULESET;
import norvora.util.exception.AppException;

/**
 * ExceptionCreator class for RULEITEMRULESET
 */
public final class RULEITEMRULESETExceptionCreator {

  /** private constructor */
  private RULEITEMRULESETExceptionCreator() {
  }

  /**
   * arg0 is passed straight to arg with no check, so whatever the caller supplies is what gets
   * attached.
   */
  public static AppException MORE_THAN_ONE_RULE_CLASS_HAS_SAME_NAME(String arg0) {
    return new AppException(RULEITEMRULESET.MORE_THAN_ONE_RULE_CLASS_HAS_SAME_NAME).arg(arg0);
  }

  /**
   * Has the same shape as the method above and differs only in the constant used.
   */
  public static AppException MORE_THAN_ONE_RULE_SET_HAS_SAME_NAME(String arg0) {
    return new AppException(RULEITEMRULESET.MORE_THAN_ONE_RULE_SET_HAS_SAME_NAME).arg(arg0);
  }

  public static AppException RULE_SET_NOT_FOUND(String arg0) {
    return new AppException(RULEITEMRULESET.RULE_SET_NOT_FOUND).arg(arg0);
  }

  /**
   * Parameterless, so the exception holds only its message constant.
   */
  public static AppException ERR_ROOT_RULE_SET_CANNOT_BE_REMOVED() {
    return new AppException(RULEITEMRULESET.ERR_ROOT_RULE_SET_CANNOT_BE_REMOVED);
  }

  public static AppException INF_RULE_SET_INDEX(String arg0) {
    return new AppException(RULEITEMRULESET.INF_RULE_SET_INDEX).arg(arg0);
  }

  /**
   * Built the same way as RULE_SET_NOT_FOUND above, differing only in the constant.
   */
  public static AppException RULE_SET_NOT_FOUND_ON_DATABASE(String arg0) {
    return new AppException(RULEITEMRULESET.RULE_SET_NOT_FOUND_ON_DATABASE).arg(arg0);
  }

  public static AppException RULE_SET_NAME_ALREADY_STORED(String arg0) {
    return new AppException(RULEITEMRULESET.RULE_SET_NAME_ALREADY_STORED).arg(arg0);
  }

  public static AppException ERR_RULE_SET_DEFINITION_NOT_SPECIFIED() {
    return new AppException(RULEITEMRULESET.ERR_RULE_SET_DEFINITION_NOT_SPECIFIED);
  }

  /**
   * This method and the next both take no parameters and differ only in the constant, the second
   * using the TO_BE variant.
   */
  public static AppException ERR_RULE_SET_MIGRATION_VALIDATION_ERRORS() {
    return new AppException(RULEITEMRULESET.ERR_RULE_SET_MIGRATION_VALIDATION_ERRORS);
  }

  public static AppException ERR_TO_BE_RULE_SET_MIGRATION_VALIDATION_ERRORS() {
    return new AppException(RULEITEMRULESET.ERR_TO_BE_RULE_SET_MIGRATION_VALIDATION_ERRORS);
  }

  /**
   * Paired with the next method: both share the same single-argument shape, with the CURRENT
   * constant here and the TO_BE constant there.
   */
  public static AppException ERR_RULE_ATTRIBUTE_NOT_FOUND_FOR_CURRENT_RULE(String arg0) {
    return new AppException(RULEITEMRULESET.ERR_RULE_ATTRIBUTE_NOT_FOUND_FOR_CURRENT_RULE).arg(arg0);
  }

  public static AppException ERR_RULE_ATTRIBUTE_NOT_FOUND_FOR_TO_BE_RULE(String arg0) {
    return new AppException(RULEITEMRULESET.ERR_RULE_ATTRIBUTE_NOT_FOUND_FOR_TO_BE_RULE).arg(arg0);
  }

  public static AppException ERR_ANCESTOR_ATTRIBUTE_AVAILABILITY_NOT_FOUND_FOR_CURRENT_ATTRIBUTE(String arg0) {
    return new AppException(RULEITEMRULESET.ERR_ANCESTOR_ATTRIBUTE_AVAILABILITY_NOT_FOUND_FOR_CURRENT_ATTRIBUTE).arg(arg0);
  }

  public static AppException ERR_ANCESTOR_ATTRIBUTE_AVAILABILITY_NOT_FOUND_FOR_TO_BE_ATTRIBUTE(String arg0) {
    return new AppException(RULEITEMRULESET.ERR_ANCESTOR_ATTRIBUTE_AVAILABILITY_NOT_FOUND_FOR_TO_BE_ATTRIBUTE).arg(arg0);
  }

  /**
   * Two arguments attach as arg0 and then arg1, so the order of the pair at the call site is kept
   * on the exception.
   */
  public static AppException ERR_EXISTING_ENTRY_FOUND_FOR_PAIR(String arg0, String arg1) {
    return new AppException(RULEITEMRULESET.ERR_EXISTING_ENTRY_FOUND_FOR_PAIR).arg(arg0).arg(arg1);
  }

  public static AppException ERR_ANCESTOR_RULE_CLASS_NOT_FOUND_FOR_CURRENT_RULE_CLASS(String arg0) {
    return new AppException(RULEITEMRULESET.ERR_ANCESTOR_RULE_CLASS_NOT_FOUND_FOR_CURRENT_RULE_CLASS).arg(arg0);
  }

  public static AppException ERR_ANCESTOR_RULE_CLASS_NOT_FOUND_FOR_TO_BE_RULE_CLASS(String arg0) {
    return new AppException(RULEITEMRULESET.ERR_ANCESTOR_RULE_CLASS_NOT_FOUND_FOR_TO_BE_RULE_CLASS).arg(arg0);
  }

  public static AppException ERR_RULE_SET_NOT_FOUND_FOR_CURRENT_RULE_SET(String arg0) {
    return new AppException(RULEITEMRULESET.ERR_RULE_SET_NOT_FOUND_FOR_CURRENT_RULE_SET).arg(arg0);
  }

  public static AppException ERR_RULE_SET_NOT_FOUND_FOR_TO_BE_RULE_SET(String arg0) {
    return new AppException(RULEITEMRULESET.ERR_RULE_SET_NOT_FOUND_FOR_TO_BE_RULE_SET).arg(arg0);
  }

  /**
   * Uses TO_REMOVE here and TO_ADD in the next method; otherwise the two single-argument factories
   * are identical.
   */
  public static AppException ERR_TO_REMOVE_RULE_SET_NOT_FOUND_FOR_RULE_SET(String arg0) {
    return new AppException(RULEITEMRULESET.ERR_TO_REMOVE_RULE_SET_NOT_FOUND_FOR_RULE_SET).arg(arg0);
  }

  public static AppException ERR_TO_ADD_RULE_SET_NOT_FOUND_FOR_RULE_SET(String arg0) {
    return new AppException(RULEITEMRULESET.ERR_TO_ADD_RULE_SET_NOT_FOUND_FOR_RULE_SET).arg(arg0);
  }

  public static AppException ERR_CURRENT_RULE_SET_NOT_FOUND_FOR_RULE_SET(String arg0) {
    return new AppException(RULEITEMRULESET.ERR_CURRENT_RULE_SET_NOT_FOUND_FOR_RULE_SET).arg(arg0);
  }

  public static AppException ERR_TO_BE_RULE_SET_NOT_FOUND_FOR_RULE_SET(String arg0) {
    return new AppException(RULEITEMRULESET.ERR_TO_BE_RULE_SET_NOT_FOUND_FOR_RULE_SET).arg(arg0);
  }

  /**
   * Single-argument like its neighbours, but keyed by its own DETAILS constant, which no other
   * method here uses.
   */
  public static AppException ERR_CURRENT_RULE_SET_DETAILS_NOT_FOUND_FOR_RULE_SET(String arg0) {
    return new AppException(RULEITEMRULESET.ERR_CURRENT_RULE_SET_DETAILS_NOT_FOUND_FOR_RULE_SET).arg(arg0);
  }

  public static AppException ERR_REVALIDATING_DERIVATION_FOR(String arg0) {
    return new AppException(RULEITEMRULESET.ERR_REVALIDATING_DERIVATION_FOR).arg(arg0);
  }

  /**
   * Two arguments are chained in order; the next method has the same shape with a different
   * constant.
   */
  public static AppException ERR_NEW_RULE_CLASS_NOT_FOUND_FOR_MOVED_ATTRIBUTE(String arg0, String arg1) {
    return new AppException(RULEITEMRULESET.ERR_NEW_RULE_CLASS_NOT_FOUND_FOR_MOVED_ATTRIBUTE).arg(arg0).arg(arg1);
  }

  public static AppException ERR_NEW_RULE_SET_NOT_FOUND_FOR_MOVED_CLASS(String arg0, String arg1) {
    return new AppException(RULEITEMRULESET.ERR_NEW_RULE_SET_NOT_FOUND_FOR_MOVED_CLASS).arg(arg0).arg(arg1);
  }

  /**
   * This method and the next are one-argument factories that differ only in the constant,
   * RULE_CLASS here and RULE_SET in the next.
   */
  public static AppException ERR_RULE_CLASS_MIGRATION_PAIR_NOT_FOUND_FOR_RULE_CLASS(String arg0) {
    return new AppException(RULEITEMRULESET.ERR_RULE_CLASS_MIGRATION_PAIR_NOT_FOUND_FOR_RULE_CLASS).arg(arg0);
  }

  public static AppException ERR_RULE_SET_MIGRATION_PAIR_NOT_FOUND_FOR_RULE_SET(String arg0) {
    return new AppException(RULEITEMRULESET.ERR_RULE_SET_MIGRATION_PAIR_NOT_FOUND_FOR_RULE_SET).arg(arg0);
  }

}
