/*
 * Holds the message entries for validating rule item class declarations. They cover attribute
 * overrides, duplicate attribute names, missing calculations or descriptions, superclass lookup,
 * circular inheritance, attribute types and return types. Every entry is fetched from one catalog
 * created first in the static initializer, using its field name as the key.
 */
package norvora.creole.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * Entries for rule item classes.
 * 
 */
public final class RULEITEMCLASS {
  
  /**
   * Kept first because a catalog declared below the entries would still be null when their
   * initializers call entry, and class initialization would fail.
   */
  static private final MessageCatalog 
    kCat = new MessageCatalog( "norvora.creole.message.RuleItemClass" );
    
  public static final CatEntry
    CANNOT_OVERRIDE_INITIALIZED_ATTRIBUTE = kCat.entry("CANNOT_OVERRIDE_INITIALIZED_ATTRIBUTE");
  public static final CatEntry
    CIRCULAR_REFERENCE_IN_SUPERCLASS_HIERARCHY = kCat.entry("CIRCULAR_REFERENCE_IN_SUPERCLASS_HIERARCHY");
  public static final CatEntry
    CLASS_CONTAINS_MORE_THAN_ONE_ATTRIBUTE_WITH_SAME_NAME = kCat.entry("CLASS_CONTAINS_MORE_THAN_ONE_ATTRIBUTE_WITH_SAME_NAME");
  public static final CatEntry
    CLASS_DECLARATION_MUST_BE_ABSTRACT_OR_ATTRIBUTE_CALCULATION_PROVIDED = kCat.entry("CLASS_DECLARATION_MUST_BE_ABSTRACT_OR_ATTRIBUTE_CALCULATION_PROVIDED");
  /**
   * This is a separate key, not a variant built from the previous entry, so the two long names are
   * looked up independently.
   */
  public static final CatEntry
    CLASS_DECLARATION_MUST_BE_ABSTRACT_OR_ATTRIBUTE_CALCULATION_PROVIDED_INHERITED_FROM_CLASS = kCat.entry("CLASS_DECLARATION_MUST_BE_ABSTRACT_OR_ATTRIBUTE_CALCULATION_PROVIDED_INHERITED_FROM_CLASS");
  public static final CatEntry
    CLASS_DOES_NOT_SPECIFY_OR_INHERIT_DESCRIPTION_ATTRIBUTE = kCat.entry("CLASS_DOES_NOT_SPECIFY_OR_INHERIT_DESCRIPTION_ATTRIBUTE");
  public static final CatEntry
    EXTENDS_SPECIFIES_RULE_SET_BUT_NOT_RULE_CLASS = kCat.entry("EXTENDS_SPECIFIES_RULE_SET_BUT_NOT_RULE_CLASS");
  public static final CatEntry
    INVALID_ATTRIBUTE_TYPE = kCat.entry("INVALID_ATTRIBUTE_TYPE");
  public static final CatEntry
  RETURN_TYPE_COULD_NOT_BE_DETERMINED = kCat.entry("RETURN_TYPE_COULD_NOT_BE_DETERMINED");
  public static final CatEntry
    SUPERCLASS_NOT_FOUND = kCat.entry("SUPERCLASS_NOT_FOUND");
  
}
