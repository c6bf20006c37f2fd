package norvora.creole;

import norvora.util.type.CodeTable;

/**
 * 
 * Possible states of a CREOLE value: a calculated value or a retained value (as opposed to
 * retrievable values).
 * 
 */
public final class CREOLE_VALUE_STATE {

  /**  
   * Default constructor for the class
   */
  public CREOLE_VALUE_STATE() {
  }

  /**
   * Name of the code table the value state codes below belong to. Each constant is a new String
   * object, so a state read from elsewhere matches one only through equals, never ==.
   */
  public final static String TABLENAME = new String("CreoleValueState");

  /**
   * Returns the code table item that is currently configured as the default.
   * @return the default code
   */
  public static String getDefaultCode()
    throws norvora.util.exception.AppException, 
      norvora.util.exception.InformationalException  {

      // The default is taken from code table configuration at call time, not from one of the
      // constants declared here.
      return CodeTable.getDefaultItem(TABLENAME);
  }

  /** code table item */
  public final static String NOT_YET_CALCULATED = 
    new String("NOTYETCALC");

  /** code table item */
  public final static String IN_CALCULATION = 
    new String("IN_CALC");

  /** code table item */
  public final static String IN_RECALCULATION = 
    new String("IN_RECALC");

  /** code table item */
  public final static String CALCULATED = 
    new String("CALCULATED");

  /** code table item */
  public final static String SPECIFIED = 
    new String("SPECIFIED");

  /** code table item */
  public final static String AWAITING_RECALCULATION = 
    new String("WAITRECALC");

  /** code table item */
  public final static String REMOVED = 
    new String("REMOVED");

  /** code table item */
  public final static String ERROR = 
    new String("ERROR");

  /** code table item */
  public final static String UNRETRIEVABLE = 
    new String("UNRETRIEVE");

}
