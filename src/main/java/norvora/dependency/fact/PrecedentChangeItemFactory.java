package norvora.dependency.fact;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * The private constructor means instances come only from newInstance.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class PrecedentChangeItemFactory
  extends norvora.dependency.base.PrecedentChangeItem {

  // ___________________________________________________________________________
  /**
   * Use this method to create a new instance of the
   * <code>PrecedentChangeItem</code> object.
   *
   * @return PrecedentChangeItem object
   */
  @AccessLevel(AccessLevelType.INTERNAL)
  public static norvora.dependency.intf.PrecedentChangeItem
    newInstance() {

    norvora.dependency.intf.PrecedentChangeItem result =
      (norvora.dependency.intf.PrecedentChangeItem) norvora.util.internal.ProcessFactory
        .getInstance(
          norvora.dependency.intf.PrecedentChangeItem.class);

    // A new factory object is created only when nothing is registered for PrecedentChangeItem. The
    // value handed back by useInstance is the one returned.
    if (result == null) {
      result = (norvora.dependency.intf.PrecedentChangeItem) norvora.util.internal.ProcessFactory
        .useInstance(
          new PrecedentChangeItemFactory());
    }

    return result;
  }

  // ___________________________________________________________________________
  /**
   * Prevent implicit creation of an object using a no-argument constructor.
   */
  private PrecedentChangeItemFactory() {

    // Prevent external instantiation
  }

}
