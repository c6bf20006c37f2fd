/*
 * Publishes one CatEntry constant, looked up at class initialization in the private catalog kCat
 * by a key equal to its name.
 */
package norvora.creole.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * Creole message catalog.
 */
public final class EXPRESSIONCHOOSE {

  /** MessageCatalog */
  private static final MessageCatalog kCat
    = new MessageCatalog("norvora.creole.message.Expressionchoose");

  public static final CatEntry INVALID_CHILD_VALUE_TYPE
    = kCat.entry("INVALID_CHILD_VALUE_TYPE");

}
