/*
 * Builds AppException objects for the dependency catalog entries, with each factory named exactly
 * after the DEPENDENCY constant it uses. Each factory passes that constant to the AppException
 * constructor and chains one arg call per parameter, in parameter order. It returns the exception
 * without throwing it, so the caller decides whether to throw it or only log it. Where an argument
 * may be numeric or monetary, each such position gets both a Number and a Money overload, so an
 * entry with n such arguments has 2 to the power n factories. The class keeps no state and cannot
 * be instantiated from outside.
 */
package norvora.dependency.message.impl;

import norvora.dependency.message.DEPENDENCY;
import norvora.util.exception.AppException;
import norvora.util.type.CodeTableItemIdentifier;
import norvora.util.type.Money;

/**
 * Creates application exceptions for the dependency message catalog entries.
 */
public final class DEPENDENCYExceptionCreator {

  /**
   * Private constructor to prevent instantiation of this class.
   */
  private DEPENDENCYExceptionCreator() {
    // do nothing
  }

  /**
   * Attaches the identifier as the only argument. Because the method only builds the exception, it
   * has effect only once the caller throws or reports it.
   */
  public static AppException ERR_PRECEDENT_HANDLER_NOT_FOUND(
      CodeTableItemIdentifier arg0) {
    return new AppException(DEPENDENCY.ERR_PRECEDENT_HANDLER_NOT_FOUND).arg(
        arg0);
  }

  /**
   * Same shape as ERR_PRECEDENT_HANDLER_NOT_FOUND but built on the dependent-handler entry, so
   * choosing the wrong one of these two factories yields the other message.
   */
  public static AppException ERR_DEPENDENT_HANDLER_NOT_FOUND(
      CodeTableItemIdentifier arg0) {
    return new AppException(DEPENDENCY.ERR_DEPENDENT_HANDLER_NOT_FOUND).arg(
        arg0);
  }

  /**
   * Chains the CodeTableItemIdentifier first and the String second. Swapping the values at a call
   * site changes which value fills each argument slot, and the compiler cannot catch it, because
   * the two types differ only in position.
   */
  public static AppException WARN_DEPENDENT_NOT_FOUND(
      CodeTableItemIdentifier arg0, String arg1) {
    return new AppException(DEPENDENCY.WARN_DEPENDENT_NOT_FOUND).arg(arg0).arg(
        arg1);
  }

  /**
   * Both strings are attached in the order given. Unlike the numeric entries, this entry has no
   * Money overloads.
   */
  public static AppException INF_DEPENDS_ON(String arg0, String arg1) {
    return new AppException(DEPENDENCY.INF_DEPENDS_ON).arg(arg0).arg(arg1);
  }

  /**
   * Uses the same identifier-then-string order as WARN_DEPENDENT_NOT_FOUND, but on its own catalog
   * entry.
   */
  public static AppException WARN_PRECEDENT_WITH_ZERO_ID_NOT_STORED(
      CodeTableItemIdentifier arg0, String arg1) {
    return new AppException(DEPENDENCY.WARN_PRECEDENT_WITH_ZERO_ID_NOT_STORED)
        .arg(arg0).arg(arg1);
  }

  /**
   * Takes a single String, while INF_FIELD_NAME_VALUE below attaches a second one after it.
   */
  public static AppException INF_FIELD_ACCESS(String arg0) {
    return new AppException(DEPENDENCY.INF_FIELD_ACCESS).arg(arg0);
  }

  public static AppException INF_FIELD_NAME_VALUE(String arg0, String arg1) {
    return new AppException(DEPENDENCY.INF_FIELD_NAME_VALUE).arg(arg0).arg(
        arg1);
  }

  /**
   * First of four overloads covering each Number/Money pairing of the two arguments. For example,
   * a call with an Integer and a Money resolves to the (Number, Money) variant, and two Money
   * values resolve to the (Money, Money) variant. Every variant attaches arg0 then arg1, so they
   * differ only in the static types they accept.
   */
  public static AppException INF_RESULT_CODE_COUNT_MISMATCH(Number arg0,
      Number arg1) {
    return new AppException(DEPENDENCY.INF_RESULT_CODE_COUNT_MISMATCH).arg(arg0)
        .arg(arg1);
  }

