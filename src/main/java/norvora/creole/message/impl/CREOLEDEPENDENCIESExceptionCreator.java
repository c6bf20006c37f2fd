/*
 * Gives one static factory per CREOLEDEPENDENCIES constant. Each returns a new AppException built
 * from that constant, with its parameters handed to arg in declared order. The
 * stored-attribute-value constant has two overloads whose middle parameter is Number or Money, and
 * Java selects one by that argument's static type. Nothing is thrown or cached here.
 */
package norvora.creole.message.impl;

import norvora.creole.message.CREOLEDEPENDENCIES;
import norvora.util.exception.AppException;

public final class CREOLEDEPENDENCIESExceptionCreator {

  /**
   * This class should not be instantiated.
   */
  private CREOLEDEPENDENCIESExceptionCreator() {

    // empty
  }
  
  public static AppException INF_STORED_ATTRIBUTE_VALUE_DESCRIPTION (
    final java.lang.String value1, 
    final java.lang.Number value2, 
    final java.lang.String value3
  ) {
    return new AppException(CREOLEDEPENDENCIES.INF_STORED_ATTRIBUTE_VALUE_DESCRIPTION)
      .arg(value1)
      .arg(value2)
      .arg(value3);
  }
  
  public static AppException INF_STORED_ATTRIBUTE_VALUE_DESCRIPTION (
    final java.lang.String value1, 
    final norvora.util.type.Money value2, 
    final java.lang.String value3
  ) {
    return new AppException(CREOLEDEPENDENCIES.INF_STORED_ATTRIBUTE_VALUE_DESCRIPTION)
      .arg(value1)
      .arg(value2)
      .arg(value3);
  }
  
  public static AppException INF_RULE_SET_DEFINITIONS_DESCRIPTION (
    final java.lang.String value1
  ) {
    return new AppException(CREOLEDEPENDENCIES.INF_RULE_SET_DEFINITIONS_DESCRIPTION)
      .arg(value1);
  }
  
  public static AppException INF_READ_ALL_DESCRIPTION (
    final java.lang.String value1
  ) {
    return new AppException(CREOLEDEPENDENCIES.INF_READ_ALL_DESCRIPTION)
      .arg(value1);
  }
  
  /**
   * The two String values reach arg in the order given, so swapping them at the call site changes
   * which one arg receives first.
   */
  public static AppException INF_READ_ALL_MATCH_DESCRIPTION (
    final java.lang.String value1, 
    final java.lang.String value2
  ) {
    return new AppException(CREOLEDEPENDENCIES.INF_READ_ALL_MATCH_DESCRIPTION)
      .arg(value1)
      .arg(value2);
  }
  
}
