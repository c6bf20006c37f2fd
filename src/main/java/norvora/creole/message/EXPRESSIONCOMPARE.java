/*
 * Publishes three CatEntry constants; each is created at class initialization by passing a key
 * string identical to its field name to the private catalog kCat.
 */
package norvora.creole.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * Creole message catalog.
 */
public final class EXPRESSIONCOMPARE {

  /** MessageCatalog */
  private static final MessageCatalog kCat
    = new MessageCatalog("norvora.creole.message.Expressioncompare");

  public static final CatEntry COMPARISON_FOR_SYMBOL_NOT_FOUND
    = kCat.entry("COMPARISON_FOR_SYMBOL_NOT_FOUND");

  public static final CatEntry UNKNOWN_SORT_DIRECTION
    = kCat.entry("UNKNOWN_SORT_DIRECTION");

  public static final CatEntry UNRECOGNIZED_COMPARISON
    = kCat.entry("UNRECOGNIZED_COMPARISON");

}
