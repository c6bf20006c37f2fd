// Stand-in for the platform class norvora.util.type.CodeTable, written for this project.
package norvora.util.type;

import norvora.util.resources.ProgramLocale;
import norvora.util.resources.impl.PropertiesResourceCache;

import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Reads code tables. The data of table T is the resource codetables/T.properties: one line
 * {@code CODE=description} per code and {@code default=CODE}; descriptions in other languages
 * are in codetables/T_xx.properties.
 */
public final class CodeTable {

  private CodeTable() {
  }

  /**
   * Returns the default code of a table.
   *
   * @param tableName The table name
   * @return The default code, or null when the table has none
   */
  public static String getDefaultItem(final String tableName) {
    return read(tableName, "default", Locale.ROOT);
  }

  /**
   * Returns the description of a code in a locale.
   *
   * @param tableName The table name
   * @param code The code
   * @param locale The locale code, such as "en_US"
   * @return The description, or "" when the code is not in the table
   */
  public static String getOneItem(final String tableName, final String code,
    final String locale) {
    final String description =
      read(tableName, code, ProgramLocale.toLocale(locale == null ? "" : locale));
    return description == null ? "" : description;
  }

  /**
   * One value of a table's resource, or null when missing.
   */
  static String read(final String tableName, final String key, final Locale locale) {
    if (key == null) {
      return null;
    }
    try {
      return PropertiesResourceCache.getInstance().getProperty("codetables." + tableName, key,
        locale);
    } catch (final MissingResourceException e) {
      return null;
    }
  }
}
