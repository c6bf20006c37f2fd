/*
 * Publishes two CatEntry constants from the private catalog kCat; the first reuses a key from
 * EXPRESSIONCREATE, but under this class's own catalog name.
 */
package norvora.creole.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * Creole message catalog.
 */
public final class EXPRESSIONREFERENCE {

  /** MessageCatalog */
  private static final MessageCatalog kCat
    = new MessageCatalog("norvora.creole.message.Expressionreference");

  public static final CatEntry ATTRIBUTE_NOT_FOUND_ON_RULES_CLASS
    = kCat.entry("ATTRIBUTE_NOT_FOUND_ON_RULES_CLASS");

  public static final CatEntry SUB_REFERENCE_DOES_NOT_RETURN_RULES_CLASS
    = kCat.entry("SUB_REFERENCE_DOES_NOT_RETURN_RULES_CLASS");

}
