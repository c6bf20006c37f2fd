/*
 * Resolves resource strings directly through java.util.ResourceBundle lookups. One overload
 * chooses the bundle by an explicit locale or the JVM default. The other builds a locale from
 * TransactionInfo's program locale and, if that lookup throws, retries with the default-locale
 * bundle. Guice creates it as a singleton through the private @Inject constructor.
 */
package norvora.creole.resource;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import norvora.util.transaction.TransactionInfo;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Implementation of {@link ResourceReader} that simply wraps the static methods
 * provided by {@link ResourceBundle}.
 */
@Singleton
@AccessLevel(AccessLevelType.RESTRICTED)
final class StaticResourceReader implements ResourceReader {

  @Inject
  private StaticResourceReader() {
  }

  @Override
  public String getProperty(String resourceBundleName, String key,
    Locale locale) {

    // A null locale selects getBundle(name), which resolves against Locale.getDefault().
    ResourceBundle resourceBundle =
      (null == locale) ? ResourceBundle.getBundle(resourceBundleName)
        : ResourceBundle.getBundle(resourceBundleName, locale);

    return resourceBundle.getString(key);
  }

  @Override
  public String getProperty(String resourceBundleName, String key) {

    // The program locale string is used as the language argument only, so "fr" becomes
    // Locale("fr").
    Locale programLocale =
      new Locale(TransactionInfo.getProgramLocale());

    ResourceBundle resourceBundle = null;

    try {

      resourceBundle =
        ResourceBundle.getBundle(resourceBundleName, programLocale);

      if (resourceBundle == null) {
        resourceBundle = ResourceBundle.getBundle(resourceBundleName);
      }
    } catch (Exception e) {

      // Any failure of the localized lookup, such as a missing bundle, falls back to the default
      // locale; if this lookup also fails, its exception propagates.
      resourceBundle = ResourceBundle.getBundle(resourceBundleName);
    }

    return resourceBundle.getString(key);
  }
}
