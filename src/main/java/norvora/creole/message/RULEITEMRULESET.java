package norvora.creole.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * Catalog interface for RuleItemRuleSet class.
 */
public final class RULEITEMRULESET {

  /**
   * kCat must stay declared above every static block. Static initializers run in source order, and
   * each block reads kCat. Moving it lower would make those reads an illegal forward reference.
   * The catalog name string is the class name given in the type comment.
   */
  private static final MessageCatalog kCat = new MessageCatalog(
    "norvora.creole.message.RuleItemRuleSet");

  /** Internal Error - Ancestor attribute availability is not present for current rule attribute */
  public static final CatEntry ERR_ANCESTOR_ATTRIBUTE_AVAILABILITY_NOT_FOUND_FOR_CURRENT_ATTRIBUTE;
  
  /** Internal Error - Ancestor attribute availability is not present for to be rule attribute */
  public static final CatEntry ERR_ANCESTOR_ATTRIBUTE_AVAILABILITY_NOT_FOUND_FOR_TO_BE_ATTRIBUTE;
  
  /** Internal Error - Ancestor rule class not present for current rule class */
  public static final CatEntry ERR_ANCESTOR_RULE_CLASS_NOT_FOUND_FOR_CURRENT_RULE_CLASS;
  
  /** Internal Error - Ancestor rule class not present for to be rule class */
  public static final CatEntry ERR_ANCESTOR_RULE_CLASS_NOT_FOUND_FOR_TO_BE_RULE_CLASS;

  /** Internal Error - Current rule set details not found for rule set */
  public static final CatEntry ERR_CURRENT_RULE_SET_DETAILS_NOT_FOUND_FOR_RULE_SET;
  
  /** Internal Error - Current rule set not found for rule set */
  public static final CatEntry ERR_CURRENT_RULE_SET_NOT_FOUND_FOR_RULE_SET;

  static {
    // Each CatEntry is a blank static final, so the static blocks must assign it exactly once or
    // the class will not compile. Each key string repeats its field's name. A rename must change
    // both together.
    ERR_ANCESTOR_ATTRIBUTE_AVAILABILITY_NOT_FOUND_FOR_CURRENT_ATTRIBUTE = kCat.entry("ERR_ANCESTOR_ATTRIBUTE_AVAILABILITY_NOT_FOUND_FOR_CURRENT_ATTRIBUTE");
    
    // The current and to-be variants are separate fields with separate keys. Merging them would
    // leave one of the two entry calls assigning a field that no longer exists.
    ERR_ANCESTOR_ATTRIBUTE_AVAILABILITY_NOT_FOUND_FOR_TO_BE_ATTRIBUTE = kCat.entry("ERR_ANCESTOR_ATTRIBUTE_AVAILABILITY_NOT_FOUND_FOR_TO_BE_ATTRIBUTE");

    ERR_ANCESTOR_RULE_CLASS_NOT_FOUND_FOR_CURRENT_RULE_CLASS = kCat.entry("ERR_ANCESTOR_RULE_CLASS_NOT_FOUND_FOR_CURRENT_RULE_CLASS");
    
    ERR_ANCESTOR_RULE_CLASS_NOT_FOUND_FOR_TO_BE_RULE_CLASS = kCat.entry("ERR_ANCESTOR_RULE_CLASS_NOT_FOUND_FOR_TO_BE_RULE_CLASS");

    ERR_CURRENT_RULE_SET_DETAILS_NOT_FOUND_FOR_RULE_SET = kCat.entry("ERR_CURRENT_RULE_SET_DETAILS_NOT_FOUND_FOR_RULE_SET");
    
    ERR_CURRENT_RULE_SET_NOT_FOUND_FOR_RULE_SET = kCat.entry("ERR_CURRENT_RULE_SET_NOT_FOUND_FOR_RULE_SET");
  }

  /** Internal Error - Existing entry found for pair */
  public static final CatEntry ERR_EXISTING_ENTRY_FOUND_FOR_PAIR;

