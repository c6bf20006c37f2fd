package norvora.dependency.fact;

/**
 * The private constructor means instances come only from newInstance.
 */
public final class DependencyTraceFactory
  extends norvora.dependency.base.DependencyTrace {

  // ___________________________________________________________________________
  /**
   * Use this method to create a new instance of the
   * <code>DependencyTrace</code> object.
   *
   * @return DependencyTrace object
   */
 
  public static norvora.dependency.intf.DependencyTrace
    newInstance() {

    norvora.dependency.intf.DependencyTrace result =
      (norvora.dependency.intf.DependencyTrace) norvora.util.internal.ProcessFactory
        .getInstance(
          norvora.dependency.intf.DependencyTrace.class);

    // A new factory object is created only when no instance is registered for DependencyTrace. The
    // result of useInstance is what gets returned.
    if (result == null) {
      result = (norvora.dependency.intf.DependencyTrace) norvora.util.internal.ProcessFactory
        .useInstance(
          new DependencyTraceFactory());
    }

    return result;
  }

  // ___________________________________________________________________________
  /**
   * Prevent implicit creation of an object using a no-argument constructor.
   */
  private DependencyTraceFactory() {

    // Prevent external instantiation
  }

}
