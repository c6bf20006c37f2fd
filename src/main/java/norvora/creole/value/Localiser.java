package norvora.creole.value;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.Date;
import norvora.util.type.FrequencyPattern;

import java.util.Locale;

/**
 * Provides a mechanism for converting values to a particular locale. The
 * strings which are obtained through localisation are useful for reporting
 */
@AccessLevel(AccessLevelType.RESTRICTED)
final class Localiser {

  /**
   * Localises the specific value in the context of a particular locale.
   *
   * @param value
   *          The value which is to be localised
   * @param locale
   *          The locale to use for the localisation
   *
   * @return The localised value. If <code>value</code> is not a {@link Message}
   *         , {@link Date} or {@link FrequencyPattern} then the value returned
   *         is <code>value</code>
   */
  static Object localisationOf(Object value, Locale locale) {
    Object result;

    // Message is tested first, so a value that is also a Date or FrequencyPattern is localised as
    // a Message.
    if (value instanceof Message) {
      final Message message = (Message) value;

      result = message.toLocale(locale);
    }
    else if (value instanceof Date) {
      Date date = (Date) value;
      // The locale is used only for Message values; dates and frequency patterns ignore it.
      result = date.getCalendar().getTime();
    } else if (value instanceof FrequencyPattern) {
      FrequencyPattern frequencyPattern = (FrequencyPattern) value;
      result = frequencyPattern.toHumanReadableString();
    } else {
      // Any other value, null included, comes back unchanged.
      result = value;
    }

    return result;
  }
}
