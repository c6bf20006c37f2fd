/*
 * Holds the single message entry for the classpath include resolver, looked up in a dedicated
 * catalog by a key identical to its field name.
 */
package norvora.creole.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * Entries for Include statement processing.
 * 
 */
public final class INCLUDERESOLVERCLASSPATH {
  
  static private final MessageCatalog 
    kCat = new MessageCatalog( "norvora.creole.message.IncludeResolverClasspath" );
  
  public static final CatEntry
    CLASSPATH_VALUE_ATTRIBUTE_NOT_SET = kCat.entry("CLASSPATH_VALUE_ATTRIBUTE_NOT_SET");
  
}
