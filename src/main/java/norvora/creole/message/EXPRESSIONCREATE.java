/*
 * Publishes twelve CatEntry constants, each built once during class initialization from the
 * private catalog kCat with a key equal to its field name. They are ordered alphabetically by key.
 * Any new entry must also call kCat.entry below kCat's declaration, since static fields initialize
 * in textual order.
 */
package norvora.creole.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * Message catalog.
 */
public final class EXPRESSIONCREATE {

  /** MessageCatalog */
  private static final MessageCatalog kCat
    = new MessageCatalog("norvora.creole.message.Expressioncreate");

  public static final CatEntry ANCESTOR_OF
    = kCat.entry("ANCESTOR_OF");

  public static final CatEntry ATTRIBUTE_AVAILABILITY
    = kCat.entry("ATTRIBUTE_AVAILABILITY");

  /**
   * The same key string also appears in EXPRESSIONREFERENCE, but there it is resolved against a
   * different catalog name, so the two fields come from separate catalogs.
   */
  public static final CatEntry ATTRIBUTE_NOT_FOUND_ON_RULES_CLASS
    = kCat.entry("ATTRIBUTE_NOT_FOUND_ON_RULES_CLASS");

  public static final CatEntry AVAILABLE_ATTRIBUTE
    = kCat.entry("AVAILABLE_ATTRIBUTE");

  public static final CatEntry CALCULATED_ATTRIBUTE_INITIALIZED
    = kCat.entry("CALCULATED_ATTRIBUTE_INITIALIZED");

  public static final CatEntry CHILD_CONTENT_ITEMS
    = kCat.entry("CHILD_CONTENT_ITEMS");

  public static final CatEntry DUPLICATE_ATTRIBUTE_SPECIFICATION
    = kCat.entry("DUPLICATE_ATTRIBUTE_SPECIFICATION");

  public static final CatEntry INITIALIZED_ATTRIBUTE_SPECIFIED
    = kCat.entry("INITIALIZED_ATTRIBUTE_SPECIFIED");

  public static final CatEntry INVALID_INSTANCE_OF_ABSTRACT_RULES_CLASS
    = kCat.entry("INVALID_INSTANCE_OF_ABSTRACT_RULES_CLASS");

  public static final CatEntry INVALID_RULES_CLASS_INITIALIZATION_ARGUMENTS
    = kCat.entry("INVALID_RULES_CLASS_INITIALIZATION_ARGUMENTS");

  public static final CatEntry RULE_CLASS
    = kCat.entry("RULE_CLASS");

  public static final CatEntry SPECIFIED_ATTRIBUTE_NOT_INITIALIZED
    = kCat.entry("SPECIFIED_ATTRIBUTE_NOT_INITIALIZED");

}
