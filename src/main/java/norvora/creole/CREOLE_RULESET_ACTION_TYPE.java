package norvora.creole;

import norvora.util.type.CodeTable;

/**
 * 
 * Categories of actions that can be taken on CREOLE rule sets.
 * 
 */
public final class CREOLE_RULESET_ACTION_TYPE {

  /**  
   * Default constructor for the class
   */
  public CREOLE_RULESET_ACTION_TYPE() {
  }

  /**
   * Name of the code table the CRAT codes below belong to. The constants are new String objects,
   * so compare them with equals, not ==.
   */
  public final static String TABLENAME = new String("CreoleRuleSetActionType");

  /**
   * Returns the code table item that is currently configured as the default.
   * @return the default code
   */
  public static String getDefaultCode()
    throws norvora.util.exception.AppException, 
      norvora.util.exception.InformationalException  {

      // Reads the configured default, which can change without any change to this class.
      return CodeTable.getDefaultItem(TABLENAME);
  }


  /** code table item */
  public final static String CREATE = 
    new String("CRAT0001");

  /** code table item */
  public final static String EDIT = 
    new String("CRAT0002");

  /** code table item */
  public final static String REMOVE = 
    new String("CRAT0003");

  /** code table item */
  public final static String RESTORE = 
    new String("CRAT0004");

}
