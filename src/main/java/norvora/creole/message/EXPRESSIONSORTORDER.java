/*
 * Publishes one CatEntry from kCat; its key also appears in EXPRESSIONLISTITEMEXPRESSION, where it
 * is resolved against a different catalog name.
 */
package norvora.creole.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * Creole message catalog.
 */
public final class EXPRESSIONSORTORDER {

  /** MessageCatalog */
  private static final MessageCatalog kCat
    = new MessageCatalog("norvora.creole.message.Expressionsortorder");

  public static final CatEntry EXPRESSION_MUST_BE_A_LIST_PROCESSOR
    = kCat.entry("EXPRESSION_MUST_BE_A_LIST_PROCESSOR");

}
