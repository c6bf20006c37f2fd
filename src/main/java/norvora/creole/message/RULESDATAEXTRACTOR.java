package norvora.creole.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * Catalog interface for RulesDataExtractor class.
 */
public final class RULESDATAEXTRACTOR {

  /**
   * The catalog is created before the static blocks, which run in source order and read it. Its
   * name string matches the class named in the type comment.
   */
  private static final MessageCatalog kCat = new MessageCatalog(
    "norvora.creole.message.RulesDataExtractor");

  /** Table Dmx not created. */
  public static final CatEntry ERR_TABLE_DMX_NOT_CREATED;

  /** InEditTableRow Dmx not created. */
  public static final CatEntry ERR_IN_EDIT_TABLE_ROW_DMX_NOT_CREATED;
  
  /** Table Row Dmx not created. */
  public static final CatEntry ERR_TABLE_ROW_DMX_NOT_CREATED;
  
  /** Extracting table */
  public static final CatEntry INF_EXTRACTING_TABLE;

  static {
    // Every field below is a blank final that must be assigned exactly once across the static
    // blocks. Each key string equals its field name. A rename must change both together.
    ERR_TABLE_DMX_NOT_CREATED = kCat.entry("ERR_TABLE_DMX_NOT_CREATED");
    
    ERR_IN_EDIT_TABLE_ROW_DMX_NOT_CREATED = kCat.entry("ERR_IN_EDIT_TABLE_ROW_DMX_NOT_CREATED");
    
    ERR_TABLE_ROW_DMX_NOT_CREATED = kCat.entry("ERR_TABLE_ROW_DMX_NOT_CREATED");

    INF_EXTRACTING_TABLE = kCat.entry("INF_EXTRACTING_TABLE");
  }

  /** Failed to extract Creole rule set properties. */
  public static final CatEntry ERR_EXTRACTING_CREOLE_RULE_SET_PROPERTIES;

  /** Partial failure extracting rule set */
  public static final CatEntry ERR_PARTIAL_FAILURE_EXTRACTING_RULE_SET;

  /** The name of the Creole rule set was missing. */
  public static final CatEntry ERR_MISSING_CREOLE_RULE_SET_NAME;

  /** More than one Creole rule set name detected. */
  public static final CatEntry ERR_MULTIPLE_CREOLE_RULE_SET_NAMES;

  /** Extracting Creole rule set properties. */
  public static final CatEntry INF_EXTRACTING_CREOLE_RULE_SET_PROPERTIES;

  /** Extracting in edit rule set */
  public static final CatEntry INF_EXTRACTING_IN_EDIT_RULE_SET;

  /** Extracting rule set */
  public static final CatEntry INF_EXTRACTING_RULE_SET;

  static {

    // This block runs after the first one. Both only assign entries, so which block holds an
    // assignment does not matter, provided each field is assigned once.
    ERR_EXTRACTING_CREOLE_RULE_SET_PROPERTIES = kCat.entry("ERR_EXTRACTING_CREOLE_RULE_SET_PROPERTIES");

    ERR_PARTIAL_FAILURE_EXTRACTING_RULE_SET = kCat.entry("ERR_PARTIAL_FAILURE_EXTRACTING_RULE_SET");

    ERR_MISSING_CREOLE_RULE_SET_NAME = kCat.entry("ERR_MISSING_CREOLE_RULE_SET_NAME");

    ERR_MULTIPLE_CREOLE_RULE_SET_NAMES = kCat.entry("ERR_MULTIPLE_CREOLE_RULE_SET_NAMES");

    INF_EXTRACTING_CREOLE_RULE_SET_PROPERTIES = kCat.entry("INF_EXTRACTING_CREOLE_RULE_SET_PROPERTIES");

    INF_EXTRACTING_IN_EDIT_RULE_SET = kCat.entry("INF_EXTRACTING_IN_EDIT_RULE_SET");

    INF_EXTRACTING_RULE_SET = kCat.entry("INF_EXTRACTING_RULE_SET");
  }
}
