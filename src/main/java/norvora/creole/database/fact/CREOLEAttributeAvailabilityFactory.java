/*
 * Gives callers a CREOLEAttributeAvailability interface object, taking the one ProcessFactory
 * returns for that interface or else building this final subclass of the base class; unlike most
 * factories here it carries no access-level annotation.
 */
package norvora.creole.database.fact;

import norvora.creole.database.base.CREOLEAttributeAvailability;
import norvora.util.internal.ProcessFactory;

public final class CREOLEAttributeAvailabilityFactory extends
    CREOLEAttributeAvailability {

  
  /**
   * Private, so newInstance is the only place that creates this class.
   */
  private CREOLEAttributeAvailabilityFactory()
  {
    
  }

  
  public static norvora.creole.database.intf.CREOLEAttributeAvailability newInstance()
  {
    norvora.creole.database.intf.CREOLEAttributeAvailability result =
        (norvora.creole.database.intf.CREOLEAttributeAvailability) ProcessFactory
            .getInstance(norvora.creole.database.intf.CREOLEAttributeAvailability.class);
    // When getInstance gives null, a fresh factory object is passed to useInstance, and that
    // call's result, cast to the interface, is returned.
    if (result == null) {
      result = (norvora.creole.database.intf.CREOLEAttributeAvailability) ProcessFactory
          .useInstance(new CREOLEAttributeAvailabilityFactory());
    }
    return result;
  }

}
