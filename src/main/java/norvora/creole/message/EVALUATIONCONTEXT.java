/*
 * Publishes one CatEntry constant, obtained at class initialization from the private catalog kCat
 * by a key equal to the field name.
 */
package norvora.creole.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * Creole message catalog.
 */
public final class EVALUATIONCONTEXT {

  /** MessageCatalog */
  private static final MessageCatalog kCat
    = new MessageCatalog("norvora.creole.message.EvaluationContext");

  public static final CatEntry LIST_ITEM_ALIAS_NOT_FOUND
    = kCat.entry("LIST_ITEM_ALIAS_NOT_FOUND");

}
