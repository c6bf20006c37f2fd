/*
 * Provides CREOLERuleClassInheritance interface objects, trying ProcessFactory's getInstance for
 * the interface class first and otherwise constructing this final subclass of the base class;
 * class and method are both INTERNAL.
 */
package norvora.creole.database.fact;

import norvora.creole.database.base.CREOLERuleClassInheritance;
import norvora.util.internal.ProcessFactory;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

@AccessLevel(AccessLevelType.INTERNAL)
public final class CREOLERuleClassInheritanceFactory extends
    CREOLERuleClassInheritance {

  
  /**
   * Private, so instances arise only inside newInstance.
   */
  private CREOLERuleClassInheritanceFactory() {
    
  }

  
  @AccessLevel(AccessLevelType.INTERNAL)
  public static norvora.creole.database.intf.CREOLERuleClassInheritance newInstance() {

    norvora.creole.database.intf.CREOLERuleClassInheritance result =
    (norvora.creole.database.intf.CREOLERuleClassInheritance)ProcessFactory.
        getInstance(norvora.creole.database.intf.CREOLERuleClassInheritance.class);
    // Only on null is a new factory object made; it is passed to useInstance, and that call's
    // result is cast and returned.
    if (result == null) {
      result =
        (norvora.creole.database.intf.CREOLERuleClassInheritance)ProcessFactory.
          useInstance(new CREOLERuleClassInheritanceFactory());
    }
    return result;
  }

}
