/*
 * Lists message entries for XML parsing failures, taken from a catalog built when the class
 * initializes. Every key string repeats its field name.
 */
package norvora.creole.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * Entries for xml parser operations.
 * 
 */
public final class PARSER { 
  
  static private final MessageCatalog 
  kCat = new MessageCatalog( "norvora.creole.message.Parser" );
  
  public static final CatEntry
    ERR_TRANSFORMER_FACTORY_FEATURE_NOT_SUPPORTED = kCat.entry("ERR_TRANSFORMER_FACTORY_FEATURE_NOT_SUPPORTED");
  public static final CatEntry
    MALFORMED_XML = kCat.entry("MALFORMED_XML");
  public static final CatEntry
    ROOT_ELEMENT_MUST_BE_RULESET = kCat.entry("ROOT_ELEMENT_MUST_BE_RULESET");
  
}
