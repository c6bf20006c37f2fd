/*
 * Two factories for attribute value recalculation: one error and one informational text. Each
 * takes the attribute name as its only argument and returns a new AppException.
 */
package norvora.creole.message.impl;

import norvora.creole.message.ATTRIBUTEVALUERECALCULATOR;
import norvora.util.exception.AppException;

/**
 * Message exception creator for class norvora.creole.message.ATTRIBUTEVALUERECALCULATOR
 */
public final class ATTRIBUTEVALUERECALCULATORExceptionCreator {

  // ___________________________________________________________________________
  /**
   * Private constructor.
   */
  private ATTRIBUTEVALUERECALCULATORExceptionCreator() {
    // empty
  }

  // ___________________________________________________________________________
  /**
   * ERR_ERROR_RECALCULATING
   *
   * @param attributeName
   *
   * @return AppException
   */
  public static AppException ERR_ERROR_RECALCULATING(
    final String attributeName) {

    // The attribute name whose recalculation failed is the only argument.
    return new AppException(
      ATTRIBUTEVALUERECALCULATOR.ERR_ERROR_RECALCULATING).arg(attributeName);

  }

  // ___________________________________________________________________________
  /**
   * INFO_TO_STRING
   *
   * @param attName
   *
   * @return AppException
   */
  public static AppException INFO_TO_STRING(final String attName) {

    // Same single-argument shape as the error above, but bound to an informational constant.
    return new AppException(ATTRIBUTEVALUERECALCULATOR.INFO_TO_STRING)
      .arg(attName);

  }

}
