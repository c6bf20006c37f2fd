/*
 * Resolves a CREOLEMigrationControl interface object by asking ProcessFactory first and otherwise
 * constructing this final subclass of the base class; the class and its method are marked
 * RESTRICTED rather than INTERNAL.
 */
package norvora.creole.database.fact;

import norvora.creole.database.base.CREOLEMigrationControl;
import norvora.util.internal.ProcessFactory;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

@AccessLevel(AccessLevelType.RESTRICTED)
public final class CREOLEMigrationControlFactory extends
    CREOLEMigrationControl {

  
  private CREOLEMigrationControlFactory() {
    
  }

  
  @AccessLevel(AccessLevelType.RESTRICTED)
  public static norvora.creole.database.intf.CREOLEMigrationControl
      newInstance() {
  
    // The cast throws ClassCastException if getInstance returns an object that does not implement
    // the interface.
    norvora.creole.database.intf.CREOLEMigrationControl result =
        (norvora.creole.database.intf.CREOLEMigrationControl) ProcessFactory
            .getInstance(norvora.creole.database.intf.CREOLEMigrationControl.class);
    // Reached only when getInstance yields null; the new object is routed through useInstance
    // rather than returned directly.
    if (result == null) {
      result = (norvora.creole.database.intf.CREOLEMigrationControl) ProcessFactory
          .useInstance(new CREOLEMigrationControlFactory());
    }
    return result;
  }

}
