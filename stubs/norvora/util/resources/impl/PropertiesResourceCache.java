// Stand-in for the platform class norvora.util.resources.impl.PropertiesResourceCache, written for this project.
package norvora.util.resources.impl;

import norvora.util.resources.ProgramLocale;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads properties resources by bundle name and locale and keeps them. Bundle "a.b.C" in locale
 * fr_CA is looked up in a/b/C_fr_CA.properties, then a/b/C_fr.properties, then the base file
 * a/b/C.properties; the first file holding the key wins.
 */
public final class PropertiesResourceCache {

  /**
   * The single instance.
   */
  private static final PropertiesResourceCache stInstance = new PropertiesResourceCache();

  /**
   * Resource files read so far, by resource path; an empty set stands for a missing file.
   */
  private final Map<String, Properties> files = new ConcurrentHashMap<String, Properties>();

  private PropertiesResourceCache() {
  }

  /**
   * Returns the single instance.
   *
   * @return The instance
   */
  public static PropertiesResourceCache getInstance() {
    return stInstance;
  }

  /**
   * Returns a localised resource string.
   *
   * @param bundleName The bundle name, e.g. "norvora.creole.message.Dependency"
   * @param key The key
   * @param locale The locale; null for the base file only
   * @return The value
   * @throws MissingResourceException when no file of the bundle holds the key
   */
  public String getProperty(final String bundleName, final String key, final Locale locale) {
    final String base = bundleName.replace('.', '/');
    final List<String> suffixes = new ArrayList<String>();
    if (locale != null) {
      if (!locale.getVariant().isEmpty()) {
        suffixes.add("_" + locale.getLanguage() + "_" + locale.getCountry() + "_"
          + locale.getVariant());
      }
      if (!locale.getCountry().isEmpty()) {
        suffixes.add("_" + locale.getLanguage() + "_" + locale.getCountry());
      }
      if (!locale.getLanguage().isEmpty()) {
        suffixes.add("_" + locale.getLanguage());
      }
    }
    suffixes.add("");
    for (final String suffix : suffixes) {
      final String value = file(base + suffix + ".properties").getProperty(key);
      if (value != null) {
        return value;
      }
    }
    throw new MissingResourceException("No resource " + key + " in bundle " + bundleName,
      bundleName, key);
  }

  /**
   * Returns a resource string in the program locale of the current transaction, else the server
   * default locale.
   *
   * @param bundleName The bundle name
   * @param key The key
   * @return The value
   * @throws MissingResourceException when no file of the bundle holds the key
   */
  public String getProperty(final String bundleName, final String key) {
    return getProperty(bundleName, key, ProgramLocale.toLocale(ProgramLocale.getCurrentLocale()));
  }

  /**
   * One resource file, read from the class path (the thread's context class loader first).
   */
  private Properties file(final String path) {
    Properties properties = files.get(path);
    if (properties == null) {
      properties = new Properties();
      ClassLoader loader = Thread.currentThread().getContextClassLoader();
      InputStream in = loader == null ? null : loader.getResourceAsStream(path);
      if (in == null) {
        in = PropertiesResourceCache.class.getClassLoader().getResourceAsStream(path);
      }
      if (in != null) {
        try (InputStream stream = in) {
          properties.load(stream);
        } catch (final IOException e) {
          throw new MissingResourceException("Cannot read " + path + ": " + e, path, "");
        }
      }
      files.put(path, properties);
    }
    return properties;
  }
}
