/*
 * Publishes one CatEntry from kCat; its key matches the one in EXPRESSIONMAX, but it is looked up
 * under a different catalog name.
 */
package norvora.creole.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * Creole message catalog.
 */
public final class EXPRESSIONMIN {

  /** MessageCatalog */
  private static final MessageCatalog kCat
    = new MessageCatalog("norvora.creole.message.Expressionmin");

  public static final CatEntry INCOMPARABLE_CHILD_LIST_TYPES
    = kCat.entry("INCOMPARABLE_CHILD_LIST_TYPES");

}
