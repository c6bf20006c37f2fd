/*
 * Supplies a CREOLERuleAttribute interface object, using whatever ProcessFactory holds for that
 * interface class and otherwise creating this final, INTERNAL subclass of the base class.
 */
package norvora.creole.database.fact;

import norvora.creole.database.base.CREOLERuleAttribute;
import norvora.util.internal.ProcessFactory;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

@AccessLevel(AccessLevelType.INTERNAL)
public final class CREOLERuleAttributeFactory extends
    CREOLERuleAttribute {

  
  private CREOLERuleAttributeFactory() {
    
  }

  
  @AccessLevel(AccessLevelType.INTERNAL)
  public static norvora.creole.database.intf.CREOLERuleAttribute newInstance() {
  
    // The lookup is keyed by the interface class, not by this factory class.
    norvora.creole.database.intf.CREOLERuleAttribute result = (norvora.creole.database.intf.CREOLERuleAttribute)
            ProcessFactory.getInstance(norvora.creole.database.intf.CREOLERuleAttribute.class);
    // Fallback: a new factory object goes through useInstance, and its return value becomes the
    // result.
    if (result == null) {
      result = (norvora.creole.database.intf.CREOLERuleAttribute) ProcessFactory.useInstance(new CREOLERuleAttributeFactory());
    }
    return result;
  }

}
