// Stand-in for the platform class norvora.util.message.MessageCatalog, written for this project.
package norvora.util.message;

import norvora.util.resources.impl.PropertiesResourceCache;

import java.util.Locale;
import java.util.MissingResourceException;

/**
 * A message catalog: the properties resource named by the bundle name, for example
 * "norvora.creole.message.AbstractCalculator" is read from
 * norvora/creole/message/AbstractCalculator.properties (with locale variants such as
 * AbstractCalculator_fr.properties). Each value is a {@link java.text.MessageFormat} pattern.
 * Texts are read on use, so creating a catalog or its entries never fails.
 */
public class MessageCatalog {

  /**
   * The bundle name of the catalog.
   */
  private final String bundleName;

  /**
   * Creates a catalog.
   *
   * @param bundleName The bundle name (the resource path with dots)
   */
  public MessageCatalog(final String bundleName) {
    this.bundleName = bundleName;
  }

  /**
   * Returns the entry for a key.
   *
   * @param key The key, by convention the name of the constant holding the entry
   * @return The entry
   */
  public CatEntry entry(final String key) {
    return new CatEntry(this, key);
  }

  /**
   * The bundle name of the catalog.
   */
  String bundleName() {
    return bundleName;
  }

  /**
   * The text of a key in a locale; the key itself when the resource or the key is missing.
   */
  String text(final String key, final Locale locale) {
    try {
      return PropertiesResourceCache.getInstance().getProperty(bundleName, key, locale);
    } catch (final MissingResourceException e) {
      return key;
    }
  }
}
