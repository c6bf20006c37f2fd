package norvora.dependency.codetable;

import norvora.util.type.CodeTable;

/**
 * 
 * Types of dependency trace records written for diagnostics.
 * 
 */
public final class DEPENDENCY_TRACE_TYPE {

  /**  
   * Default constructor for the class
   */
  public DEPENDENCY_TRACE_TYPE() {
  }

  /**
   * Name of the code table the codes below belong to. Each constant is built with new String, so
   * compare codes with equals, never ==.
   */
  public final static String TABLENAME = new String("DependencyTraceType");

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
  public final static String REASSESS = 
    new String("REASSESS");

  /** code table item */
  public final static String BATCH_FAIL = 
    new String("BATCH_FAIL");

  /** code table item */
  public final static String PCS_ADD = 
    new String("PCS_ADD");

}
