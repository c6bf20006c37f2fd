// Stand-in for the platform class norvora.util.type.DateTime, written for this project.
package norvora.util.type;

import norvora.util.exception.AppRuntimeException;
import norvora.util.message.INFRASTRUCTURE;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * An instant, to the millisecond, shown in the default time zone. Immutable.
 */
public final class DateTime implements Comparable<DateTime>, Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * The "not set" value (the start of 1970, UTC), the default of struct fields.
   */
  public static final DateTime kZeroDateTime = new DateTime(0L);

  /**
   * Milliseconds since the start of 1970, UTC.
   */
  private final long millis;

  /**
   * Creates a date-time.
   *
   * @param millis Milliseconds since the start of 1970, UTC
   */
  public DateTime(final long millis) {
    this.millis = millis;
  }

  /**
   * Returns the current date-time.
   *
   * @return Now
   */
  public static DateTime getCurrentDateTime() {
    return new DateTime(System.currentTimeMillis());
  }

  /**
   * Parses an ISO-8601 date-time in the default time zone, "YYYYMMDDTHHMMSS" (hyphens and colons,
   * as in "YYYY-MM-DDTHH:MM:SS", are also accepted).
   *
   * @param text The text
   * @return The date-time
   * @throws AppRuntimeException when the text is not a valid date-time
   */
  public static DateTime fromISO8601(final String text) {
    final String compact = text == null ? "" : text.trim().replace("-", "").replace(":", "");
    if (compact.matches("[0-9]{8}T[0-9]{6}")) {
      final SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
      format.setLenient(false);
      try {
        return new DateTime(format.parse(compact).getTime());
      } catch (final ParseException e) {
        // reported below
      }
    }
    final AppRuntimeException e = new AppRuntimeException(INFRASTRUCTURE.ERR_INVALID_DATETIME);
    e.getAppException().arg(String.valueOf(text));
    throw e;
  }

  /**
   * Chronological order.
   */
  @Override
  public int compareTo(final DateTime other) {
    return Long.compare(millis, other.millis);
  }

  /**
   * Whether this date-time is after another.
   *
   * @param other The other date-time
   * @return true when later
   */
  public boolean after(final DateTime other) {
    return millis > other.millis;
  }

  /**
   * Whether this date-time is before another.
   *
   * @param other The other date-time
   * @return true when earlier
   */
  public boolean before(final DateTime other) {
    return millis < other.millis;
  }

  /**
   * Returns a new calendar set to this instant, in the default time zone.
   *
   * @return A calendar the caller may change
   */
  public Calendar getCalendar() {
    final Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(millis);
    return calendar;
  }

  @Override
  public boolean equals(final Object obj) {
    return obj instanceof DateTime && millis == ((DateTime) obj).millis;
  }

  @Override
  public int hashCode() {
    return Long.hashCode(millis);
  }

  /**
   * The date-time as "YYYY-MM-DDTHH:MM:SS" in the default time zone.
   */
  @Override
  public String toString() {
    return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new java.util.Date(millis));
  }
}
