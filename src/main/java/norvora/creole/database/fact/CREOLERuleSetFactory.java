/*
 * Gives a CREOLERuleSet interface object via ProcessFactory, falling back to this final class,
 * which extends the CREOLERuleSet from the impl package rather than the base package.
 */
package norvora.creole.database.fact;

import norvora.creole.database.impl.CREOLERuleSet;
import norvora.util.internal.ProcessFactory;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

@AccessLevel(AccessLevelType.INTERNAL)
public final class CREOLERuleSetFactory extends
    CREOLERuleSet {

  /**
   * Private, so newInstance is the only creator.
   */
  private CREOLERuleSetFactory() {
  }

  @AccessLevel(AccessLevelType.INTERNAL)
  public static norvora.creole.database.intf.CREOLERuleSet newInstance() {
    norvora.creole.database.intf.CREOLERuleSet result =
        (norvora.creole.database.intf.CREOLERuleSet) ProcessFactory
            .getInstance(norvora.creole.database.intf.CREOLERuleSet.class);
    // On a null lookup, the new object goes through useInstance, and that call's result, cast to
    // the interface, is returned.
    if (result == null) {
      result =
          (norvora.creole.database.intf.CREOLERuleSet) ProcessFactory
              .useInstance(new CREOLERuleSetFactory());
    }
    return result;
  }

}
