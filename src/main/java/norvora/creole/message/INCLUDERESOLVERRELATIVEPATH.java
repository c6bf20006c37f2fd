/*
 * Holds the single message entry for the relative-path include resolver, looked up in its own
 * catalog under a key that matches its field name.
 */
package norvora.creole.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * Entries for Include statement processing.
 * 
 */
public final class INCLUDERESOLVERRELATIVEPATH {
  
  static private final MessageCatalog 
    kCat = new MessageCatalog( "norvora.creole.message.IncludeResolverRelativePath" );
  
  public static final CatEntry
    RELATIVEPATH_VALUE_ATTRIBUTE_NOT_SET = kCat.entry("RELATIVEPATH_VALUE_ATTRIBUTE_NOT_SET");
  
}