  public static AppException INF_RESULT_CODE_COUNT_MISMATCH(Number arg0,
      Money arg1) {
    return new AppException(DEPENDENCY.INF_RESULT_CODE_COUNT_MISMATCH).arg(arg0)
        .arg(arg1);
  }

  public static AppException INF_RESULT_CODE_COUNT_MISMATCH(Money arg0,
      Number arg1) {
    return new AppException(DEPENDENCY.INF_RESULT_CODE_COUNT_MISMATCH).arg(arg0)
        .arg(arg1);
  }

  public static AppException INF_RESULT_CODE_COUNT_MISMATCH(Money arg0,
      Money arg1) {
    return new AppException(DEPENDENCY.INF_RESULT_CODE_COUNT_MISMATCH).arg(arg0)
        .arg(arg1);
  }

  /**
   * Attaches no argument, so the returned exception carries only its catalog entry.
   */
  public static AppException INF_DETAILS_STRUCTS() {
    return new AppException(DEPENDENCY.INF_DETAILS_STRUCTS);
  }

  /**
   * This and the next overload let the single argument be either a Number or a Money. Both attach
   * it the same way.
   */
  public static AppException INF_ARGUMENTS_FOR_INVOCATION(Number arg0) {
    return new AppException(DEPENDENCY.INF_ARGUMENTS_FOR_INVOCATION).arg(arg0);
  }

  public static AppException INF_ARGUMENTS_FOR_INVOCATION(Money arg0) {
    return new AppException(DEPENDENCY.INF_ARGUMENTS_FOR_INVOCATION).arg(arg0);
  }

  /**
   * Attaches no argument and carries only the catalog entry.
   */
  public static AppException INF_BATCH_RESULT_CODES() {
    return new AppException(DEPENDENCY.INF_BATCH_RESULT_CODES);
  }

  /**
   * Four overloads, one per Number/Money pairing of two positions. Every one attaches arg0 before
   * arg1.
   */
  public static AppException INF_BATCH_RESULT_CODE(Number arg0, Number arg1) {
    return new AppException(DEPENDENCY.INF_BATCH_RESULT_CODE).arg(arg0).arg(
        arg1);
  }

  public static AppException INF_BATCH_RESULT_CODE(Number arg0, Money arg1) {
    return new AppException(DEPENDENCY.INF_BATCH_RESULT_CODE).arg(arg0).arg(
        arg1);
  }

  public static AppException INF_BATCH_RESULT_CODE(Money arg0, Number arg1) {
    return new AppException(DEPENDENCY.INF_BATCH_RESULT_CODE).arg(arg0).arg(
        arg1);
  }

  public static AppException INF_BATCH_RESULT_CODE(Money arg0, Money arg1) {
    return new AppException(DEPENDENCY.INF_BATCH_RESULT_CODE).arg(arg0).arg(
        arg1);
  }

  /**
   * Eight overloads cover the 2 x 2 x 2 Number/Money choices for three positions. For example,
   * (Number, Money, Number) is the third variant in the order used here, where the last position
   * changes fastest. The bodies are identical apart from parameter types, so a change to one
   * belongs in all eight.
   */
  public static AppException INF_ERROR_PROCESSING_INVOCATION(Number arg0,
      Number arg1, Number arg2) {
    return new AppException(DEPENDENCY.INF_ERROR_PROCESSING_INVOCATION).arg(
        arg0).arg(arg1).arg(arg2);
  }

  public static AppException INF_ERROR_PROCESSING_INVOCATION(Number arg0,
      Number arg1, Money arg2) {
    return new AppException(DEPENDENCY.INF_ERROR_PROCESSING_INVOCATION).arg(
        arg0).arg(arg1).arg(arg2);
  }

  public static AppException INF_ERROR_PROCESSING_INVOCATION(Number arg0,
      Money arg1, Number arg2) {
    return new AppException(DEPENDENCY.INF_ERROR_PROCESSING_INVOCATION).arg(
        arg0).arg(arg1).arg(arg2);
  }

  public static AppException INF_ERROR_PROCESSING_INVOCATION(Number arg0,
      Money arg1, Money arg2) {
    return new AppException(DEPENDENCY.INF_ERROR_PROCESSING_INVOCATION).arg(
        arg0).arg(arg1).arg(arg2);
  }

