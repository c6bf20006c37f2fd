package norvora.dependency.codetable;

import norvora.util.type.CodeTable;

/**
 * 
 * Types of precedents: the data from which dependents are computed.
 * 
 */
public final class PRECEDENT_TYPE {

  /**  
   * Default constructor for the class
   */
  public PRECEDENT_TYPE() {
  }

  /**
   * Name of the code table the codes below belong to. Each constant is built with new String, so
   * compare codes with equals, never ==.
   */
  public final static String TABLENAME = new String("PrecedentType");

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

  /** code table item */
  public final static String CREOLE_READ_ALL = 
    new String("READALL");

  /** code table item */
  public final static String CREOLE_READ_ALL_MATCH = 
    new String("READALLMCH");

  /** code table item */
  public final static String CREOLE_RULE_SET_DEFINITIONS = 
    new String("RULESETDEF");

  /** code table item */
  public final static String CREOLE_RULE_SET_GROUP = 
    new String("RULESETGRP");

}
