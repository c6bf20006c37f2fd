package norvora.creole.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * Catalog interface for RuleSetXmlReader class.
 */
public final class RULESETXMLREADER {

  /**
   * The catalog must be declared before both static blocks, which run in source order and read it.
   */
  private static final MessageCatalog kCat = new MessageCatalog(
    "norvora.creole.message.RuleSetXmlReader");

  /** ruleSetXML not specified. */
  public static final CatEntry ERR_RULE_SET_XML_NOT_SPECIFIED;

  /** The designated rule set cannot be located */
  public static final CatEntry ERR_UNABLE_TO_LOCATE_RULE_SET;

  /** SAX parser schema validation could not be set */
  public static final CatEntry ERROR_SETTING_SCHEMA_VALIDATION_FOR_SAX_PARSER;
  
  /** SAX parser could not be created */
  public static final CatEntry ERROR_CREATING_SAX_PARSER;
  
  /** Error during rule set parsing. */
  public static final CatEntry ERROR_DURING_RULE_SET_PARSING;
  
  static {
    // Blank finals must be assigned exactly once across all static blocks of the class. Each key
    // string is the field's name, so keep the two identical on rename.
    ERR_RULE_SET_XML_NOT_SPECIFIED = kCat.entry("ERR_RULE_SET_XML_NOT_SPECIFIED");

    ERR_UNABLE_TO_LOCATE_RULE_SET = kCat.entry("ERR_UNABLE_TO_LOCATE_RULE_SET");
    
    ERROR_SETTING_SCHEMA_VALIDATION_FOR_SAX_PARSER = kCat.entry("ERROR_SETTING_SCHEMA_VALIDATION_FOR_SAX_PARSER");
    
    ERROR_CREATING_SAX_PARSER = kCat.entry("ERROR_CREATING_SAX_PARSER");
    
    ERROR_DURING_RULE_SET_PARSING = kCat.entry("ERROR_DURING_RULE_SET_PARSING");
  }

  /** Errors loading rule sets. */
  public static final CatEntry ERRORS_LOADING_RULE_SETS;

  /** A null schema contribution was returned for an XML element. */
  public static final CatEntry ERR_NULL_SCHEMA_CONTRIBUTION_FOR_XML_ELEMENT;

  static {
    // This block runs after the first, in source order. Its entries may sit in either block as
    // long as each is assigned once, below kCat.
    ERRORS_LOADING_RULE_SETS = kCat.entry("ERRORS_LOADING_RULE_SETS");
    ERR_NULL_SCHEMA_CONTRIBUTION_FOR_XML_ELEMENT = kCat.entry("ERR_NULL_SCHEMA_CONTRIBUTION_FOR_XML_ELEMENT");
  }
}
