/*
 * Yields a CREOLERuleObject interface object through ProcessFactory, constructing this final
 * subclass of the base class only when the lookup returns null.
 */
package norvora.creole.database.fact;

import norvora.creole.database.base.CREOLERuleObject;
import norvora.util.internal.ProcessFactory;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

@AccessLevel(AccessLevelType.INTERNAL)
public final class CREOLERuleObjectFactory extends
    CREOLERuleObject {

  /**
   * Private, leaving newInstance as the sole way to create this class.
   */
  private CREOLERuleObjectFactory(){
    
  }

  @AccessLevel(AccessLevelType.INTERNAL)
  public static norvora.creole.database.intf.CREOLERuleObject newInstance() {

    norvora.creole.database.intf.CREOLERuleObject result = (norvora.creole.database.intf.CREOLERuleObject) 
          ProcessFactory.getInstance(norvora.creole.database.intf.CREOLERuleObject.class);
    // The fallback result comes from useInstance applied to the new object, then cast to the
    // interface.
    if (result == null) {
      result =
        (norvora.creole.database.intf.CREOLERuleObject) ProcessFactory
          .useInstance(new CREOLERuleObjectFactory());
    }
    return result;
  }

}
