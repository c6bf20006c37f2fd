/*
 * Returns a CREOLEValueOverflow interface object, so callers get the insert, read, modify, remove
 * and search operations this final class inherits from the abstract base class, taking
 * ProcessFactory's instance when it has one.
 */
package norvora.creole.database.fact;

import norvora.creole.database.base.CREOLEValueOverflow;
import norvora.util.internal.ProcessFactory;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

@AccessLevel(AccessLevelType.INTERNAL)
public final class CREOLEValueOverflowFactory extends
    CREOLEValueOverflow {

  
  /**
   * Private, so only newInstance creates this class.
   */
  private CREOLEValueOverflowFactory() {
    
  }

  
  @AccessLevel(AccessLevelType.INTERNAL)
  public static norvora.creole.database.intf.CREOLEValueOverflow newInstance() {
  
    norvora.creole.database.intf.CREOLEValueOverflow result =
      (norvora.creole.database.intf.CREOLEValueOverflow) ProcessFactory
        .getInstance(norvora.creole.database.intf.CREOLEValueOverflow.class);
    // When getInstance returns null, a new object is passed to useInstance, and that call's
    // result, cast to the interface, is returned.
    if (result == null) {
      result =
        (norvora.creole.database.intf.CREOLEValueOverflow) ProcessFactory
          .useInstance(new CREOLEValueOverflowFactory());
    }
    return result;
  }

}