  public static AppException INF_ERROR_PROCESSING_INVOCATION(Money arg0,
      Number arg1, Number arg2) {
    return new AppException(DEPENDENCY.INF_ERROR_PROCESSING_INVOCATION).arg(
        arg0).arg(arg1).arg(arg2);
  }

  public static AppException INF_ERROR_PROCESSING_INVOCATION(Money arg0,
      Number arg1, Money arg2) {
    return new AppException(DEPENDENCY.INF_ERROR_PROCESSING_INVOCATION).arg(
        arg0).arg(arg1).arg(arg2);
  }

  public static AppException INF_ERROR_PROCESSING_INVOCATION(Money arg0,
      Money arg1, Number arg2) {
    return new AppException(DEPENDENCY.INF_ERROR_PROCESSING_INVOCATION).arg(
        arg0).arg(arg1).arg(arg2);
  }

  public static AppException INF_ERROR_PROCESSING_INVOCATION(Money arg0,
      Money arg1, Money arg2) {
    return new AppException(DEPENDENCY.INF_ERROR_PROCESSING_INVOCATION).arg(
        arg0).arg(arg1).arg(arg2);
  }

  /**
   * Built with no argument, unlike ERR_BATCH_DEPENDENCY_DELETE_OPERATION, which attaches one
   * numeric or monetary value.
   */
  public static AppException ERR_BATCH_DATABASE_OPERATION() {
    return new AppException(DEPENDENCY.ERR_BATCH_DATABASE_OPERATION);
  }

  /**
   * Again eight overloads, with three arguments attached in order. The overload count doubles with
   * each extra argument that may be a Number or a Money.
   */
  public static AppException INF_RESULT_CODE_COUNT_MISMATCH_DEPENDENCY_DELETE(
      Number arg0, Number arg1, Number arg2) {
    return new AppException(
        DEPENDENCY.INF_RESULT_CODE_COUNT_MISMATCH_DEPENDENCY_DELETE).arg(arg0)
            .arg(arg1).arg(arg2);
  }

  public static AppException INF_RESULT_CODE_COUNT_MISMATCH_DEPENDENCY_DELETE(
      Number arg0, Number arg1, Money arg2) {
    return new AppException(
        DEPENDENCY.INF_RESULT_CODE_COUNT_MISMATCH_DEPENDENCY_DELETE).arg(arg0)
            .arg(arg1).arg(arg2);
  }

  public static AppException INF_RESULT_CODE_COUNT_MISMATCH_DEPENDENCY_DELETE(
      Number arg0, Money arg1, Number arg2) {
    return new AppException(
        DEPENDENCY.INF_RESULT_CODE_COUNT_MISMATCH_DEPENDENCY_DELETE).arg(arg0)
            .arg(arg1).arg(arg2);
  }

  public static AppException INF_RESULT_CODE_COUNT_MISMATCH_DEPENDENCY_DELETE(
      Number arg0, Money arg1, Money arg2) {
    return new AppException(
        DEPENDENCY.INF_RESULT_CODE_COUNT_MISMATCH_DEPENDENCY_DELETE).arg(arg0)
            .arg(arg1).arg(arg2);
  }

  public static AppException INF_RESULT_CODE_COUNT_MISMATCH_DEPENDENCY_DELETE(
      Money arg0, Number arg1, Number arg2) {
    return new AppException(
        DEPENDENCY.INF_RESULT_CODE_COUNT_MISMATCH_DEPENDENCY_DELETE).arg(arg0)
            .arg(arg1).arg(arg2);
  }

  public static AppException INF_RESULT_CODE_COUNT_MISMATCH_DEPENDENCY_DELETE(
      Money arg0, Number arg1, Money arg2) {
    return new AppException(
        DEPENDENCY.INF_RESULT_CODE_COUNT_MISMATCH_DEPENDENCY_DELETE).arg(arg0)
            .arg(arg1).arg(arg2);
  }

  public static AppException INF_RESULT_CODE_COUNT_MISMATCH_DEPENDENCY_DELETE(
      Money arg0, Money arg1, Number arg2) {
    return new AppException(
        DEPENDENCY.INF_RESULT_CODE_COUNT_MISMATCH_DEPENDENCY_DELETE).arg(arg0)
            .arg(arg1).arg(arg2);
  }

