// Stand-in for the platform class norvora.util.resources.Locale, written for this project.
package norvora.util.resources;

import norvora.util.type.Date;
import norvora.util.type.DateTime;

import java.text.SimpleDateFormat;

/**
 * Locale-dependent formatting.
 */
public final class Locale {

  private Locale() {
  }

  /**
   * Formats a date with a {@link SimpleDateFormat} pattern, e.g. "yyyyMMdd".
   *
   * @param date The date
   * @param pattern The pattern
   * @return The text
   */
  public static String getFormattedDate(final Date date, final String pattern) {
    return new SimpleDateFormat(pattern).format(date.getCalendar().getTime());
  }

  /**
   * Formats a date-time, in the default time zone, with a {@link SimpleDateFormat} pattern.
   *
   * @param dateTime The date-time
   * @param pattern The pattern
   * @return The text
   */
  public static String getFormattedDateTime(final DateTime dateTime, final String pattern) {
    return new SimpleDateFormat(pattern).format(dateTime.getCalendar().getTime());
  }
}
