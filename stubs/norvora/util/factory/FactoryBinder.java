// Stand-in for the platform class norvora.util.factory.FactoryBinder, written for this project.
package norvora.util.factory;

import com.google.inject.Binder;

/**
 * Binds a layer's factories into a Guice module. The project reaches its data-layer interfaces
 * through the generated fact classes (backed by {@link norvora.util.internal.ProcessFactory})
 * and injects none of them, so no binding is added.
 */
public final class FactoryBinder {

  private FactoryBinder() {
  }

  /**
   * Creates the factory bindings of the layer in a module (none are needed).
   *
   * @param binder The module's binder
   * @return The factory binder
   */
  public static FactoryBinder newInstance(final Binder binder) {
    return new FactoryBinder();
  }
}
