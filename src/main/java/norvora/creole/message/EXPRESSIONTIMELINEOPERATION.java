package norvora.creole.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * Creole message catalog.
 */
public final class EXPRESSIONTIMELINEOPERATION {

  /** MessageCatalog */
  private static final MessageCatalog kCat
    = new MessageCatalog(
      "norvora.creole.message.Expressiontimelineoperation");

  /**
   * The catalog name above is split across lines only for layout. It is one string literal,
   * "norvora.creole.message.Expressiontimelineoperation".
   */
  public static final CatEntry EXPRESSION_MUST_BE_NESTED_WITHIN_TIMELINE_OPERATION
    = kCat.entry("EXPRESSION_MUST_BE_NESTED_WITHIN_TIMELINE_OPERATION");

}
