// Stand-in for the platform class norvora.util.message.CatEntry, written for this project.
package norvora.util.message;

import norvora.util.resources.ProgramLocale;

import java.util.Locale;

/**
 * One entry (a key) of a {@link MessageCatalog}. Its text is the message pattern, unformatted.
 */
public class CatEntry {

  /**
   * The catalog of the entry.
   */
  private final MessageCatalog catalog;

  /**
   * The key of the entry.
   */
  private final String key;

  /**
   * Creates an entry; entries come from {@link MessageCatalog#entry(String)}.
   */
  CatEntry(final MessageCatalog catalog, final String key) {
    this.catalog = catalog;
    this.key = key;
  }

  /**
   * Returns the text in the program locale of the current transaction, else the server default.
   *
   * @return The text
   */
  public String getMessageText() {
    return toString(ProgramLocale.toLocale(ProgramLocale.getCurrentLocale()));
  }

  /**
   * Returns the text in a locale.
   *
   * @param locale The locale
   * @return The text
   */
  public String toString(final Locale locale) {
    return catalog.text(key, locale);
  }

  /**
   * Entries are equal when they have the same catalog name and key.
   */
  @Override
  public boolean equals(final Object obj) {
    if (!(obj instanceof CatEntry)) {
      return false;
    }
    final CatEntry other = (CatEntry) obj;
    return key.equals(other.key) && catalog.bundleName().equals(other.catalog.bundleName());
  }

  /**
   * Consistent with {@link #equals(Object)}.
   */
  @Override
  public int hashCode() {
    return catalog.bundleName().hashCode() * 31 + key.hashCode();
  }

  /**
   * The catalog name and key, for debugging.
   */
  @Override
  public String toString() {
    return catalog.bundleName() + ":" + key;
  }
}
