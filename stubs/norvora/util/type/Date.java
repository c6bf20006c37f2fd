// Stand-in for the platform class norvora.util.type.Date, written for this project.
package norvora.util.type;

import norvora.util.exception.AppRuntimeException;
import norvora.util.message.INFRASTRUCTURE;

import java.io.Serializable;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * A calendar date without a time of day. Immutable.
 */
public final class Date implements Comparable<Date>, Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * The date.
   */
  private final LocalDate value;

  private Date(final LocalDate value) {
    this.value = value;
  }

  /**
   * Parses an ISO-8601 date, "YYYYMMDD" (hyphens, as in "YYYY-MM-DD", are also accepted).
   *
   * @param text The text
   * @return The date
   * @throws AppRuntimeException when the text is not a valid date
   */
  public static Date fromISO8601(final String text) {
    final String digits = text == null ? "" : text.trim().replace("-", "");
    if (!digits.matches("[0-9]{8}")) {
      throw invalid(text);
    }
    try {
      return new Date(LocalDate.of(Integer.parseInt(digits.substring(0, 4)),
        Integer.parseInt(digits.substring(4, 6)), Integer.parseInt(digits.substring(6, 8))));
    } catch (final DateTimeException e) {
      throw invalid(text);
    }
  }

  private static AppRuntimeException invalid(final String text) {
    final AppRuntimeException e = new AppRuntimeException(INFRASTRUCTURE.ERR_INVALID_DATE);
    e.getAppException().arg(String.valueOf(text));
    return e;
  }

  /**
   * Returns the date a number of days later (earlier when negative).
   *
   * @param days The number of days
   * @return A new date
   */
  public Date addDays(final int days) {
    return new Date(value.plusDays(days));
  }

  /**
   * Whether this date is after another.
   *
   * @param other The other date
   * @return true when later
   */
  public boolean after(final Date other) {
    return value.isAfter(other.value);
  }

  /**
   * Whether this date is before another.
   *
   * @param other The other date
   * @return true when earlier
   */
  public boolean before(final Date other) {
    return value.isBefore(other.value);
  }

  /**
   * Chronological order.
   */
  @Override
  public int compareTo(final Date other) {
    return value.compareTo(other.value);
  }

  /**
   * Returns a new calendar set to midnight at the start of this date, in the default time zone.
   *
   * @return A calendar the caller may change
   */
  public Calendar getCalendar() {
    return new GregorianCalendar(value.getYear(), value.getMonthValue() - 1,
      value.getDayOfMonth());
  }

  @Override
  public boolean equals(final Object obj) {
    return obj instanceof Date && value.equals(((Date) obj).value);
  }

  @Override
  public int hashCode() {
    return value.hashCode();
  }

  /**
   * The date as "YYYY-MM-DD".
   */
  @Override
  public String toString() {
    return value.toString();
  }
}
