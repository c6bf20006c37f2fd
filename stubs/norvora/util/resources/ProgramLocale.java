// Stand-in for the platform class norvora.util.resources.ProgramLocale, written for this project.
package norvora.util.resources;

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
}
