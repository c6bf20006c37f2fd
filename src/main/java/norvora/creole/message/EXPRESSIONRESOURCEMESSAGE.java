/*
 * Publishes two CatEntry constants, each built at class initialization from kCat by a key equal to
 * its field name.
 */
package norvora.creole.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * Creole message catalog.
 */
public final class EXPRESSIONRESOURCEMESSAGE {

  /** MessageCatalog */
  private static final MessageCatalog kCat
    = new MessageCatalog("norvora.creole.message.ExpressionResourceMessage");

  public static final CatEntry ERROR_RETRIEVING_KEY_FROM_RESOURCE_BUNDLE
    = kCat.entry("ERROR_RETRIEVING_KEY_FROM_RESOURCE_BUNDLE");

  /**
   * This key begins with ERR_, while the entry above spells out ERROR_.
   */
  public static final CatEntry ERR_READING_ENV_VAR_USING_RESOURCE_READER
    = kCat.entry("ERR_READING_ENV_VAR_USING_RESOURCE_READER");

}
