/*
 * Static factories for rule object failures and informational messages, each returning a fresh
 * AppException bound to a constant in the matching message class. Factories that take arguments
 * chain arg in parameter order. The attribute-not-found factory has two overloads, taking the
 * object id as either a Number or a Money. The compiler picks the overload from the static type of
 * the argument. Informational INF_ constants are built the same way as the errors.
 */
package norvora.creole.message.impl;

import norvora.creole.message.ABSTRACTRULEOBJECT;
import norvora.util.exception.AppException;
import norvora.util.type.Money;

/**
 * Message exception creator for class norvora.creole.message.ABSTRACTRULEOBJECT
 */
public final class ABSTRACTRULEOBJECTExceptionCreator {

  // ___________________________________________________________________________
  /**
   * Private constructor.
   */
  private ABSTRACTRULEOBJECTExceptionCreator() {
    // empty
  }

  // ___________________________________________________________________________
  /**
   * ATTRIBUTE_NOT_FOUND_ON_RULE_OBJECT
   *
   * @param attName
   * @param ruleObjectId
   * @param className
   *
   * @return AppException
   */
  public static AppException ATTRIBUTE_NOT_FOUND_ON_RULE_OBJECT(
    final String attName, final Number ruleObjectId, final String className) {

    // Overload for a Number id. Attribute name, object id and class name are chained in that
    // order.
    return new AppException(
      ABSTRACTRULEOBJECT.ATTRIBUTE_NOT_FOUND_ON_RULE_OBJECT)
        .arg(attName).arg(ruleObjectId).arg(className);

  }

  // ___________________________________________________________________________
  /**
   * ATTRIBUTE_NOT_FOUND_ON_RULE_OBJECT
   *
   * @param attName
   * @param ruleObjectId
   * @param className
   *
   * @return AppException
   */
  public static AppException ATTRIBUTE_NOT_FOUND_ON_RULE_OBJECT(
    final String attName, final Money ruleObjectId, final String className) {

    // Overload for a Money id, with the same argument order as the Number version. Callers holding
    // a Money id can pass it directly.
    return new AppException(
      ABSTRACTRULEOBJECT.ATTRIBUTE_NOT_FOUND_ON_RULE_OBJECT)
        .arg(attName).arg(ruleObjectId).arg(className);

  }

  // ___________________________________________________________________________
  /**
   * ERR_RULE_OBJECT_CREATED_FROM_RULE_ATTRIBUTE_CALCULATION
   *
   * @return AppException
   */
  public static AppException ERR_RULE_OBJECT_CREATED_FROM_RULE_ATTRIBUTE_CALCULATION() {

    // Takes no arguments, so the message constant alone conveys the failure.
    return new AppException(
      ABSTRACTRULEOBJECT.ERR_RULE_OBJECT_CREATED_FROM_RULE_ATTRIBUTE_CALCULATION);

  }

  // ___________________________________________________________________________
  /**
   * ERR_CALCULATING_DESCRIPTION
   *
   * @return AppException
   */
  public static AppException ERR_CALCULATING_DESCRIPTION() {

    // Takes no arguments, and this factory accepts no underlying cause.
    return new AppException(
      ABSTRACTRULEOBJECT.ERR_CALCULATING_DESCRIPTION);

  }

  // ___________________________________________________________________________
  /**
   * ERR_NULL_SESSION
   *
   * @return AppException
   */
  public static AppException ERR_NULL_SESSION() {

    // Built for a null session. It takes nothing, because the missing session is the whole
    // message.
    return new AppException(ABSTRACTRULEOBJECT.ERR_NULL_SESSION);

  }

  // ___________________________________________________________________________
  /**
   * ERR_RULE_OBJECT_REMOVED
   *
   * @return AppException
   */
  public static AppException ERR_RULE_OBJECT_REMOVED() {

    // Takes no arguments, so the removed object itself is not identified in the message.
    return new AppException(ABSTRACTRULEOBJECT.ERR_RULE_OBJECT_REMOVED);

  }

