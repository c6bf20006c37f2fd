/*
 * Supplies a CREOLERuleSetEditAction interface object, asking ProcessFactory for one first and
 * otherwise creating this final subclass of the base class, with class and method both marked
 * INTERNAL.
 */
package norvora.creole.database.fact;

import norvora.creole.database.base.CREOLERuleSetEditAction;
import norvora.util.internal.ProcessFactory;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

@AccessLevel(AccessLevelType.INTERNAL)
public final class CREOLERuleSetEditActionFactory extends
    CREOLERuleSetEditAction {

  
  /**
   * Private, so callers go through newInstance.
   */
  private CREOLERuleSetEditActionFactory() {
    
  }

  
  @AccessLevel(AccessLevelType.INTERNAL)
  public static norvora.creole.database.intf.CREOLERuleSetEditAction
    newInstance() {

    norvora.creole.database.intf.CREOLERuleSetEditAction result =
      (norvora.creole.database.intf.CREOLERuleSetEditAction) ProcessFactory
        .getInstance(norvora.creole.database.intf.CREOLERuleSetEditAction.class);
    // Used only when getInstance returns null; the new object is passed to useInstance, and that
    // call's result, cast to the interface, is returned.
    if (result == null) {
      result =
        (norvora.creole.database.intf.CREOLERuleSetEditAction) ProcessFactory
          .useInstance(new CREOLERuleSetEditActionFactory());
    }
    return result;
  }

}
