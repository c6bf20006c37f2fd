/*
 * Holds static factories for the CODETABLEITEM message constants. Each one builds a new
 * AppException from its constant, chains arg for every String parameter in declared order, and
 * returns it for the caller to throw. The factories share no state, so they can be called in any
 * order.
 */
package norvora.creole.message.impl;

import norvora.creole.message.CODETABLEITEM;
import norvora.util.exception.AppException;

public final class CODETABLEITEMExceptionCreator {

  /**
   * This class should not be instantiated.
   */
  private CODETABLEITEMExceptionCreator() {

    // empty
  }
  
  public static AppException UNSPECIFIED_CODE (
    final java.lang.String value1
  ) {
    return new AppException(CODETABLEITEM.UNSPECIFIED_CODE)
      .arg(value1);
  }
  
  public static AppException ERR_CODE_NOT_IN_CODETABLE (
    final java.lang.String value1, 
    final java.lang.String value2
  ) {
    return new AppException(CODETABLEITEM.ERR_CODE_NOT_IN_CODETABLE)
      .arg(value1)
      .arg(value2);
  }
  
  public static AppException ERR_NO_DATABASE_TRANSACTION (
    final java.lang.String value1, 
    final java.lang.String value2
  ) {
    return new AppException(CODETABLEITEM.ERR_NO_DATABASE_TRANSACTION)
      .arg(value1)
      .arg(value2);
  }
  
  public static AppException ERR_DECODING_CODETABLE (
    final java.lang.String value1, 
    final java.lang.String value2
  ) {
    return new AppException(CODETABLEITEM.ERR_DECODING_CODETABLE)
      .arg(value1)
      .arg(value2);
  }
  
  /**
   * This factory is built exactly like the error factories above, even though its constant carries
   * the INF prefix. The class applies no severity of its own.
   */
  public static AppException INF_UNABLE_TO_DECODE_CODETABLE (
    final java.lang.String value1, 
    final java.lang.String value2
  ) {
    return new AppException(CODETABLEITEM.INF_UNABLE_TO_DECODE_CODETABLE)
      .arg(value1)
      .arg(value2);
  }
  
}
