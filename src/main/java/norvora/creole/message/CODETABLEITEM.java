/*
 * Publishes five CatEntry constants, each made by passing a key string equal to its field name to
 * the one private catalog kCat.
 */
package norvora.creole.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * Message catalog.
 */
public final class CODETABLEITEM {

  /** MessageCatalog */
  private static final MessageCatalog kCat
    = new MessageCatalog("norvora.creole.message.CodeTableItem");

  /**
   * kCat must stay declared above the entries, because static fields initialize in textual order.
   */
  public static final CatEntry ERR_CODE_NOT_IN_CODETABLE
    = kCat.entry("ERR_CODE_NOT_IN_CODETABLE");

  public static final CatEntry ERR_DECODING_CODETABLE
    = kCat.entry("ERR_DECODING_CODETABLE");

  public static final CatEntry ERR_NO_DATABASE_TRANSACTION
    = kCat.entry("ERR_NO_DATABASE_TRANSACTION");

  public static final CatEntry INF_UNABLE_TO_DECODE_CODETABLE
    = kCat.entry("INF_UNABLE_TO_DECODE_CODETABLE");

  public static final CatEntry UNSPECIFIED_CODE
    = kCat.entry("UNSPECIFIED_CODE");

}
