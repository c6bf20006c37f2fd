// Stand-in for the platform class norvora.util.type.StringHelper, written for this project.
package norvora.util.type;

/**
 * String helpers.
 */
public final class StringHelper {

  private StringHelper() {
  }

  /**
   * Trims a value coming from outside; null becomes the empty string.
   *
   * @param value The value
   * @return The trimmed value, never null
   */
  public static String trimExternal(final String value) {
    return value == null ? "" : value.trim();
  }

  /**
   * Trims leading and trailing blanks.
   *
   * @param value The value
   * @return The trimmed value, or null for null
   */
  public static String trim(final String value) {
    return value == null ? null : value.trim();
  }

  /**
   * Whether a value is null or empty.
   *
   * @param value The value
   * @return true when null or ""
   */
  public static boolean isEmpty(final String value) {
    return value == null || value.isEmpty();
  }
}