  /** Internal Error - New rule class not found for moved rule attribute */
  public static final CatEntry ERR_NEW_RULE_CLASS_NOT_FOUND_FOR_MOVED_ATTRIBUTE;

  /** Internal Error - New rule set not found for moved rule class */
  public static final CatEntry ERR_NEW_RULE_SET_NOT_FOUND_FOR_MOVED_CLASS;

  /** Internal Error - Failed to revalidate derivation */
  public static final CatEntry ERR_REVALIDATING_DERIVATION_FOR;

  /** Root rule set can not be removed. */
  public static final CatEntry ERR_ROOT_RULE_SET_CANNOT_BE_REMOVED;

  /** Rule attribute not found for current rule */
  public static final CatEntry ERR_RULE_ATTRIBUTE_NOT_FOUND_FOR_CURRENT_RULE;

  /** Rule attribute not found for to be rule */
  public static final CatEntry ERR_RULE_ATTRIBUTE_NOT_FOUND_FOR_TO_BE_RULE;

  /** Internal Error - Rule class migration pair not found for rule class */
  public static final CatEntry ERR_RULE_CLASS_MIGRATION_PAIR_NOT_FOUND_FOR_RULE_CLASS;

  /** Error - Rule set definition not specified */
  public static final CatEntry ERR_RULE_SET_DEFINITION_NOT_SPECIFIED;

  /** Internal Error - Rule set migration pair not found for rule set */
  public static final CatEntry ERR_RULE_SET_MIGRATION_PAIR_NOT_FOUND_FOR_RULE_SET;

  /** Validation errors while migrating rule set */
  public static final CatEntry ERR_RULE_SET_MIGRATION_VALIDATION_ERRORS;

  /** Internal Error - Rule set not found for current rule set */
  public static final CatEntry ERR_RULE_SET_NOT_FOUND_FOR_CURRENT_RULE_SET;

  /** Internal Error - Rule set not found for to be rule set */
  public static final CatEntry ERR_RULE_SET_NOT_FOUND_FOR_TO_BE_RULE_SET;

  /** To-add rule set not found for rule set */
  public static final CatEntry ERR_TO_ADD_RULE_SET_NOT_FOUND_FOR_RULE_SET;

  /** Internal Error - Validation errors during migration of to-be rule set */
  public static final CatEntry ERR_TO_BE_RULE_SET_MIGRATION_VALIDATION_ERRORS;

  /** Error - To-be rule set not found for rule set */
  public static final CatEntry ERR_TO_BE_RULE_SET_NOT_FOUND_FOR_RULE_SET;

  /** To-remove rule set not found for rule set */
  public static final CatEntry ERR_TO_REMOVE_RULE_SET_NOT_FOUND_FOR_RULE_SET;

  /** Rule set index */
  public static final CatEntry INF_RULE_SET_INDEX;

  /** More than one rule class has same name */
  public static final CatEntry MORE_THAN_ONE_RULE_CLASS_HAS_SAME_NAME;

  /** More than one rule set has same name */
  public static final CatEntry MORE_THAN_ONE_RULE_SET_HAS_SAME_NAME;

  /** The rule set name is already stored. */
  public static final CatEntry RULE_SET_NAME_ALREADY_STORED;

  /** Rule set not found */
  public static final CatEntry RULE_SET_NOT_FOUND;

  /** Rule set not found on the database. */
  public static final CatEntry RULE_SET_NOT_FOUND_ON_DATABASE;

