/*
 * Publishes one CatEntry constant, made once at class initialization by looking up a key equal to
 * its field name in kCat.
 */
package norvora.creole.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * Creole message catalog.
 */
public final class DATABASEDATASTORAGE {

  /** MessageCatalog */
  private static final MessageCatalog kCat
    = new MessageCatalog("norvora.creole.message.DatabaseDataStorage");

  public static final CatEntry ERR_ID_NOT_AVAILABLE
    = kCat.entry("ERR_ID_NOT_AVAILABLE");

}
