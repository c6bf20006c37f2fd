/*
 * Supplies exceptions for list-processing expressions whose fixed list has too few items. The
 * zero-item case and the one-item case each have their own message constant.
 */
package norvora.creole.message.impl;

import norvora.creole.message.ABSTRACTLISTPROCESSOR;
import norvora.util.exception.AppException;

/**
 * Message exception creator for class norvora.creole.message.ABSTRACTLISTPROCESSOR
 */
public final class ABSTRACTLISTPROCESSORExceptionCreator {

  // ___________________________________________________________________________
  /**
   * Private constructor.
   */
  private ABSTRACTLISTPROCESSORExceptionCreator() {
    // empty
  }

  // ___________________________________________________________________________
  /**
   * EXPRESSION_OPERATES_ON_FIXED_LIST_WITH_NO_ITEMS
   *
   * @return AppException
   */
  public static AppException EXPRESSION_OPERATES_ON_FIXED_LIST_WITH_NO_ITEMS() {

    // Covers the zero-item case. It takes no arguments, so the message cannot report the list or
    // the expression involved.
    return new AppException(
      ABSTRACTLISTPROCESSOR.EXPRESSION_OPERATES_ON_FIXED_LIST_WITH_NO_ITEMS);

  }

  // ___________________________________________________________________________
  /**
   * EXPRESSION_OPERATES_ON_FIXED_LIST_WITH_ONE_ITEM
   *
   * @return AppException
   */
  public static AppException EXPRESSION_OPERATES_ON_FIXED_LIST_WITH_ONE_ITEM() {

    // Kept separate from the zero-item factory so that callers choose by the list size they found.
    // For example, size 0 selects the method above and size 1 selects this one.
    return new AppException(
      ABSTRACTLISTPROCESSOR.EXPRESSION_OPERATES_ON_FIXED_LIST_WITH_ONE_ITEM);

  }

}
