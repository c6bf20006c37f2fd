package norvora.creole.resource;

import com.google.inject.ImplementedBy;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.Locale;

/**
 * Interface for reading resource properties from resource bundles.
 */
@ImplementedBy(StaticResourceReader.class)
@AccessLevel(AccessLevelType.INTERNAL)
public interface ResourceReader {

  /**
   * Returns the requested resource property, localized for a given resource
   * bundle.
   * 
   * @param resourceBundleName
   *          The name of the resource bundle.
   * @param key
   *          The key of the resource property.
   * @param locale
   *          The locale of the requested resource property, or null for the
   *          default locale.
   * @return The requested resource property.
   */
  public
    String
    getProperty(String resourceBundleName, String key, Locale locale);

  /**
   * Returns the requested resource property, without specifying a locale.
   * 
   * @param resourceBundleName
   *          The name of the resource bundle.
   * @param key
   *          The key of the resource property.
   * @return The requested resource property.
   */
  String getProperty(String resourceBundleName, String key);
}
