/*
 * Publishes two CatEntry constants from the private catalog kCat: one keyed for no items found in
 * a list, and one for more than one.
 */
package norvora.creole.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * Creole message catalog.
 */
public final class EXPRESSIONSINGLEITEM {

  /** MessageCatalog */
  private static final MessageCatalog kCat
    = new MessageCatalog("norvora.creole.message.Expressionsingleitem");

  public static final CatEntry ITEMS_NOT_FOUND_IN_LIST
    = kCat.entry("ITEMS_NOT_FOUND_IN_LIST");

  public static final CatEntry MORE_THAN_ONE_ITEM_FOUND_IN_LIST
    = kCat.entry("MORE_THAN_ONE_ITEM_FOUND_IN_LIST");

}
