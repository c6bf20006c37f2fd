/*
 * Provides a CREOLERuleSetSnapshot interface object by asking ProcessFactory for the interface
 * class first and, when that gives null, building this final, INTERNAL subclass of the base class.
 */
package norvora.creole.database.fact;

import norvora.creole.database.base.CREOLERuleSetSnapshot;
import norvora.util.internal.ProcessFactory;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

@AccessLevel(AccessLevelType.INTERNAL)
public final class CREOLERuleSetSnapshotFactory extends
    CREOLERuleSetSnapshot {

  /**
   * Private constructor; only newInstance can call it.
   */
  private CREOLERuleSetSnapshotFactory() {
    
  }

  @AccessLevel(AccessLevelType.INTERNAL)
  public static norvora.creole.database.intf.CREOLERuleSetSnapshot newInstance() {

    norvora.creole.database.intf.CREOLERuleSetSnapshot result =
      (norvora.creole.database.intf.CREOLERuleSetSnapshot) ProcessFactory
        .getInstance(norvora.creole.database.intf.CREOLERuleSetSnapshot.class);
    // A new factory object is passed to useInstance, and the cast fails with ClassCastException if
    // that result does not implement the interface.
    if (result == null) {
      result =
        (norvora.creole.database.intf.CREOLERuleSetSnapshot) ProcessFactory
          .useInstance(new CREOLERuleSetSnapshotFactory());
    }
    return result;
  }

}
