/*
 * Collects message entries for processing include elements in rule set XML, from reading and
 * parsing an included source to checking its root element and public ID. All six come from one
 * catalog whose constructor runs before any entry lookup.
 */
package norvora.creole.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * Entries for xml include processing.
 * 
 */
public final class PARSERINCLUDE {
  
  /**
   * Must precede the entries, because static fields are set in source order.
   */
  static private final MessageCatalog 
    kCat = new MessageCatalog( "norvora.creole.message.ParserInclude" );
  
  public static final CatEntry
    ERROR_PARSING_INCLUDE_RULE_SET = kCat.entry("ERROR_PARSING_INCLUDE_RULE_SET");
  public static final CatEntry
    ERROR_READING_INCLUDE_ITEM = kCat.entry("ERROR_READING_INCLUDE_ITEM");
  public static final CatEntry
    INCLUDE_ELEMENT_HAS_NO_CHILD_ELEMENT = kCat.entry("INCLUDE_ELEMENT_HAS_NO_CHILD_ELEMENT");
  public static final CatEntry
    INCLUDE_ROOT_SET_ROOT_ELEMENT_MUST_BE_RULESET_OR_CLASS = kCat.entry("INCLUDE_ROOT_SET_ROOT_ELEMENT_MUST_BE_RULESET_OR_CLASS");
  public static final CatEntry
    INCLUDING_RULE_SET_PUBLIC_ID_NOT_SET = kCat.entry("INCLUDING_RULE_SET_PUBLIC_ID_NOT_SET");
  public static final CatEntry
    RESOLVER_FAILED_TO_SET_PUBLIC_ID_ON_RETURN_INPUT_SOURCE = kCat.entry("RESOLVER_FAILED_TO_SET_PUBLIC_ID_ON_RETURN_INPUT_SOURCE");
  
}
