/*
 * Gathers AppException builders for the GENERALEXPRESSION message keys. Some take no arguments and
 * others attach one or two strings through chained arg calls, in parameter order. Every method
 * creates a fresh AppException, and the class holds no fields.
 */
package norvora.creole.message.impl;

import norvora.creole.message.GENERALEXPRESSION;
import norvora.util.exception.AppException;

/**
 * Exception creator class.
 */
public final class GENERALEXPRESSIONExceptionCreator {
  
  private GENERALEXPRESSIONExceptionCreator() {
  }
  
  public static AppException LOGGING_SUCCESSFULLY_EXECUTED_EXPRESSIONS(
    final String expression) {
    
    return new AppException(
      GENERALEXPRESSION.LOGGING_SUCCESSFULLY_EXECUTED_EXPRESSIONS)
        .arg(expression);
  }
  
  /**
   * The raw value that failed conversion is the only argument.
   */
  public static AppException ERR_CONVERTING_NUMBER_USE_DEFAULT(
    final String value) {
    
    return new AppException(
      GENERALEXPRESSION.ERR_CONVERTING_NUMBER_USE_DEFAULT).arg(value);
  }
  
  public static AppException KEEPING_COVERED_EXPRESSIONS_IN_MEMORY(
    final String expression) {
    
    return new AppException(
      GENERALEXPRESSION.KEEPING_COVERED_EXPRESSIONS_IN_MEMORY).arg(expression);
  }
  
  /**
   * No arguments; the same holds for the two INF methods below.
   */
  public static AppException CHILD_CONTENT_ITEMS() {
    
    return new AppException(GENERALEXPRESSION.CHILD_CONTENT_ITEMS);
  }
  
  /**
   * Class name is attached before instance name.
   */
  public static AppException UNDESCRIBED_RULE_CLASS_INSTANCE(
    final String className, final String instanceName) {
    
    return new AppException(GENERALEXPRESSION.UNDESCRIBED_RULE_CLASS_INSTANCE)
        .arg(className).arg(instanceName);
  }
  
  public static AppException INF_LIST() {
    
    return new AppException(GENERALEXPRESSION.INF_LIST);
  }
  
  public static AppException INF_NO_ENTRIES() {
    
    return new AppException(GENERALEXPRESSION.INF_NO_ENTRIES);
  }
  
  /**
   * Code table name comes first, then item name.
   */
  public static AppException ERR_NO_CODE_FOR_CODE_TABLE_ITEM(
    final String codeTableName, final String itemName) {
    
    return new AppException(
      GENERALEXPRESSION.ERR_NO_CODE_FOR_CODE_TABLE_ITEM).arg(codeTableName)
        .arg(itemName);
  }
}
