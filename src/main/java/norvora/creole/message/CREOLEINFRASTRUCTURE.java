/*
 * Publishes five CatEntry constants, four with ERR_ keys and one without; each is built once, in
 * declaration order, from the private catalog kCat, using a key equal to its field name.
 */
package norvora.creole.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * Message catalog.
 */
public final class CREOLEINFRASTRUCTURE {

  /** MessageCatalog */
  private static final MessageCatalog kCat
    = new MessageCatalog("norvora.creole.message.CREOLEInfrastructure");

  public static final CatEntry ERR_ATTRIBUTE_VALUE_RECALCULATION_PROHIBITED
    = kCat.entry("ERR_ATTRIBUTE_VALUE_RECALCULATION_PROHIBITED");

  public static final CatEntry ERR_CALCULATOR_INVALID_STATE_FOR_SPECIFYING_VALUE
    = kCat.entry("ERR_CALCULATOR_INVALID_STATE_FOR_SPECIFYING_VALUE");

  public static final CatEntry ERR_RULE_SET_UPLOAD
    = kCat.entry("ERR_RULE_SET_UPLOAD");

  public static final CatEntry ERR_XRV_NAME_UNIQUE
    = kCat.entry("ERR_XRV_NAME_UNIQUE");

  /**
   * Unlike the four entries above, this key carries no ERR_ prefix.
   */
  public static final CatEntry VALUE_MUST_BE_SPECIFIED
    = kCat.entry("VALUE_MUST_BE_SPECIFIED");

}
