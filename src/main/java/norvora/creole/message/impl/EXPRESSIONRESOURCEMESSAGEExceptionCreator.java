/*
 * Supplies AppException builders for EXPRESSIONRESOURCEMESSAGE failures, covering a resource
 * bundle key lookup and an environment variable read.
 */
package norvora.creole.message.impl;

import norvora.creole.message.EXPRESSIONRESOURCEMESSAGE;
import norvora.util.exception.AppException;

/**
 * Exception creator class.
 */
public final class EXPRESSIONRESOURCEMESSAGEExceptionCreator {
  
  private EXPRESSIONRESOURCEMESSAGEExceptionCreator() {
  }
  
  /**
   * Key, bundle name and reason are attached in that order; reason is taken as a String, so a
   * caller holding a caught exception must turn its detail into text first.
   */
  public static AppException ERROR_RETRIEVING_KEY_FROM_RESOURCE_BUNDLE(
    final String key, final String bundleName, final String reason) {
    
    return new AppException(
      EXPRESSIONRESOURCEMESSAGE.ERROR_RETRIEVING_KEY_FROM_RESOURCE_BUNDLE)
        .arg(key).arg(bundleName).arg(reason);
  }
  
  public static AppException ERR_READING_ENV_VAR_USING_RESOURCE_READER(
    final String variableName) {
    
    return new AppException(
      EXPRESSIONRESOURCEMESSAGE.ERR_READING_ENV_VAR_USING_RESOURCE_READER)
        .arg(variableName);
  }
}
