/*
 * Obtains a CREOLERuleClass interface object from ProcessFactory, or when none is returned,
 * creates this final subclass of the base class and hands it through useInstance.
 */
package norvora.creole.database.fact;

import norvora.creole.database.base.CREOLERuleClass;
import norvora.util.internal.ProcessFactory;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

@AccessLevel(AccessLevelType.INTERNAL)
public final class CREOLERuleClassFactory
  extends CREOLERuleClass {

  
  /**
   * Private constructor; newInstance is the only creator.
   */
  private CREOLERuleClassFactory() {
    
  }

  
  @AccessLevel(AccessLevelType.INTERNAL)
  public static norvora.creole.database.intf.CREOLERuleClass newInstance() {
  
    norvora.creole.database.intf.CREOLERuleClass result =
      (norvora.creole.database.intf.CREOLERuleClass) ProcessFactory
        .getInstance(norvora.creole.database.intf.CREOLERuleClass.class);
    // A null from getInstance triggers the fallback; a non-null value is returned as is.
    if (result == null) {
      result = (norvora.creole.database.intf.CREOLERuleClass) ProcessFactory
        .useInstance(new CREOLERuleClassFactory());
    }
    return result;
  }

}
