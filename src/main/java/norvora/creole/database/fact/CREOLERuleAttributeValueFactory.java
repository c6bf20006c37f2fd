/*
 * Returns a CREOLERuleAttributeValue interface object, first through a ProcessFactory lookup on
 * the interface class and, if that yields null, by building this final subclass of the base class
 * and passing it to useInstance.
 */
package norvora.creole.database.fact;

import norvora.creole.database.base.CREOLERuleAttributeValue;
import norvora.util.internal.ProcessFactory;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

@AccessLevel(AccessLevelType.INTERNAL)
public final class CREOLERuleAttributeValueFactory extends
    CREOLERuleAttributeValue {

  
  /**
   * Private, so outside code must call newInstance instead of constructing the class.
   */
  private CREOLERuleAttributeValueFactory() {
    
  }

  
  @AccessLevel(AccessLevelType.INTERNAL)
  public static norvora.creole.database.intf.CREOLERuleAttributeValue
    newInstance() {
  
    // The cast to the interface throws ClassCastException if the returned object does not
    // implement it.
    norvora.creole.database.intf.CREOLERuleAttributeValue result =
      (norvora.creole.database.intf.CREOLERuleAttributeValue) ProcessFactory
        .getInstance(norvora.creole.database.intf.CREOLERuleAttributeValue.class);
    if (result == null) {
      // The value returned by useInstance, not the new object itself, is what callers receive.
      result =
        (norvora.creole.database.intf.CREOLERuleAttributeValue) ProcessFactory
          .useInstance(new CREOLERuleAttributeValueFactory());
    }
    return result;
  }

}
