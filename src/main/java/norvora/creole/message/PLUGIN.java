/*
 * Provides the single plug-in message entry, fetched by a key equal to its field name from a
 * catalog created just before it.
 */
package norvora.creole.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * Entries for Plug-in classes.
 * 
 */
public final class PLUGIN {
  static private final MessageCatalog kCat = new MessageCatalog( "norvora.creole.message.Plugin" );
  
  public static final CatEntry
    PLUG_IN_CLASS_NOT_FOUND_FOR_CLASS = kCat.entry("PLUG_IN_CLASS_NOT_FOUND_FOR_CLASS");
}
