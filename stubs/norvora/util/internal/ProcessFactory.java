// Stand-in for the platform class norvora.util.internal.ProcessFactory, written for this project.
package norvora.util.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The instances to use for interfaces, registered by the generated factories (or by a caller
 * replacing one, e.g. in a test).
 */
public final class ProcessFactory {

  /**
   * The instance registered for each interface.
   */
  private static final Map<Class<?>, Object> stInstances = new ConcurrentHashMap<Class<?>, Object>();

  private ProcessFactory() {
  }

  /**
   * Returns the instance registered for an interface.
   *
   * @param intf The interface
   * @return The instance, or null when none is registered
   */
  public static Object getInstance(final Class<?> intf) {
    return stInstances.get(intf);
  }

  /**
   * Registers an instance for every interface it implements and returns it.
   *
   * @param instance The instance
   * @return The instance to use
   */
  public static Object useInstance(final Object instance) {
    final List<Class<?>> pending = new ArrayList<Class<?>>();
    for (Class<?> c = instance.getClass(); c != null; c = c.getSuperclass()) {
      for (final Class<?> intf : c.getInterfaces()) {
        pending.add(intf);
      }
    }
    while (!pending.isEmpty()) {
      final Class<?> intf = pending.remove(pending.size() - 1);
      stInstances.put(intf, instance);
      for (final Class<?> parent : intf.getInterfaces()) {
        pending.add(parent);
      }
    }
    return instance;
  }
}
