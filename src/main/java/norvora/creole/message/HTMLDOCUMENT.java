/*
 * Exposes message entries for HTML document building, all drawn from one catalog created during
 * static initialization. Each field name doubles as its lookup key.
 */
package norvora.creole.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * Entries for HTML document processing.
 * 
 */
public final class HTMLDOCUMENT {

  /**
   * Declared first so it is already non-null when the entry initializers below run in source
   * order.
   */
  static private final MessageCatalog
      kCat = new MessageCatalog( "norvora.creole.message.HtmlDocument" );

  public static final CatEntry
    DOCUMENT_ALREADY_STARTED = kCat.entry("DOCUMENT_ALREADY_STARTED");
  
  public static final CatEntry ERR_CANNOT_START_TOP_LEVEL_ELEMENT = kCat.entry("ERR_CANNOT_START_TOP_LEVEL_ELEMENT");
  public static final CatEntry ERR_CONTENT_HANDLER_STATE_NOT_EXPECTED = kCat.entry("ERR_CONTENT_HANDLER_STATE_NOT_EXPECTED");
  public static final CatEntry ERR_ELEMENT_NOT_ENDED = kCat.entry("ERR_ELEMENT_NOT_ENDED");
  public static final CatEntry ERR_ELEMENT_NOT_STARTED = kCat.entry("ERR_ELEMENT_NOT_STARTED");
  
}
