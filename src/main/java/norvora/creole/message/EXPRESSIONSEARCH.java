/*
 * Publishes four CatEntry constants, each created once at class initialization by passing a key
 * identical to its field name to the private catalog kCat.
 */
package norvora.creole.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * Creole message catalog.
 */
public final class EXPRESSIONSEARCH {

  /** MessageCatalog */
  private static final MessageCatalog kCat
    = new MessageCatalog("norvora.creole.message.Expressionsearch");

  /**
   * kCat must stay declared before these entries, because static fields initialize in textual
   * order.
   */
  public static final CatEntry ATTRIBUTE_NOT_FOUND_ON_RETRIEVED_RULES_CLASS
    = kCat.entry("ATTRIBUTE_NOT_FOUND_ON_RETRIEVED_RULES_CLASS");

  public static final CatEntry RULE_ATTRIBUTE_NAME_MUST_BE_SPECIFIED
    = kCat.entry("RULE_ATTRIBUTE_NAME_MUST_BE_SPECIFIED");

  public static final CatEntry RULE_CLASS_DOES_NOT_CONTAIN_RULE_ATTRIBUTE_NAME
    = kCat.entry("RULE_CLASS_DOES_NOT_CONTAIN_RULE_ATTRIBUTE_NAME");

  public static final CatEntry RULE_CLASS_MUST_BE_SPECIFIED
    = kCat.entry("RULE_CLASS_MUST_BE_SPECIFIED");

}
