/*
 * Supplies the one message entry for literal expressions, keyed in its own catalog by the same
 * text as the field name.
 */
package norvora.creole.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * Message entries for expression of literal type.
 * 
 */
public final class LITERALEXPRESSION {
  static private final MessageCatalog
    kCat = new MessageCatalog( "norvora.creole.message.LiteralExpression" );

  public static final CatEntry
    LITERAL_EXPRESSION_NOT_SET  = kCat.entry("LITERAL_EXPRESSION_NOT_SET");
}
