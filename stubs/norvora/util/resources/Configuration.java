// Stand-in for the platform class norvora.util.resources.Configuration, written for this project.
package norvora.util.resources;

import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Configuration properties: the Java system properties, overridden in this process by
 * {@link #setProperty(String, String)}. A few properties have a configured default, used when
 * neither gives a value.
 */
public final class Configuration {

  /**
   * Values set in this process; an empty value hides the system property and the default.
   */
  private static final Map<String, Optional<String>> stOverrides =
    new ConcurrentHashMap<String, Optional<String>>();

  /**
   * The configured defaults: the database write callback is the project's transaction handler.
   */
  private static final Map<String, String> stDefaults = Map.of(
    "norvora.custom.dataaccess.databasewritecallback",
    "norvora.creole.storage.database.DatabaseDataStorage$TransactionHandler");

  private Configuration() {
  }

  /**
   * Returns a property.
   *
   * @param name The property name
   * @return The value, or null when unset
   */
  public static String getProperty(final String name) {
    final Optional<String> override = stOverrides.get(name);
    return override != null ? override.orElse(null) : System.getProperty(name, stDefaults.get(name));
  }

  /**
   * Returns a property fixed at start-up; here the same as {@link #getProperty(String)}.
   *
   * @param name The property name
   * @return The value, or null when unset
   */
  public static String getStaticProperty(final String name) {
    return getProperty(name);
  }

  /**
   * Sets a property for this process. Setting the value the system property (or, without one,
   * the default) has, as when a caller restores a value it read, drops the override, so later
   * changes of the system property are seen again.
   *
   * @param name The property name
   * @param value The value; null makes the property unset
   */
  public static void setProperty(final String name, final String value) {
    if (Objects.equals(value, System.getProperty(name, stDefaults.get(name)))) {
      stOverrides.remove(name);
    } else {
      stOverrides.put(name, Optional.ofNullable(value));
    }
  }

  /**
   * Returns a boolean property, false when unset.
   *
   * @param name The property name
   * @return true when the value is "true" (any case)
   */
  public static boolean getBooleanProperty(final String name) {
    return getBooleanProperty(name, false);
  }

  /**
   * Returns a boolean property.
   *
   * @param name The property name
   * @param defaultValue The value when unset or blank
   * @return true when the value is "true" (any case)
   */
  public static boolean getBooleanProperty(final String name, final boolean defaultValue) {
    final String value = getProperty(name);
    if (value == null || value.trim().isEmpty()) {
      return defaultValue;
    }
    return Boolean.parseBoolean(value.trim());
  }

  /**
   * Returns the most rows a list read collects, from property norvora.db.readmulti.max
   * (no practical limit when unset).
   *
   * @return The row limit
   */
  public static int getReadMultiMax() {
    final String value = getProperty("norvora.db.readmulti.max");
    return value == null || value.trim().isEmpty() ? Integer.MAX_VALUE
      : Integer.parseInt(value.trim());
  }

  /**
   * Returns the database type, from property norvora.db.type (default "H2").
   *
   * @return The database type
   */
  public static String getDBType() {
    final String value = getProperty("norvora.db.type");
    return value == null || value.trim().isEmpty() ? "H2" : value.trim();
  }

  /**
   * Whether this process is an application server; it never is here.
   *
   * @return false
   */
  public static boolean runningInAppServer() {
    return false;
  }
}
