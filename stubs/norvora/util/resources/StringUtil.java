// Stand-in for the platform class norvora.util.resources.StringUtil, written for this project.
package norvora.util.resources;

import java.util.ArrayList;
import java.util.List;

/**
 * String helpers.
 */
public final class StringUtil {

  private StringUtil() {
  }

  /**
   * Whether a value is null or empty.
   *
   * @param value The value
   * @return true when null or ""
   */
  public static boolean isNullOrEmpty(final String value) {
    return value == null || value.isEmpty();
  }

  /**
   * Replaces every occurrence of a text.
   *
   * @param value The value
   * @param from The text replaced
   * @param to The replacement
   * @return The result
   */
  public static String replace(final String value, final String from, final String to) {
    return value == null ? null : value.replace(from, to);
  }

  /**
   * Removes trailing spaces (only the space character).
   *
   * @param value The value
   * @return The value without trailing spaces
   */
  public static String rtrimSpacesOnly(final String value) {
    if (value == null) {
      return null;
    }
    int end = value.length();
    while (end > 0 && value.charAt(end - 1) == ' ') {
      end--;
    }
    return value.substring(0, end);
  }

  /**
   * Splits a text at each delimiter; "a,b" gives "a" and "b".
   *
   * @param text The text
   * @param delimiter The delimiter
   * @return The parts, in order
   */
  public static List<String> delimitedText2StringList(final String text, final char delimiter) {
    final List<String> parts = new ArrayList<String>();
    int start = 0;
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == delimiter) {
        parts.add(text.substring(start, i));
        start = i + 1;
      }
    }
    parts.add(text.substring(start));
    return parts;
  }
}
