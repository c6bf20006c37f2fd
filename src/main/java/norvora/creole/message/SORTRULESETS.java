package norvora.creole.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * Catalog interface for SortRuleSets class.
 */
public final class SORTRULESETS {

  /**
   * The catalog must be declared above the static block that reads it.
   */
  private static final MessageCatalog kCat = new MessageCatalog(
    "norvora.creole.message.SortRuleSets");

  /** Expected parameter was missing. */
  public static final CatEntry ERR_MISSING_PARAM;

  static {
    // The key string repeats the field name. Keep the two identical when renaming.
    ERR_MISSING_PARAM = kCat.entry("ERR_MISSING_PARAM");
  }

}
