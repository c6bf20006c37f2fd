/*
 * Declares message entries for rule class operations. These cover not-found errors for rule
 * classes and rule sets, a wrong-class error, an available-attribute notice and ancestry messages.
 * Keys equal field names and are read from one catalog.
 */
package norvora.creole.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * Entries for rule class operations.
 *
 */
public final class RULECLASS{
 
  static private final MessageCatalog kCat = new MessageCatalog("norvora.creole.message.RuleClass");

  public static final CatEntry
    ANCESTOR_DESCENDENT = kCat.entry("ANCESTOR_DESCENDENT");
  public static final CatEntry
    ERR_RULE_CLASS_NOT_FOUND = kCat.entry("ERR_RULE_CLASS_NOT_FOUND");
  public static final CatEntry
    ERR_RULE_SET_NOT_FOUND = kCat.entry("ERR_RULE_SET_NOT_FOUND");
  public static final CatEntry
    ERR_WRONG_RULE_CLASS = kCat.entry("ERR_WRONG_RULE_CLASS");
  public static final CatEntry
    INF_RULE_CLASS_AVAILABLE_ATTRIBUTE = kCat.entry("INF_RULE_CLASS_AVAILABLE_ATTRIBUTE");
  public static final CatEntry
    RULE_CLASS_IS_ANCESTOR_OF = kCat.entry("RULE_CLASS_IS_ANCESTOR_OF");
  
}