  static {
    // This second block runs after the first, in source order. The split only groups the entries.
    // An assignment may move between blocks as long as it stays below kCat and is not duplicated.
    ERR_EXISTING_ENTRY_FOUND_FOR_PAIR = kCat.entry("ERR_EXISTING_ENTRY_FOUND_FOR_PAIR");
    ERR_NEW_RULE_CLASS_NOT_FOUND_FOR_MOVED_ATTRIBUTE = kCat.entry("ERR_NEW_RULE_CLASS_NOT_FOUND_FOR_MOVED_ATTRIBUTE");
    ERR_NEW_RULE_SET_NOT_FOUND_FOR_MOVED_CLASS = kCat.entry("ERR_NEW_RULE_SET_NOT_FOUND_FOR_MOVED_CLASS");
    ERR_REVALIDATING_DERIVATION_FOR = kCat.entry("ERR_REVALIDATING_DERIVATION_FOR");
    ERR_ROOT_RULE_SET_CANNOT_BE_REMOVED = kCat.entry("ERR_ROOT_RULE_SET_CANNOT_BE_REMOVED");
    ERR_RULE_ATTRIBUTE_NOT_FOUND_FOR_CURRENT_RULE = kCat.entry("ERR_RULE_ATTRIBUTE_NOT_FOUND_FOR_CURRENT_RULE");
    ERR_RULE_ATTRIBUTE_NOT_FOUND_FOR_TO_BE_RULE = kCat.entry("ERR_RULE_ATTRIBUTE_NOT_FOUND_FOR_TO_BE_RULE");
    ERR_RULE_CLASS_MIGRATION_PAIR_NOT_FOUND_FOR_RULE_CLASS = kCat.entry("ERR_RULE_CLASS_MIGRATION_PAIR_NOT_FOUND_FOR_RULE_CLASS");
    ERR_RULE_SET_DEFINITION_NOT_SPECIFIED = kCat.entry("ERR_RULE_SET_DEFINITION_NOT_SPECIFIED");
    ERR_RULE_SET_MIGRATION_PAIR_NOT_FOUND_FOR_RULE_SET = kCat.entry("ERR_RULE_SET_MIGRATION_PAIR_NOT_FOUND_FOR_RULE_SET");
    ERR_RULE_SET_MIGRATION_VALIDATION_ERRORS = kCat.entry("ERR_RULE_SET_MIGRATION_VALIDATION_ERRORS");
    ERR_RULE_SET_NOT_FOUND_FOR_CURRENT_RULE_SET = kCat.entry("ERR_RULE_SET_NOT_FOUND_FOR_CURRENT_RULE_SET");
    ERR_RULE_SET_NOT_FOUND_FOR_TO_BE_RULE_SET = kCat.entry("ERR_RULE_SET_NOT_FOUND_FOR_TO_BE_RULE_SET");
    ERR_TO_ADD_RULE_SET_NOT_FOUND_FOR_RULE_SET = kCat.entry("ERR_TO_ADD_RULE_SET_NOT_FOUND_FOR_RULE_SET");
    ERR_TO_BE_RULE_SET_MIGRATION_VALIDATION_ERRORS = kCat.entry("ERR_TO_BE_RULE_SET_MIGRATION_VALIDATION_ERRORS");
    ERR_TO_BE_RULE_SET_NOT_FOUND_FOR_RULE_SET = kCat.entry("ERR_TO_BE_RULE_SET_NOT_FOUND_FOR_RULE_SET");
    ERR_TO_REMOVE_RULE_SET_NOT_FOUND_FOR_RULE_SET = kCat.entry("ERR_TO_REMOVE_RULE_SET_NOT_FOUND_FOR_RULE_SET");
    // INF_, ERR_ and unprefixed keys are all plain entries from the same catalog. The prefix is
    // only part of the key string, and this class does nothing different with it.
    INF_RULE_SET_INDEX = kCat.entry("INF_RULE_SET_INDEX");
    MORE_THAN_ONE_RULE_CLASS_HAS_SAME_NAME = kCat.entry("MORE_THAN_ONE_RULE_CLASS_HAS_SAME_NAME");
    MORE_THAN_ONE_RULE_SET_HAS_SAME_NAME = kCat.entry("MORE_THAN_ONE_RULE_SET_HAS_SAME_NAME");
    RULE_SET_NAME_ALREADY_STORED = kCat.entry("RULE_SET_NAME_ALREADY_STORED");
    RULE_SET_NOT_FOUND = kCat.entry("RULE_SET_NOT_FOUND");
    RULE_SET_NOT_FOUND_ON_DATABASE = kCat.entry("RULE_SET_NOT_FOUND_ON_DATABASE");
  }
}