  public static AppException INF_RESULT_CODE_COUNT_MISMATCH_DEPENDENCY_DELETE(
      Money arg0, Money arg1, Money arg2) {
    return new AppException(
        DEPENDENCY.INF_RESULT_CODE_COUNT_MISMATCH_DEPENDENCY_DELETE).arg(arg0)
            .arg(arg1).arg(arg2);
  }

  /**
   * Sixteen overloads (2 to the fourth power), one for each Number/Money choice over four
   * positions, listed with the last position changing fastest. For instance, (Money, Number,
   * Money, Number) is the eleventh. Each attaches arg0 through arg3 in that order.
   */
  public static AppException INF_ERROR_BATCH_DELETE_DEPENDENCY(Number arg0,
      Number arg1, Number arg2, Number arg3) {
    return new AppException(DEPENDENCY.INF_ERROR_BATCH_DELETE_DEPENDENCY).arg(
        arg0).arg(arg1).arg(arg2).arg(arg3);
  }

  public static AppException INF_ERROR_BATCH_DELETE_DEPENDENCY(Number arg0,
      Number arg1, Number arg2, Money arg3) {
    return new AppException(DEPENDENCY.INF_ERROR_BATCH_DELETE_DEPENDENCY).arg(
        arg0).arg(arg1).arg(arg2).arg(arg3);
  }

  public static AppException INF_ERROR_BATCH_DELETE_DEPENDENCY(Number arg0,
      Number arg1, Money arg2, Number arg3) {
    return new AppException(DEPENDENCY.INF_ERROR_BATCH_DELETE_DEPENDENCY).arg(
        arg0).arg(arg1).arg(arg2).arg(arg3);
  }

  public static AppException INF_ERROR_BATCH_DELETE_DEPENDENCY(Number arg0,
      Number arg1, Money arg2, Money arg3) {
    return new AppException(DEPENDENCY.INF_ERROR_BATCH_DELETE_DEPENDENCY).arg(
        arg0).arg(arg1).arg(arg2).arg(arg3);
  }

  public static AppException INF_ERROR_BATCH_DELETE_DEPENDENCY(Number arg0,
      Money arg1, Number arg2, Number arg3) {
    return new AppException(DEPENDENCY.INF_ERROR_BATCH_DELETE_DEPENDENCY).arg(
        arg0).arg(arg1).arg(arg2).arg(arg3);
  }

  public static AppException INF_ERROR_BATCH_DELETE_DEPENDENCY(Number arg0,
      Money arg1, Number arg2, Money arg3) {
    return new AppException(DEPENDENCY.INF_ERROR_BATCH_DELETE_DEPENDENCY).arg(
        arg0).arg(arg1).arg(arg2).arg(arg3);
  }

  public static AppException INF_ERROR_BATCH_DELETE_DEPENDENCY(Number arg0,
      Money arg1, Money arg2, Number arg3) {
    return new AppException(DEPENDENCY.INF_ERROR_BATCH_DELETE_DEPENDENCY).arg(
        arg0).arg(arg1).arg(arg2).arg(arg3);
  }

  public static AppException INF_ERROR_BATCH_DELETE_DEPENDENCY(Number arg0,
      Money arg1, Money arg2, Money arg3) {
    return new AppException(DEPENDENCY.INF_ERROR_BATCH_DELETE_DEPENDENCY).arg(
        arg0).arg(arg1).arg(arg2).arg(arg3);
  }

  public static AppException INF_ERROR_BATCH_DELETE_DEPENDENCY(Money arg0,
      Number arg1, Number arg2, Number arg3) {
    return new AppException(DEPENDENCY.INF_ERROR_BATCH_DELETE_DEPENDENCY).arg(
        arg0).arg(arg1).arg(arg2).arg(arg3);
  }

  public static AppException INF_ERROR_BATCH_DELETE_DEPENDENCY(Money arg0,
      Number arg1, Number arg2, Money arg3) {
    return new AppException(DEPENDENCY.INF_ERROR_BATCH_DELETE_DEPENDENCY).arg(
        arg0).arg(arg1).arg(arg2).arg(arg3);
  }

  public static AppException INF_ERROR_BATCH_DELETE_DEPENDENCY(Money arg0,
      Number arg1, Money arg2, Number arg3) {
    return new AppException(DEPENDENCY.INF_ERROR_BATCH_DELETE_DEPENDENCY).arg(
        arg0).arg(arg1).arg(arg2).arg(arg3);
  }

