/*
 * Publishes three CatEntry constants, each created at class initialization by passing a key equal
 * to its field name to the private catalog kCat.
 */
package norvora.creole.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * Creole message catalog.
 */
public final class EXPRESSIONCURRENT {

  /** MessageCatalog */
  private static final MessageCatalog kCat
    = new MessageCatalog("norvora.creole.message.Expressioncurrent");

  public static final CatEntry EXPRESSION_MUST_BE_NESTED_WITHIN_LIST_ITEM_EXPRESSION
    = kCat.entry("EXPRESSION_MUST_BE_NESTED_WITHIN_LIST_ITEM_EXPRESSION");

  /**
   * Its key extends the previous one with _WITH_ALIAS, so the two cases stay as separate entries.
   */
  public static final CatEntry EXPRESSION_MUST_BE_NESTED_WITHIN_LIST_ITEM_EXPRESSION_WITH_ALIAS
    = kCat.entry("EXPRESSION_MUST_BE_NESTED_WITHIN_LIST_ITEM_EXPRESSION_WITH_ALIAS");

  public static final CatEntry LIST_DOES_NOT_RETURN_ITERABLE_OBJECT
    = kCat.entry("LIST_DOES_NOT_RETURN_ITERABLE_OBJECT");

}