  // ___________________________________________________________________________
  /**
   * ERR_ID_NOT_SET
   *
   * @return AppException
   */
  public static AppException ERR_ID_NOT_SET() {

    // Takes no arguments, so the missing id cannot be reported and only the constant is used.
    return new AppException(ABSTRACTRULEOBJECT.ERR_ID_NOT_SET);

  }

  // ___________________________________________________________________________
  /**
   * DUMP_OUT_RULE_OBJECTS_MUST_SPECIFY_OUTPUT_DIRECTORY
   *
   * @return AppException
   */
  public static AppException DUMP_OUT_RULE_OBJECTS_MUST_SPECIFY_OUTPUT_DIRECTORY() {

    // Takes no arguments, since a missing output directory has no value to report.
    return new AppException(
      ABSTRACTRULEOBJECT.DUMP_OUT_RULE_OBJECTS_MUST_SPECIFY_OUTPUT_DIRECTORY);

  }

  // ___________________________________________________________________________
  /**
   * INF_OUTPUT_DIRECTORY
   *
   * @return AppException
   */
  public static AppException INF_OUTPUT_DIRECTORY() {

    // An INF_ constant, built the same way as an error. It takes no argument, so the directory
    // path is not included.
    return new AppException(ABSTRACTRULEOBJECT.INF_OUTPUT_DIRECTORY);

  }

  // ___________________________________________________________________________
  /**
   * INF_NOT_CREATED
   *
   * @return AppException
   */
  public static AppException INF_NOT_CREATED() {

    // Informational constant with no arguments.
    return new AppException(ABSTRACTRULEOBJECT.INF_NOT_CREATED);

  }

  // ___________________________________________________________________________
  /**
   * INF_OUTPUT_DIR_NOT_SET
   *
   * @return AppException
   */
  public static AppException INF_OUTPUT_DIR_NOT_SET() {

    // Informational constant with no arguments, distinct from the output-directory message above.
    return new AppException(ABSTRACTRULEOBJECT.INF_OUTPUT_DIR_NOT_SET);

  }

  // ___________________________________________________________________________
  /**
   * ERR_NOT_FOUND
   *
   * @return AppException
   */
  public static AppException ERR_NOT_FOUND() {

    // Takes no arguments, so the message does not say what was not found.
    return new AppException(ABSTRACTRULEOBJECT.ERR_NOT_FOUND);

  }

  // ___________________________________________________________________________
  /**
   * ERR_READING_XML_VALUE
   *
   * @return AppException
   */
  public static AppException ERR_READING_XML_VALUE() {

    // Takes no arguments, so neither the XML element nor the value read is passed along.
    return new AppException(ABSTRACTRULEOBJECT.ERR_READING_XML_VALUE);

  }

  // ___________________________________________________________________________
  /**
   * ERR_ATTRIBUTE_INDEX_NOT_FOUND
   *
   * @param attributeName
   *
   * @return AppException
   */
  public static AppException ERR_ATTRIBUTE_INDEX_NOT_FOUND(
    final String attributeName) {

    // The attribute name whose index lookup failed is the only argument.
    return new AppException(
      ABSTRACTRULEOBJECT.ERR_ATTRIBUTE_INDEX_NOT_FOUND).arg(attributeName);

  }

  // ___________________________________________________________________________
  /**
   * ERR_RULE_CLASS_INDEX_NOT_FOUND
   *
   * @param ruleClassName
   *
   * @return AppException
   */
  public static AppException ERR_RULE_CLASS_INDEX_NOT_FOUND(
    final String ruleClassName) {

    // The rule class name is the only argument.
    return new AppException(
      ABSTRACTRULEOBJECT.ERR_RULE_CLASS_INDEX_NOT_FOUND).arg(ruleClassName);

  }

  // ___________________________________________________________________________
  /**
   * ERR_RULE_SET_INDEX_NOT_FOUND
   *
   * @param className
   *
   * @return AppException
   */
  public static AppException ERR_RULE_SET_INDEX_NOT_FOUND(
    final String className) {

    // The only argument is the parameter named className, chained once, although the constant
    // refers to a rule set index.
    return new AppException(ABSTRACTRULEOBJECT.ERR_RULE_SET_INDEX_NOT_FOUND)
      .arg(className);

  }

}
