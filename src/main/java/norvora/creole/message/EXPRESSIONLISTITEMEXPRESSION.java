/*
 * Publishes one CatEntry constant from the private catalog kCat; EXPRESSIONSORTORDER uses the same
 * key string against a different catalog name.
 */
package norvora.creole.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * Creole message catalog.
 */
public final class EXPRESSIONLISTITEMEXPRESSION {

  /** MessageCatalog */
  private static final MessageCatalog kCat
    = new MessageCatalog("norvora.creole.message.Expressionlistitemexpression");

  public static final CatEntry EXPRESSION_MUST_BE_A_LIST_PROCESSOR
    = kCat.entry("EXPRESSION_MUST_BE_A_LIST_PROCESSOR");

}
