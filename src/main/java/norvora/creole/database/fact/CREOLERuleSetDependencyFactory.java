/*
 * Returns a CREOLERuleSetDependency interface object, preferring the one ProcessFactory gives for
 * the interface class and otherwise building this final, INTERNAL subclass of the base class.
 */
package norvora.creole.database.fact;

import norvora.creole.database.base.CREOLERuleSetDependency;
import norvora.util.internal.ProcessFactory;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

@AccessLevel(AccessLevelType.INTERNAL)
public final class CREOLERuleSetDependencyFactory extends
    CREOLERuleSetDependency {

  /**
   * Private constructor, so only newInstance can call it.
   */
  private CREOLERuleSetDependencyFactory() {
    
  }

  @AccessLevel(AccessLevelType.INTERNAL)
  public static norvora.creole.database.intf.CREOLERuleSetDependency newInstance() {

    norvora.creole.database.intf.CREOLERuleSetDependency result =
      (norvora.creole.database.intf.CREOLERuleSetDependency) ProcessFactory
        .getInstance(norvora.creole.database.intf.CREOLERuleSetDependency.class);
    // On null, a new factory object goes through useInstance; a ClassCastException follows if that
    // result does not implement the interface.
    if (result == null) {
      result =
        (norvora.creole.database.intf.CREOLERuleSetDependency) ProcessFactory
          .useInstance(new CREOLERuleSetDependencyFactory());
    }
    return result;
  }

}
