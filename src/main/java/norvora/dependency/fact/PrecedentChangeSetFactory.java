package norvora.dependency.fact;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * The private constructor means instances come only from newInstance.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class PrecedentChangeSetFactory
  extends norvora.dependency.base.PrecedentChangeSet {

  // ___________________________________________________________________________
  /**
   * Use this method to create a new instance of the
   * <code>PrecedentChangeSet</code> object.
   *
   * @return PrecedentChangeSet object
   */
  @AccessLevel(AccessLevelType.INTERNAL)
  public static norvora.dependency.intf.PrecedentChangeSet
    newInstance() {

    norvora.dependency.intf.PrecedentChangeSet result =
      (norvora.dependency.intf.PrecedentChangeSet) norvora.util.internal.ProcessFactory
        .getInstance(
          norvora.dependency.intf.PrecedentChangeSet.class);

    // A new factory object is created only when nothing is registered for PrecedentChangeSet. The
    // value handed back by useInstance is the one returned.
    if (result == null) {
      result = (norvora.dependency.intf.PrecedentChangeSet) norvora.util.internal.ProcessFactory
        .useInstance(
          new PrecedentChangeSetFactory());
    }

    return result;
  }

  // ___________________________________________________________________________
  /**
   * Prevent implicit creation of an object using a no-argument constructor.
   */
  private PrecedentChangeSetFactory() {

    // Prevent external instantiation
  }

}
