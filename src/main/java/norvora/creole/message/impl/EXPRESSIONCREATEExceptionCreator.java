/*
 * Builds AppException objects for the EXPRESSIONCREATE message constants, with one static factory
 * per constant, and returns each new exception for the caller to throw. Factories that take
 * parameters pass them to arg in declared order. Five constants, from RULE_CLASS through
 * CHILD_CONTENT_ITEMS, take no values, so their factories never call arg.
 */
package norvora.creole.message.impl;

import norvora.creole.message.EXPRESSIONCREATE;
import norvora.util.exception.AppException;

public final class EXPRESSIONCREATEExceptionCreator {

  /**
   * This class should not be instantiated.
   */
  private EXPRESSIONCREATEExceptionCreator() {

    // empty
  }
  
  public static AppException INVALID_INSTANCE_OF_ABSTRACT_RULES_CLASS (
    final java.lang.String value1
  ) {
    return new AppException(EXPRESSIONCREATE.INVALID_INSTANCE_OF_ABSTRACT_RULES_CLASS)
      .arg(value1);
  }
  
  /**
   * The three String values reach arg from first to last, so reordering the call's arguments
   * changes which value arg receives first.
   */
  public static AppException INVALID_RULES_CLASS_INITIALIZATION_ARGUMENTS (
    final java.lang.String value1, 
    final java.lang.String value2, 
    final java.lang.String value3
  ) {
    return new AppException(EXPRESSIONCREATE.INVALID_RULES_CLASS_INITIALIZATION_ARGUMENTS)
      .arg(value1)
      .arg(value2)
      .arg(value3);
  }
  
  /**
   * Two String values are passed to arg in declared order.
   */
  public static AppException ATTRIBUTE_NOT_FOUND_ON_RULES_CLASS (
    final java.lang.String value1, 
    final java.lang.String value2
  ) {
    return new AppException(EXPRESSIONCREATE.ATTRIBUTE_NOT_FOUND_ON_RULES_CLASS)
      .arg(value1)
      .arg(value2);
  }
  
  /**
   * This factory and the next three each pass a single String value to arg.
   */
  public static AppException SPECIFIED_ATTRIBUTE_NOT_INITIALIZED (
    final java.lang.String value1
  ) {
    return new AppException(EXPRESSIONCREATE.SPECIFIED_ATTRIBUTE_NOT_INITIALIZED)
      .arg(value1);
  }
  
  public static AppException CALCULATED_ATTRIBUTE_INITIALIZED (
    final java.lang.String value1
  ) {
    return new AppException(EXPRESSIONCREATE.CALCULATED_ATTRIBUTE_INITIALIZED)
      .arg(value1);
  }
  
  public static AppException DUPLICATE_ATTRIBUTE_SPECIFICATION (
    final java.lang.String value1
  ) {
    return new AppException(EXPRESSIONCREATE.DUPLICATE_ATTRIBUTE_SPECIFICATION)
      .arg(value1);
  }
  
  public static AppException INITIALIZED_ATTRIBUTE_SPECIFIED (
    final java.lang.String value1
  ) {
    return new AppException(EXPRESSIONCREATE.INITIALIZED_ATTRIBUTE_SPECIFIED)
      .arg(value1);
  }
  
  /**
   * Returns an exception with only its constant attached. The four factories that follow are built
   * the same way.
   */
  public static AppException RULE_CLASS () {
    return new AppException(EXPRESSIONCREATE.RULE_CLASS);
  }
  
  public static AppException AVAILABLE_ATTRIBUTE () {
    return new AppException(EXPRESSIONCREATE.AVAILABLE_ATTRIBUTE);
  }
  
  public static AppException ANCESTOR_OF () {
    return new AppException(EXPRESSIONCREATE.ANCESTOR_OF);
  }
  
  public static AppException ATTRIBUTE_AVAILABILITY () {
    return new AppException(EXPRESSIONCREATE.ATTRIBUTE_AVAILABILITY);
  }
  
  public static AppException CHILD_CONTENT_ITEMS () {
    return new AppException(EXPRESSIONCREATE.CHILD_CONTENT_ITEMS);
  }
  
}
