package norvora.dependency.codetable;

import norvora.util.type.CodeTable;

/**
 * 
 * Statuses of a precedent change set.
 * 
 */
public final class PRECEDENT_CHANGE_SET_STATUS {

  /**  
   * Default constructor for the class
   */
  public PRECEDENT_CHANGE_SET_STATUS() {
  }

  /**
   * Name of the code table the codes below belong to. Each constant is built with new String, so
   * compare codes with equals, never ==.
   */
  public final static String TABLENAME = new String("PrecedentChangeSetStatus");

  /**
   * Returns the code table item that is currently configured as the default.
   * @return the default code
   */
  public static String getDefaultCode()
    throws norvora.util.exception.AppException, 
      norvora.util.exception.InformationalException  {

      return CodeTable.getDefaultItem(TABLENAME);
  }


  /** code table item */
  public final static String OPEN = 
    new String("OPEN");

}
