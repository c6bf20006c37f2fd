/*
 * Static factories that each wrap one TIMELINE message constant in a new AppException and return
 * it unthrown. Besides the error messages, the constants FROM, TO, VALUE, BEGINNING_OF_TIME and
 * END_OF_TIME are wrapped the same way, with no arguments.
 */
package norvora.creole.message.impl;

import norvora.creole.message.TIMELINE;
import norvora.util.exception.AppException;

public final class TIMELINEExceptionCreator {

  private TIMELINEExceptionCreator() {
  }

  /**
   * The three arguments are attached by chained arg calls in the order given, so arg1, arg2 and
   * arg3 fill the message's arguments in that order.
   */
  public static AppException ERR_MULTIPLE_VALUES_SPECIFIED_AS_VALID_FROM_START_DATE(
    String arg1, String arg2, String arg3) {

    return new AppException(
      TIMELINE.ERR_MULTIPLE_VALUES_SPECIFIED_AS_VALID_FROM_START_DATE)
        .arg(arg1).arg(arg2).arg(arg3);
  }

  public static AppException ERR_NO_TIMELINE_INTERVALS_PROVIDED() {

    return new AppException(
      TIMELINE.ERR_NO_TIMELINE_INTERVALS_PROVIDED);
  }

  public static AppException ERR_NO_VALUE_SPECIFIED_FOR_INTERVAL() {

    return new AppException(
      TIMELINE.ERR_NO_VALUE_SPECIFIED_FOR_INTERVAL);
  }

  public static AppException FROM() {

    return new AppException(TIMELINE.FROM);
  }

  public static AppException TO() {

    return new AppException(TIMELINE.TO);
  }

  public static AppException VALUE() {

    return new AppException(TIMELINE.VALUE);
  }

  public static AppException BEGINNING_OF_TIME() {

    return new AppException(TIMELINE.BEGINNING_OF_TIME);
  }

  public static AppException END_OF_TIME() {

    return new AppException(TIMELINE.END_OF_TIME);
  }
}
