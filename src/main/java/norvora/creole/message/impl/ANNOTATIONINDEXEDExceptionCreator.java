/*
 * Two factories without arguments for the indexed annotation. One is an error for annotating
 * something other than a rule attribute; the other is an informational message about indexing for
 * database searches. Both return a new AppException on each call.
 */
package norvora.creole.message.impl;

import norvora.creole.message.ANNOTATIONINDEXED;
import norvora.util.exception.AppException;

/**
 * Message exception creator for class norvora.creole.message.ANNOTATIONINDEXED
 */
public final class ANNOTATIONINDEXEDExceptionCreator {

  // ___________________________________________________________________________
  /**
   * Private constructor.
   */
  private ANNOTATIONINDEXEDExceptionCreator() {
    // empty
  }

  // ___________________________________________________________________________
  /**
   * ERR_ANNOTATED_ITEM_MUST_BE_RULE_ATTRIBUTE
   *
   * @return AppException
   */
  public static AppException ERR_ANNOTATED_ITEM_MUST_BE_RULE_ATTRIBUTE() {

    // Takes no arguments, so the wrongly annotated item is not named.
    return new AppException(
      ANNOTATIONINDEXED.ERR_ANNOTATED_ITEM_MUST_BE_RULE_ATTRIBUTE);

  }

  // ___________________________________________________________________________
  /**
   * INF_INDEXED_TO_SUPPORT_FASTER_DATABASE_SEARCHES
   *
   * @return AppException
   */
  public static AppException INF_INDEXED_TO_SUPPORT_FASTER_DATABASE_SEARCHES() {

    // An informational constant, built through the exception type like the error above.
    return new AppException(
      ANNOTATIONINDEXED.INF_INDEXED_TO_SUPPORT_FASTER_DATABASE_SEARCHES);

  }

}
