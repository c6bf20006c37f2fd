/*
 * Declares named message entries for general expression handling, each fetched once from a single
 * catalog when the class is first initialized. Callers read the public constants instead of
 * passing key strings themselves. Each key string is spelled exactly as its field name, and
 * entries are kept in alphabetical order.
 */
package norvora.creole.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * General entries for Creole sub-package.
 */
public final class GENERALEXPRESSION {

  /**
   * Must stay above every entry, because static fields initialize in textual order and an entry
   * declared earlier would call entry on a null catalog.
   */
  static private final MessageCatalog
  kCat = new MessageCatalog( "norvora.creole.message.GeneralExpression" );

  public static final CatEntry
  CHILD_CONTENT_ITEMS = kCat.entry("CHILD_CONTENT_ITEMS");

  public static final CatEntry
  ERR_CONVERTING_NUMBER_USE_DEFAULT = kCat.entry("ERR_CONVERTING_NUMBER_USE_DEFAULT");

  public static final CatEntry
  ERR_NO_CODE_FOR_CODE_TABLE_ITEM = kCat.entry("ERR_NO_CODE_FOR_CODE_TABLE_ITEM");

  public static final CatEntry
  INF_LIST = kCat.entry("INF_LIST");

  public static final CatEntry
  INF_NO_ENTRIES = kCat.entry("INF_NO_ENTRIES");

  public static final CatEntry
  KEEPING_COVERED_EXPRESSIONS_IN_MEMORY = kCat.entry("KEEPING_COVERED_EXPRESSIONS_IN_MEMORY");

  public static final CatEntry
  LOGGING_SUCCESSFULLY_EXECUTED_EXPRESSIONS = kCat.entry("LOGGING_SUCCESSFULLY_EXECUTED_EXPRESSIONS");

  public static final CatEntry
  UNDESCRIBED_RULE_CLASS_INSTANCE = kCat.entry("UNDESCRIBED_RULE_CLASS_INSTANCE");
}
