package norvora.creole.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * Creole message catalog.
 */
public final class CREOLEDEPENDENCIES {

  /** MessageCatalog */
  private static final MessageCatalog kCat
    = new MessageCatalog("norvora.creole.message.CREOLEDependencies");

  /**
   * All five keys in this class share the INF_ prefix and are read from the "CREOLEDependencies"
   * catalog given to kCat.
   */
  public static final CatEntry INF_READ_ALL_DESCRIPTION
    = kCat.entry("INF_READ_ALL_DESCRIPTION");

  public static final CatEntry INF_READ_ALL_MATCH_DESCRIPTION
    = kCat.entry("INF_READ_ALL_MATCH_DESCRIPTION");

  public static final CatEntry INF_RULE_SET_DEFINITIONS_DESCRIPTION
    = kCat.entry("INF_RULE_SET_DEFINITIONS_DESCRIPTION");

  public static final CatEntry INF_RULE_SET_GROUP_DESCRIPTION
    = kCat.entry("INF_RULE_SET_GROUP_DESCRIPTION");

  public static final CatEntry INF_STORED_ATTRIBUTE_VALUE_DESCRIPTION
    = kCat.entry("INF_STORED_ATTRIBUTE_VALUE_DESCRIPTION");

}
