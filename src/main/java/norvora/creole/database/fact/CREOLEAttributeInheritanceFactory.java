/*
 * Hands out CREOLEAttributeInheritance interface objects through ProcessFactory, falling back to a
 * new instance of this final subclass of the base class; both the class and newInstance are marked
 * INTERNAL.
 */
package norvora.creole.database.fact;

import norvora.creole.database.base.CREOLEAttributeInheritance;
import norvora.util.internal.ProcessFactory;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

@AccessLevel(AccessLevelType.INTERNAL)
public final class CREOLEAttributeInheritanceFactory extends
    CREOLEAttributeInheritance {

  
  /**
   * Private constructor, so only newInstance below can create the object.
   */
  private CREOLEAttributeInheritanceFactory() {
    
  }

  
  @AccessLevel(AccessLevelType.INTERNAL)
  public static norvora.creole.database.intf.CREOLEAttributeInheritance
    newInstance() {
  
    norvora.creole.database.intf.CREOLEAttributeInheritance result =
      (norvora.creole.database.intf.CREOLEAttributeInheritance) ProcessFactory
        .getInstance(norvora.creole.database.intf.CREOLEAttributeInheritance.class);
    // On a null lookup a new factory object is given to useInstance, and that call's result, cast
    // to the interface, is returned instead.
    if (result == null) {
      result = (norvora.creole.database.intf.CREOLEAttributeInheritance) ProcessFactory
        .useInstance(new CREOLEAttributeInheritanceFactory());
    }
    return result;
  }

}
