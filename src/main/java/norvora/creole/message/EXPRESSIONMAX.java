/*
 * Publishes one CatEntry from kCat; EXPRESSIONMIN declares the same key but resolves it against
 * its own, differently named catalog.
 */
package norvora.creole.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * Creole message catalog.
 */
public final class EXPRESSIONMAX {

  /** MessageCatalog */
  private static final MessageCatalog kCat
    = new MessageCatalog("norvora.creole.message.Expressionmax");

  public static final CatEntry INCOMPARABLE_CHILD_LIST_TYPES
    = kCat.entry("INCOMPARABLE_CHILD_LIST_TYPES");

}
