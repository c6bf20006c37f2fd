/*
 * Returns a CREOLERuleSetGroup interface object from ProcessFactory, or else a new instance of
 * this final subclass of the base class; it carries no access-level annotation.
 */
package norvora.creole.database.fact;

import norvora.creole.database.base.CREOLERuleSetGroup;
import norvora.util.internal.ProcessFactory;

public final class CREOLERuleSetGroupFactory extends
    CREOLERuleSetGroup {

  
  /**
   * Private, so instances come only from newInstance.
   */
  private CREOLERuleSetGroupFactory() {
    
  }

  
  public static norvora.creole.database.intf.CREOLERuleSetGroup newInstance() {
  
    norvora.creole.database.intf.CREOLERuleSetGroup result =
      (norvora.creole.database.intf.CREOLERuleSetGroup) ProcessFactory
        .getInstance(norvora.creole.database.intf.CREOLERuleSetGroup.class);
    // The fallback passes a new object to useInstance and returns that call's result, cast to the
    // interface.
    if (result == null) {
      result =
        (norvora.creole.database.intf.CREOLERuleSetGroup) ProcessFactory
          .useInstance(new CREOLERuleSetGroupFactory());
    }
    return result;
  }

}
