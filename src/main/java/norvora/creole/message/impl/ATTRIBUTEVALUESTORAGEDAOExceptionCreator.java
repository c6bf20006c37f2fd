/*
 * Builds the exception for a failed attribute retrieval. It is overloaded so the attribute id can
 * be a Number or a Money. Both overloads share one message constant and pass the id as the only
 * argument.
 */
package norvora.creole.message.impl;

import norvora.creole.message.ATTRIBUTEVALUESTORAGEDAO;
import norvora.util.exception.AppException;
import norvora.util.type.Money;

/**
 * Message exception creator for class norvora.creole.message.ATTRIBUTEVALUESTORAGEDAO
 */
public final class ATTRIBUTEVALUESTORAGEDAOExceptionCreator {

  // ___________________________________________________________________________
  /**
   * Private constructor.
   */
  private ATTRIBUTEVALUESTORAGEDAOExceptionCreator() {
    // empty
  }

  // ___________________________________________________________________________
  /**
   * ERR_RETRIEVING_ATTRIBUTE
   *
   * @param attributeId
   *
   * @return AppException
   */
  public static AppException ERR_RETRIEVING_ATTRIBUTE(
    final Number attributeId) {

    // Overload for a Number id, selected when the static type of the argument is Number.
    return new AppException(
      ATTRIBUTEVALUESTORAGEDAO.ERR_RETRIEVING_ATTRIBUTE).arg(attributeId);

  }

  // ___________________________________________________________________________
  /**
   * ERR_RETRIEVING_ATTRIBUTE
   *
   * @param attributeId
   *
   * @return AppException
   */
  public static AppException ERR_RETRIEVING_ATTRIBUTE(
    final Money attributeId) {

    // Overload for a Money id, identical to the one above apart from the parameter type.
    return new AppException(
      ATTRIBUTEVALUESTORAGEDAO.ERR_RETRIEVING_ATTRIBUTE).arg(attributeId);

  }

}
