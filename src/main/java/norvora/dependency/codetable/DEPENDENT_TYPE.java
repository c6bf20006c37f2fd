package norvora.dependency.codetable;

import norvora.util.type.CodeTable;

/**
 * 
 * Types of dependents: the stored items whose values are computed from precedents.
 * 
 */
public final class DEPENDENT_TYPE {

  /**  
   * Default constructor for the class
   */
  public DEPENDENT_TYPE() {
  }

  /**
   * Name of the code table the codes below belong to. Each constant is built with new String, so
   * compare codes with equals, never ==.
   */
  public final static String TABLENAME = new String("DependentType");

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
  public final static String STORED_ATTRIBUTE_VALUE = 
    new String("STOREDAV");

}
