/*
 * Static factories for session errors, each returning a new AppException bound to a constant in
 * the matching message class. Both two-argument factories chain the rule set name first and the
 * rule class name second. The rule-object-not-found factory is overloaded so the object id may be
 * a Number or a Money. Both overloads use one message constant.
 */
package norvora.creole.message.impl;

import norvora.creole.message.ABSTRACTSESSION;
import norvora.util.exception.AppException;
import norvora.util.type.Money;

/**
 * Message exception creator for class norvora.creole.message.ABSTRACTSESSION
 */
public final class ABSTRACTSESSIONExceptionCreator {

  // ___________________________________________________________________________
  /**
   * Private constructor.
   */
  private ABSTRACTSESSIONExceptionCreator() {
    // empty
  }

  // ___________________________________________________________________________
  /**
   * ERR_UNRECOVERABLE_SESSION_STACK_CORRUPTED
   *
   * @return AppException
   */
  public static AppException ERR_UNRECOVERABLE_SESSION_STACK_CORRUPTED() {

    // Takes no arguments; the constant describes an unrecoverable stack state with no detail
    // attached.
    return new AppException(
      ABSTRACTSESSION.ERR_UNRECOVERABLE_SESSION_STACK_CORRUPTED);

  }

  // ___________________________________________________________________________
  /**
   * STATE_OF_CALCULATION_CANNOT_BE_RETRIEVED_WHILE_CALCULATION_IN_PROGRESS
   *
   * @return AppException
   */
  public static AppException STATE_OF_CALCULATION_CANNOT_BE_RETRIEVED_WHILE_CALCULATION_IN_PROGRESS() {

    // Takes no arguments. It is built when calculation state is requested while a calculation is
    // running.
    return new AppException(
      ABSTRACTSESSION.STATE_OF_CALCULATION_CANNOT_BE_RETRIEVED_WHILE_CALCULATION_IN_PROGRESS);

  }

  // ___________________________________________________________________________
  /**
   * RULE_SET_DOES_NOT_CONTAIN_RULE_CLASS
   *
   * @param ruleSetName
   * @param ruleClassName
   *
   * @return AppException
   */
  public static AppException RULE_SET_DOES_NOT_CONTAIN_RULE_CLASS(
    final String ruleSetName, final String ruleClassName) {

    // Rule set name first, then rule class name. The call chain is split across lines, but the
    // arguments stay in parameter order.
    return new AppException(
      ABSTRACTSESSION.RULE_SET_DOES_NOT_CONTAIN_RULE_CLASS).arg(ruleSetName).arg(
        ruleClassName);

  }

  // ___________________________________________________________________________
  /**
   * RULE_CLASS_IN_RULE_SET_IS_ABSTRACT_AND_CANNOT_BE_INSTANTIATED
   *
   * @param ruleSetName
   * @param ruleClassName
   *
   * @return AppException
   */
  public static AppException RULE_CLASS_IN_RULE_SET_IS_ABSTRACT_AND_CANNOT_BE_INSTANTIATED(
    final String ruleSetName, final String ruleClassName) {

    // Same argument order as the previous factory: rule set name, then rule class name.
    return new AppException(
      ABSTRACTSESSION.RULE_CLASS_IN_RULE_SET_IS_ABSTRACT_AND_CANNOT_BE_INSTANTIATED)
        .arg(ruleSetName).arg(ruleClassName);

  }

  // ___________________________________________________________________________
  /**
   * ERR_VALUE_CHANGE_NOT_ALLOWED_ON_CREATION_ARGUMENT
   *
   * @param paramName
   *
   * @return AppException
   */
  public static AppException ERR_VALUE_CHANGE_NOT_ALLOWED_ON_CREATION_ARGUMENT(
    final String paramName) {

    // The parameter name whose value change was rejected is the only argument.
    return new AppException(
      ABSTRACTSESSION.ERR_VALUE_CHANGE_NOT_ALLOWED_ON_CREATION_ARGUMENT)
        .arg(paramName);

  }

  // ___________________________________________________________________________
  /**
   * ERR_RULE_OBJECT_NOT_FOUND
   *
   * @param ruleObjectID
   *
   * @return AppException
   */
  public static AppException ERR_RULE_OBJECT_NOT_FOUND(
    final Number ruleObjectID) {

    // Overload for a Number id. The compiler picks it when the static type of the argument is
    // Number.
    return new AppException(ABSTRACTSESSION.ERR_RULE_OBJECT_NOT_FOUND)
      .arg(ruleObjectID);

  }

  // ___________________________________________________________________________
  /**
   * ERR_RULE_OBJECT_NOT_FOUND
   *
   * @param ruleObjectID
   *
   * @return AppException
   */
  public static AppException ERR_RULE_OBJECT_NOT_FOUND(
    final Money ruleObjectID) {

    // Overload for a Money id, sharing the message constant with the Number version. Both give the
    // same message with a differently typed id.
    return new AppException(ABSTRACTSESSION.ERR_RULE_OBJECT_NOT_FOUND)
      .arg(ruleObjectID);

  }

}
