/*
 * Static factories that build AppExceptions for TYPEHANDLERREGISTRY messages and return them
 * unthrown. Each String parameter is attached with arg.
 */
package norvora.creole.message.impl;

import norvora.creole.message.TYPEHANDLERREGISTRY;
import norvora.util.exception.AppException;

public final class TYPEHANDLERREGISTRYExceptionCreator {

  private TYPEHANDLERREGISTRYExceptionCreator() {
  }

  public static AppException NO_HANDLER_FOR_VALUE(String arg1) {

    return new AppException(
      TYPEHANDLERREGISTRY.NO_HANDLER_FOR_VALUE).arg(arg1);
  }

  /**
   * arg1 is attached before arg2, so the message receives them in that order.
   */
  public static AppException MULTIPLE_HANDLERS_FOR_VALUE(String arg1,
      String arg2) {

    return new AppException(
      TYPEHANDLERREGISTRY.MULTIPLE_HANDLERS_FOR_VALUE)
        .arg(arg1).arg(arg2);
  }

  public static AppException NO_HANDLER_FOR_XML_ELEMENT(String arg1) {

    return new AppException(
      TYPEHANDLERREGISTRY.NO_HANDLER_FOR_XML_ELEMENT)
        .arg(arg1);
  }
}
