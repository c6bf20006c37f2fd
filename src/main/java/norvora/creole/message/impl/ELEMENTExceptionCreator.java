/*
 * Supplies static factories for the ELEMENT constants. The duplicate-child-name factory passes two
 * String values to arg in order, and the character-nodes factory attaches no values. Both return a
 * new AppException that has not been thrown.
 */
package norvora.creole.message.impl;

import norvora.creole.message.ELEMENT;
import norvora.util.exception.AppException;

public final class ELEMENTExceptionCreator {

  /**
   * This class should not be instantiated.
   */
  private ELEMENTExceptionCreator() {

    // empty
  }
  
  public static AppException DUPLICATE_CHILD_ELEMENT_NAME (
    final java.lang.String value1, 
    final java.lang.String value2
  ) {
    return new AppException(ELEMENT.DUPLICATE_CHILD_ELEMENT_NAME)
      .arg(value1)
      .arg(value2);
  }
  
  public static AppException CHARACTER_NODES_EXPECTED () {
    return new AppException(ELEMENT.CHARACTER_NODES_EXPECTED);
  }
  
}
