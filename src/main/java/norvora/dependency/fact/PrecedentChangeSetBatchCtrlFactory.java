package norvora.dependency.fact;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Used by BatchPrecedentChangeSetIDFactory to read the OPEN control record. Instances come only
 * from newInstance.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class PrecedentChangeSetBatchCtrlFactory
  extends norvora.dependency.base.PrecedentChangeSetBatchCtrl {

  // ___________________________________________________________________________
  /**
   * Use this method to create a new instance of the
   * <code>PrecedentChangeSetBatchCtrl</code> object.
   *
   * @return PrecedentChangeSetBatchCtrl object
   */
  @AccessLevel(AccessLevelType.INTERNAL)
  public static norvora.dependency.intf.PrecedentChangeSetBatchCtrl
    newInstance() {

    norvora.dependency.intf.PrecedentChangeSetBatchCtrl result =
      (norvora.dependency.intf.PrecedentChangeSetBatchCtrl) norvora.util.internal.ProcessFactory
        .getInstance(
          norvora.dependency.intf.PrecedentChangeSetBatchCtrl.class);

    // A new factory object is created only when nothing is registered for the interface. The value
    // handed back by useInstance is the one returned.
    if (result == null) {
      result = (norvora.dependency.intf.PrecedentChangeSetBatchCtrl) norvora.util.internal.ProcessFactory
        .useInstance(
          new PrecedentChangeSetBatchCtrlFactory());
    }

    return result;
  }

  // ___________________________________________________________________________
  /**
   * Prevent implicit creation of an object using a no-argument constructor.
   */
  private PrecedentChangeSetBatchCtrlFactory() {

    // Prevent external instantiation
  }

}