  public static AppException INF_ERROR_BATCH_DELETE_DEPENDENCY(Money arg0,
      Number arg1, Money arg2, Money arg3) {
    return new AppException(DEPENDENCY.INF_ERROR_BATCH_DELETE_DEPENDENCY).arg(
        arg0).arg(arg1).arg(arg2).arg(arg3);
  }

  public static AppException INF_ERROR_BATCH_DELETE_DEPENDENCY(Money arg0,
      Money arg1, Number arg2, Number arg3) {
    return new AppException(DEPENDENCY.INF_ERROR_BATCH_DELETE_DEPENDENCY).arg(
        arg0).arg(arg1).arg(arg2).arg(arg3);
  }

  public static AppException INF_ERROR_BATCH_DELETE_DEPENDENCY(Money arg0,
      Money arg1, Number arg2, Money arg3) {
    return new AppException(DEPENDENCY.INF_ERROR_BATCH_DELETE_DEPENDENCY).arg(
        arg0).arg(arg1).arg(arg2).arg(arg3);
  }

  public static AppException INF_ERROR_BATCH_DELETE_DEPENDENCY(Money arg0,
      Money arg1, Money arg2, Number arg3) {
    return new AppException(DEPENDENCY.INF_ERROR_BATCH_DELETE_DEPENDENCY).arg(
        arg0).arg(arg1).arg(arg2).arg(arg3);
  }

  /**
   * Last of the sixteen, taking all four arguments as Money.
   */
  public static AppException INF_ERROR_BATCH_DELETE_DEPENDENCY(Money arg0,
      Money arg1, Money arg2, Money arg3) {
    return new AppException(DEPENDENCY.INF_ERROR_BATCH_DELETE_DEPENDENCY).arg(
        arg0).arg(arg1).arg(arg2).arg(arg3);
  }

  /**
   * Takes a single argument, which the next overload lets be a Money instead of a Number, as with
   * INF_ARGUMENTS_FOR_INVOCATION.
   */
  public static AppException ERR_BATCH_DEPENDENCY_DELETE_OPERATION(Number arg0) {
    return new AppException(DEPENDENCY.ERR_BATCH_DEPENDENCY_DELETE_OPERATION)
        .arg(arg0);
  }

  public static AppException ERR_BATCH_DEPENDENCY_DELETE_OPERATION(Money arg0) {
    return new AppException(DEPENDENCY.ERR_BATCH_DEPENDENCY_DELETE_OPERATION)
        .arg(arg0);
  }

  /**
   * Takes one String and has no Money variant. The string is attached as the only argument.
   */
  public static AppException INF_OUTDATING_DEPENDENT(String arg0) {
    return new AppException(DEPENDENCY.INF_OUTDATING_DEPENDENT).arg(arg0);
  }

  public static AppException INF_CONTRIBUTING_PRECEDENT(String arg0) {
    return new AppException(DEPENDENCY.INF_CONTRIBUTING_PRECEDENT).arg(arg0);
  }

  /**
   * Attaches no argument and carries only the catalog entry.
   */
  public static AppException
      INF_PRECEDENT_CHANGE_ITEMS_RECORDED_FOR_BATCH_PROCESSING() {
    return new AppException(
        DEPENDENCY.INF_PRECEDENT_CHANGE_ITEMS_RECORDED_FOR_BATCH_PROCESSING);
  }

  public static AppException HASHCODE_OVERSIZE_VALUE() {
    return new AppException(DEPENDENCY.HASHCODE_OVERSIZE_VALUE);
  }

  /**
   * Attaches no argument, so the catalog entry alone identifies the message.
   */
  public static AppException INF_STORED_DEPENDENCIES() {
    return new AppException(DEPENDENCY.INF_STORED_DEPENDENCIES);
  }

  /**
   * Attaches two strings, arg0 first and then arg1.
   */
  public static AppException INF_RULE_SET_DEPENDENCY(String arg0, String arg1) {
    return new AppException(DEPENDENCY.INF_RULE_SET_DEPENDENCY).arg(arg0).arg(
        arg1);
  }

  /**
   * Attaches no argument, so the exception itself names no group.
   */
  public static AppException ERR_RULE_SET_GROUP_NOT_FOUND() {
    return new AppException(DEPENDENCY.ERR_RULE_SET_GROUP_NOT_FOUND);
  }

}
