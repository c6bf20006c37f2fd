/*
 * Serves resource properties from the shared PropertiesResourceCache instead of ResourceBundle,
 * forwarding both overloads unchanged. Any exception from the cache is rethrown as an
 * AppRuntimeException, so callers see only unchecked failures.
 */
package norvora.creole.resource.impl;

import com.google.inject.Singleton;

import norvora.creole.resource.ResourceReader;
import norvora.util.exception.AppRuntimeException;
import norvora.util.resources.impl.PropertiesResourceCache;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.Locale;

@Singleton
@AccessLevel(AccessLevelType.INTERNAL)
public class ResourceStoreReader implements ResourceReader {

  @Override
  public String getProperty(String resourceBundleName, String key,
    Locale locale) {
    // The cache is fetched on each call rather than held in a field, so every lookup uses whatever
    // instance getInstance returns at that moment.
    PropertiesResourceCache propertiesResourceCache =
      PropertiesResourceCache.getInstance();
    try {
     return propertiesResourceCache.getProperty(resourceBundleName, key, locale);
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }
  }

  @Override
  public String getProperty(String resourceBundleName, String key) {
    PropertiesResourceCache propertiesResourceCache =
      PropertiesResourceCache.getInstance();
    try {
     return propertiesResourceCache.getProperty(resourceBundleName, key);
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }
  }

}
