package norvora.creole.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * Catalog interface for Timeline class.
 */
public final class TIMELINE {

  /**
   * The catalog must be declared before the static block, which reads it during class
   * initialization in source order.
   */
  private static final MessageCatalog kCat = new MessageCatalog(
    "norvora.creole.message.Timeline");

  /** From */
  public static final CatEntry FROM;

  /**  
   * Multiple values have been specified as the valid-from start date.
   * */
  public static final CatEntry ERR_MULTIPLE_VALUES_SPECIFIED_AS_VALID_FROM_START_DATE;

  /**
   * No timeline intervals were provided.
   * */
  public static final CatEntry ERR_NO_TIMELINE_INTERVALS_PROVIDED;

  /** No value has been specified for an interval */
  public static final CatEntry ERR_NO_VALUE_SPECIFIED_FOR_INTERVAL;
  
  /** To*/
  public static final CatEntry TO;
  
  /** Value*/
  public static final CatEntry VALUE;

  /** The beginning of time */
  public static final CatEntry BEGINNING_OF_TIME;

  /** The end of time */
  public static final CatEntry END_OF_TIME;

  static {
    // Each blank final is assigned exactly once, and each key string matches its field's name.
    FROM = kCat.entry("FROM");
    
    ERR_MULTIPLE_VALUES_SPECIFIED_AS_VALID_FROM_START_DATE = kCat.entry("ERR_MULTIPLE_VALUES_SPECIFIED_AS_VALID_FROM_START_DATE");
    
    ERR_NO_TIMELINE_INTERVALS_PROVIDED = kCat.entry("ERR_NO_TIMELINE_INTERVALS_PROVIDED");
    
    ERR_NO_VALUE_SPECIFIED_FOR_INTERVAL = kCat.entry("ERR_NO_VALUE_SPECIFIED_FOR_INTERVAL");
    
    TO = kCat.entry("TO");
    
    VALUE = kCat.entry("VALUE");

    // These two are catalog entries like the rest, not date values. Any boundary date they are
    // shown with lives elsewhere.
    BEGINNING_OF_TIME = kCat.entry("BEGINNING_OF_TIME");
    END_OF_TIME = kCat.entry("END_OF_TIME");
  }

}
