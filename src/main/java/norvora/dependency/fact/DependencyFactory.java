package norvora.dependency.fact;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Extends the impl class, so the default instance made here carries the counting logic of
 * norvora.dependency.impl.Dependency.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class DependencyFactory
  extends norvora.dependency.impl.Dependency {

  // ___________________________________________________________________________
  /**
   * Use this method to create a new instance of the
   * <code>Dependency</code> object.
   *
   * @return Dependency object
   */
  @AccessLevel(AccessLevelType.INTERNAL)
  public static norvora.dependency.intf.Dependency
    newInstance() {

    norvora.dependency.intf.Dependency result =
      (norvora.dependency.intf.Dependency) norvora.util.internal.ProcessFactory
        .getInstance(
          norvora.dependency.intf.Dependency.class);

    // A new factory object is created only when no instance is registered for the interface. The
    // value returned by useInstance is what gets used, not the new object itself.
    if (result == null) {
      result = (norvora.dependency.intf.Dependency) norvora.util.internal.ProcessFactory
        .useInstance(
          new DependencyFactory());
    }

    return result;
  }

  // ___________________________________________________________________________
  /**
   * Prevent implicit creation of an object using a no-argument constructor.
   */
  private DependencyFactory() {

    // Prevent external instantiation
  }

}
