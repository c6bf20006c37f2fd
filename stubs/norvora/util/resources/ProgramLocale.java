// Stand-in for the platform class norvora.util.resources.ProgramLocale, written for this project.
package norvora.util.resources;

import norvora.util.transaction.TransactionInfo;

/**
 * Program locales.
 */
public final class ProgramLocale {

  private ProgramLocale() {
  }

  /**
   * Returns the server's default locale code, from property norvora.server.locale (default "en").
   *
   * @return The locale code, such as "en" or "en_US"
   */
  public static String getDefaultServerLocale() {
    final String value = Configuration.getProperty("norvora.server.locale");
    return value == null || value.trim().isEmpty() ? "en" : value.trim();
  }

  /**
   * Returns the program locale of the current transaction, else the server's default locale (for
   * the other stand-ins, which localise texts in it).
   *
   * @return The locale code
   */
  public static String getCurrentLocale() {
    return TransactionInfo.getInfo() != null ? TransactionInfo.getProgramLocale()
      : getDefaultServerLocale();
  }

  /**
   * Turns a locale code such as "en" or "en_US" into a Java locale (for the other stand-ins).
   *
   * @param code The locale code; "" gives the root locale
   * @return The locale
   */
  public static java.util.Locale toLocale(final String code) {
    final String[] parts = code.split("_", 3);
    return parts.length == 1 ? new java.util.Locale(parts[0])
      : parts.length == 2 ? new java.util.Locale(parts[0], parts[1])
        : new java.util.Locale(parts[0], parts[1], parts[2]);
  }
}
