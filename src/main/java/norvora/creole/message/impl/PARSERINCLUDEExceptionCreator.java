/*
 * Static factories that each create a new AppException keyed by one PARSERINCLUDE constant and
 * chain one arg call per String parameter, in parameter order. They return the exception rather
 * than throw it, share no state, and the private constructor blocks instantiation from outside the
 * class.
 */
package norvora.creole.message.impl;

import norvora.creole.message.PARSERINCLUDE;
import norvora.util.exception.AppException;

/**
 * ExceptionCreator class for PARSERINCLUDE
 */
public final class PARSERINCLUDEExceptionCreator {

  /** private constructor */
  private PARSERINCLUDEExceptionCreator() {
  }

  /**
   * Takes no parameters, so the exception carries only its message constant.
   */
  public static AppException INCLUDING_RULE_SET_PUBLIC_ID_NOT_SET() {
    return new AppException(PARSERINCLUDE.INCLUDING_RULE_SET_PUBLIC_ID_NOT_SET);
  }

  public static AppException INCLUDE_ELEMENT_HAS_NO_CHILD_ELEMENT(String arg0, String arg1) {
    return new AppException(PARSERINCLUDE.INCLUDE_ELEMENT_HAS_NO_CHILD_ELEMENT).arg(arg0).arg(arg1);
  }

  public static AppException ERROR_READING_INCLUDE_ITEM(String arg0, String arg1, String arg2) {
    return new AppException(PARSERINCLUDE.ERROR_READING_INCLUDE_ITEM).arg(arg0).arg(arg1).arg(arg2);
  }

  /**
   * The four arg calls run left to right, so arguments attach in the exact order the caller passes
   * them.
   */
  public static AppException RESOLVER_FAILED_TO_SET_PUBLIC_ID_ON_RETURN_INPUT_SOURCE(String arg0, String arg1, String arg2, String arg3) {
    return new AppException(PARSERINCLUDE.RESOLVER_FAILED_TO_SET_PUBLIC_ID_ON_RETURN_INPUT_SOURCE).arg(arg0).arg(arg1).arg(arg2).arg(arg3);
  }

  public static AppException INCLUDE_ROOT_SET_ROOT_ELEMENT_MUST_BE_RULESET_OR_CLASS(String arg0, String arg1) {
    return new AppException(PARSERINCLUDE.INCLUDE_ROOT_SET_ROOT_ELEMENT_MUST_BE_RULESET_OR_CLASS).arg(arg0).arg(arg1);
  }

  public static AppException ERROR_PARSING_INCLUDE_RULE_SET(String arg0) {
    return new AppException(PARSERINCLUDE.ERROR_PARSING_INCLUDE_RULE_SET).arg(arg0);
  }

}
