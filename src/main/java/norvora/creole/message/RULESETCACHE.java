package norvora.creole.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * Catalog interface for RuleSetCache class.
 */
public final class RULESETCACHE {

  /**
   * The catalog has to come before the static block that reads it. Static initialization follows
   * source order, and a read placed above this declaration would not compile.
   */
  private static final MessageCatalog kCat = new MessageCatalog(
    "norvora.creole.message.RuleSetCache");

  /** Attribute Availability storage not found for Attribute Availability */
  public static final CatEntry ERR_ATTRIBUTE_AVAILABILITY_STORAGE_NOT_FOUND_FOR_ATTRIBUTE_AVAILABILITY;

  /** Attribute Availability storage not found for Rule Class */
  public static final CatEntry ERR_ATTRIBUTE_AVAILABILITY_STORAGE_NOT_FOUND_FOR_RULE_CLASS;

  /** Attribute Inheritance storage not found for Attribute Inheritance */
  public static final CatEntry ERR_ATTRIBUTE_INHERITANCE_STORAGE_NOT_FOUND_FOR_ATTRIBUTE_INHERITANCE;

  /** Attribute storage not found for Rule Attribute */
  public static final CatEntry ERR_ATTRIBUTE_STORAGE_NOT_FOUND_FOR_ATTRIBUTE;

  /** Attribute storage not found for Rule Attribute and Rule Class */
  public static final CatEntry ERR_ATTRIBUTE_STORAGE_NOT_FOUND_FOR_ATTRIBUTE_AND_RULE_CLASS;

  /** Rule Class Inheritance storage not found for Rule Class Inheritance */
  public static final CatEntry ERR_RULE_CLASS_INHERITANCE_STORAGE_NOT_FOUND_FOR_RULE_CLASS_INHERITANCE;

  /** Rule Class storage not found for Rule Class */
  public static final CatEntry ERR_RULE_CLASS_STORAGE_NOT_FOUND_FOR_RULE_CLASS;

  /** Rule Class storage not found for Rule Class and Rule Set */
  public static final CatEntry ERR_RULE_CLASS_STORAGE_NOT_FOUND_FOR_RULE_CLASS_AND_RULE_SET;

  /** Rule Set Dependency storage not found for Rule Set Dependency */
  public static final CatEntry ERR_RULE_SET_DEPENDENCY_STORAGE_NOT_FOUND_FOR_RULE_SET_DEPENDENCY;

  /** Rule Set Storage not found for Rule Set Name */
  public static final CatEntry ERR_RULE_SET_STORAGE_NOT_FOUND_FOR_RULE_SET_NAME;

  /** Declaring rule_class id, rule_attribute name */
  public static final CatEntry INF_DECLARING_RULE_CLASS_ID_RULE_ATTRIBUTE_NAME;

  /** Overflow record owner. */
  public static final CatEntry INF_OVERFLOW_RECORD_OWNER;

  /** Owning rule_set id, rule_class name */
  public static final CatEntry INF_OWNING_RULE_SET_ID_RULE_CLASS_NAME;

  /** rule_class id is available for rule_attribute id */
  public static final CatEntry INF_RULE_CLASS_ID_AVAILABLE_RULE_ATTRIBUTE_ID;

  static {

    // All fourteen entries are blank finals assigned only here, so removing a line here without
    // removing its field breaks compilation. Each key string is the field's own name. Keep the two
    // identical when renaming, since the lookup uses the string, not the field.
    ERR_ATTRIBUTE_AVAILABILITY_STORAGE_NOT_FOUND_FOR_ATTRIBUTE_AVAILABILITY = kCat.entry("ERR_ATTRIBUTE_AVAILABILITY_STORAGE_NOT_FOUND_FOR_ATTRIBUTE_AVAILABILITY");

    ERR_ATTRIBUTE_AVAILABILITY_STORAGE_NOT_FOUND_FOR_RULE_CLASS = kCat.entry("ERR_ATTRIBUTE_AVAILABILITY_STORAGE_NOT_FOUND_FOR_RULE_CLASS");

    ERR_ATTRIBUTE_INHERITANCE_STORAGE_NOT_FOUND_FOR_ATTRIBUTE_INHERITANCE = kCat.entry("ERR_ATTRIBUTE_INHERITANCE_STORAGE_NOT_FOUND_FOR_ATTRIBUTE_INHERITANCE");

    ERR_ATTRIBUTE_STORAGE_NOT_FOUND_FOR_ATTRIBUTE = kCat.entry("ERR_ATTRIBUTE_STORAGE_NOT_FOUND_FOR_ATTRIBUTE");

    ERR_ATTRIBUTE_STORAGE_NOT_FOUND_FOR_ATTRIBUTE_AND_RULE_CLASS = kCat.entry("ERR_ATTRIBUTE_STORAGE_NOT_FOUND_FOR_ATTRIBUTE_AND_RULE_CLASS");

    ERR_RULE_CLASS_INHERITANCE_STORAGE_NOT_FOUND_FOR_RULE_CLASS_INHERITANCE = kCat.entry("ERR_RULE_CLASS_INHERITANCE_STORAGE_NOT_FOUND_FOR_RULE_CLASS_INHERITANCE");

    ERR_RULE_CLASS_STORAGE_NOT_FOUND_FOR_RULE_CLASS = kCat.entry("ERR_RULE_CLASS_STORAGE_NOT_FOUND_FOR_RULE_CLASS");

    ERR_RULE_CLASS_STORAGE_NOT_FOUND_FOR_RULE_CLASS_AND_RULE_SET = kCat.entry("ERR_RULE_CLASS_STORAGE_NOT_FOUND_FOR_RULE_CLASS_AND_RULE_SET");

    ERR_RULE_SET_DEPENDENCY_STORAGE_NOT_FOUND_FOR_RULE_SET_DEPENDENCY = kCat.entry("ERR_RULE_SET_DEPENDENCY_STORAGE_NOT_FOUND_FOR_RULE_SET_DEPENDENCY");

    ERR_RULE_SET_STORAGE_NOT_FOUND_FOR_RULE_SET_NAME = kCat.entry("ERR_RULE_SET_STORAGE_NOT_FOUND_FOR_RULE_SET_NAME");

    // The INF_ entries are looked up from the same catalog as the ERR_ entries. Only the key
    // string tells them apart.
    INF_DECLARING_RULE_CLASS_ID_RULE_ATTRIBUTE_NAME = kCat.entry("INF_DECLARING_RULE_CLASS_ID_RULE_ATTRIBUTE_NAME");

    INF_OVERFLOW_RECORD_OWNER = kCat.entry("INF_OVERFLOW_RECORD_OWNER");

    INF_OWNING_RULE_SET_ID_RULE_CLASS_NAME = kCat.entry("INF_OWNING_RULE_SET_ID_RULE_CLASS_NAME");

    INF_RULE_CLASS_ID_AVAILABLE_RULE_ATTRIBUTE_ID = kCat.entry("INF_RULE_CLASS_ID_AVAILABLE_RULE_ATTRIBUTE_ID");
  }

}
