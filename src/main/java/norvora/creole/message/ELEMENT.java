/*
 * Publishes two CatEntry constants, each created at class initialization from the private catalog
 * kCat with a key string matching its field name.
 */
package norvora.creole.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * Creole message catalog.
 */
public final class ELEMENT {

  /** MessageCatalog */
  private static final MessageCatalog kCat
    = new MessageCatalog("norvora.creole.message.Element");

  public static final CatEntry CHARACTER_NODES_EXPECTED
    = kCat.entry("CHARACTER_NODES_EXPECTED");

  public static final CatEntry DUPLICATE_CHILD_ELEMENT_NAME
    = kCat.entry("DUPLICATE_CHILD_ELEMENT_NAME");

}
