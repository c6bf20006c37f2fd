package norvora.creole;

import norvora.util.type.CodeTable;

/**
 * 
 * Categories of migration actions for CREOLE rule sets.
 * 
 */
public final class CREOLE_MIGRATION_ACTION {

  /**  
   * Default constructor for the class
   */
  public CREOLE_MIGRATION_ACTION() {
  }

  /**
   * Name of the code table the codes below belong to. Each constant is built with new String, so
   * it is a distinct object from an equal literal: compare codes with equals, never ==.
   */
  public final static String TABLENAME = new String("CreoleMigrationAction");

  /**
   * Returns the code table item that is currently configured as the default.
   * @return the default code
   */
  public static String getDefaultCode()
    throws norvora.util.exception.AppException, 
      norvora.util.exception.InformationalException  {

      // The default comes from code table configuration, so it need not be any constant below.
      return CodeTable.getDefaultItem(TABLENAME);
  }


  /** code table item */
  public final static String INSERT = 
    new String("INSERT");

  /** code table item */
  public final static String REMOVE = 
    new String("REMOVE");

  /** code table item */
  public final static String ATTRIBUTE_DERIVATION_CHANGE =
    new String("DERIV_CHNG");

  /** code table item */
  public final static String RULE_CLASS_BECOMING_ABSTRACT =
    new String("RCABSTRACT");

  /** code table item */
public final static String ATTRIBUTE_AVAILABLE_IN_NEW_SEARCH =
    new String("NEW_SEARCH");

}
