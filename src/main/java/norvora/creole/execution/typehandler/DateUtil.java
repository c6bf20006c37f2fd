package norvora.creole.execution.typehandler;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.Date;
import norvora.util.type.DateTime;

/**
 * Static helpers giving the digit forms used for date XML text and for date storage hash codes.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public class DateUtil {

  /**
   * Outputs a {@link Date} instance as a String formatted as
   * 'yyyyMMdd'.
   * 
   * @param date the date instance to format as a string.
   * @return the formatted date as a string.
   */
  public static String toYYYYMMDD(Date date) {

    // Always 8 digits for four-digit years: 4 year, 2 month, 2 day.
    return norvora.util.resources.Locale.getFormattedDate(date, "yyyyMMdd");

  }

  /**
   * Outputs a {@link DateTime} instance as a String formatted as
   * 'yyyyMMddTHHmmss'.
   * 
   * @param dateTime the date time instance to format as a string.
   * @return the formatted date as a string.
   */
  public static String toYYYYMMDDTHHmmss(DateTime dateTime) {

    // 'T' is quoted so it is output literally. That gives 15 characters: 8 date digits, T, 6 time
    // digits.
    return norvora.util.resources.Locale.getFormattedDateTime(dateTime,
        "yyyyMMdd'T'HHmmss");
  }
}
