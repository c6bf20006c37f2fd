// Stand-in for the platform class norvora.util.type.FrequencyPattern, written for this project.
package norvora.util.type;

import norvora.util.exception.AppRuntimeException;
import norvora.util.message.INFRASTRUCTURE;

import java.io.Serializable;
import java.time.DayOfWeek;
import java.time.Month;
import java.time.format.TextStyle;
import java.util.Locale;

/**
 * How often something recurs. The pattern is a string of decimal digits whose first digit is
 * the kind of recurrence:
 * <ul>
 * <li>{@code 1NNN} - every NNN days (001-999), e.g. "1001" is every day;</li>
 * <li>{@code 2NNND} - every NNN weeks on weekday D (1 Monday .. 7 Sunday), e.g. "20025" is every
 * second Friday;</li>
 * <li>{@code 3NNNDD} - every NNN months on day DD (01-31; 00 is the last day of the month),
 * e.g. "300115" is the 15th of every month, "300300" the last day of every quarter;</li>
 * <li>{@code 4MMDD} - every year on day DD of month MM, e.g. "41225" is every 25 December.</li>
 * </ul>
 * {@link #toString()} gives the pattern back in this form. Immutable.
 */
public final class FrequencyPattern implements Serializable {

  private static final long serialVersionUID = 1L;

  private static final int kDaily = 1;

  private static final int kWeekly = 2;

  private static final int kMonthly = 3;

  private static final int kYearly = 4;

  /**
   * The kind of recurrence, 1 to 4.
   */
  private final int kind;

  /**
   * Days, weeks or months between occurrences; 1 for yearly patterns.
   */
  private final int every;

  /**
   * Weekday (weekly), day of month (monthly, 0 = last) or day (yearly); 0 for daily patterns.
   */
  private final int day;

  /**
   * Month of a yearly pattern; 0 otherwise.
   */
  private final int month;

  /**
   * Parses a pattern: "1NNN", "2NNND", "3NNNDD" or "4MMDD" (see the class description).
   *
   * @param pattern The pattern text
   * @throws AppRuntimeException when the text is not a valid pattern
   */
  public FrequencyPattern(final String pattern) {
    final String text = pattern == null ? "" : pattern.trim();
    final int[] lengths = { 0, 4, 5, 6, 5 };
    if (!text.matches("[1-4][0-9]*")
      || text.length() != lengths[text.charAt(0) - '0']) {
      throw invalid(pattern);
    }
    kind = text.charAt(0) - '0';
    if (kind == kYearly) {
      every = 1;
      month = Integer.parseInt(text.substring(1, 3));
      day = Integer.parseInt(text.substring(3, 5));
      if (month < 1 || month > 12 || day < 1 || day > Month.of(month).maxLength()) {
        throw invalid(pattern);
      }
    } else {
      every = Integer.parseInt(text.substring(1, 4));
      month = 0;
      day = text.length() > 4 ? Integer.parseInt(text.substring(4)) : 0;
      if (every < 1 || (kind == kWeekly && (day < 1 || day > 7))
        || (kind == kMonthly && day > 31)) {
        throw invalid(pattern);
      }
    }
  }

  private static AppRuntimeException invalid(final String pattern) {
    final AppRuntimeException e =
      new AppRuntimeException(INFRASTRUCTURE.ERR_INVALID_FREQUENCY_PATTERN);
    e.getAppException().arg(String.valueOf(pattern));
    return e;
  }

  /**
   * Describes the pattern in English, e.g. "Every 2 weeks on Friday".
   *
   * @return The description
   */
  public String toHumanReadableString() {
    switch (kind) {
      case kDaily:
        return every == 1 ? "Every day" : "Every " + every + " days";
      case kWeekly:
        return (every == 1 ? "Every week" : "Every " + every + " weeks") + " on "
          + DayOfWeek.of(day).getDisplayName(TextStyle.FULL, Locale.ENGLISH);
      case kMonthly:
        return (every == 1 ? "Every month" : "Every " + every + " months") + " on "
          + (day == 0 ? "the last day" : "day " + day);
      default:
        return "Every year on " + day + " "
          + Month.of(month).getDisplayName(TextStyle.FULL, Locale.ENGLISH);
    }
  }

  /**
   * The pattern in the form the constructor reads, all digits.
   */
  @Override
  public String toString() {
    switch (kind) {
      case kDaily:
        return String.format("%d%03d", kind, every);
      case kWeekly:
        return String.format("%d%03d%d", kind, every, day);
      case kMonthly:
        return String.format("%d%03d%02d", kind, every, day);
      default:
        return String.format("%d%02d%02d", kind, month, day);
    }
  }

  @Override
  public boolean equals(final Object obj) {
    return obj instanceof FrequencyPattern && toString().equals(obj.toString());
  }

  @Override
  public int hashCode() {
    return toString().hashCode();
  }
}
