package norvora.creole.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * Creole message catalog.
 */
public final class CODEGEN {

  /** MessageCatalog */
  private static final MessageCatalog kCat
    = new MessageCatalog("norvora.creole.message.CodeGen");

  /**
   * The key is resolved against the catalog named "norvora.creole.message.CodeGen", not against any
   * other Creole catalog.
   */
  public static final CatEntry GENERATING_RULE_CLASS
    = kCat.entry("GENERATING_RULE_CLASS");

}
