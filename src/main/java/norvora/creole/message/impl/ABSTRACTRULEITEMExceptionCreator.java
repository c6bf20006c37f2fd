/*
 * Factories for rule item errors: a type that cannot be resolved, a child method with an unfitting
 * return type, duplicate annotations and a discouraged name. Each builds a new AppException from
 * its message constant. It then calls arg once per parameter, in the order the parameters are
 * declared.
 */
package norvora.creole.message.impl;

import norvora.creole.message.ABSTRACTRULEITEM;
import norvora.util.exception.AppException;

/**
 * Message exception creator for class norvora.creole.message.ABSTRACTRULEITEM
 */
public final class ABSTRACTRULEITEMExceptionCreator {

  // ___________________________________________________________________________
  /**
   * Private constructor.
   */
  private ABSTRACTRULEITEMExceptionCreator() {
    // empty
  }

  // ___________________________________________________________________________
  /**
   * PROBLEM_RESOLVING_TYPE
   *
   * @param typeName
   *
   * @return AppException
   */
  public static AppException PROBLEM_RESOLVING_TYPE(final String typeName) {

    // The unresolved type name is the only argument.
    return new AppException(ABSTRACTRULEITEM.PROBLEM_RESOLVING_TYPE)
      .arg(typeName);

  }

  // ___________________________________________________________________________
  /**
   * INVALID_CHILD_RETURN_TYPE
   *
   * @param methodName
   * @param itemTypeDescription
   * @param returnTypeDescription
   *
   * @return AppException
   */
  public static AppException INVALID_CHILD_RETURN_TYPE(
    final String methodName, final String itemTypeDescription,
    final String returnTypeDescription) {

    // Three arguments are chained in a fixed order: method name, then item type description, then
    // return type description. Swapping the parameters at a call site would swap them in the
    // message too.
    return new AppException(ABSTRACTRULEITEM.INVALID_CHILD_RETURN_TYPE)
      .arg(methodName).arg(itemTypeDescription).arg(returnTypeDescription);

  }

  // ___________________________________________________________________________
  /**
   * DUPLICATE_ANNOTATION
   *
   * @param annotationName
   *
   * @return AppException
   */
  public static AppException DUPLICATE_ANNOTATION(
    final String annotationName) {

    // The annotation name is the only argument. Detecting the duplicate is left to the caller.
    return new AppException(ABSTRACTRULEITEM.DUPLICATE_ANNOTATION)
      .arg(annotationName);

  }

  // ___________________________________________________________________________
  /**
   * NAME_DISCOURAGED
   *
   * @param name
   *
   * @return AppException
   */
  public static AppException NAME_DISCOURAGED(final String name) {

    // Only the name is passed. Nothing here decides whether the result is thrown or merely
    // recorded.
    return new AppException(ABSTRACTRULEITEM.NAME_DISCOURAGED).arg(name);

  }

}
