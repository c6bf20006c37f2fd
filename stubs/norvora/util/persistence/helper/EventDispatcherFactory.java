// Stand-in for the platform class norvora.util.persistence.helper.EventDispatcherFactory, written for this project.
package norvora.util.persistence.helper;

import com.google.inject.Binding;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.util.Types;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Set;

/**
 * Makes dispatchers for listener interfaces. The listeners of interface T are the Guice set
 * multibound for T ({@code Multibinder<T>}); none bound means none.
 *
 * @param <T> The listener interface
 */
public class EventDispatcherFactory<T> {

  /**
   * The injector holding the listener bindings.
   */
  private final Injector injector;

  /**
   * Created by Guice for each listener type injected.
   */
  @Inject
  EventDispatcherFactory(final Injector injector) {
    this.injector = injector;
  }

  /**
   * Returns a dispatcher: an implementation of the listener interface whose every method calls
   * the same method on each listener bound now, in turn. An exception of a listener stops the
   * dispatch and reaches the caller. A method returning a value returns the last listener's.
   *
   * @param listenerInterface The listener interface
   * @return The dispatcher
   */
  public T get(final Class<T> listenerInterface) {
    final Set<T> listeners = listeners(listenerInterface);
    final InvocationHandler handler = new InvocationHandler() {
      @Override
      public Object invoke(final Object proxy, final Method method, final Object[] args)
        throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
          switch (method.getName()) {
            case "equals":
              return Boolean.valueOf(proxy == args[0]);
            case "hashCode":
              return Integer.valueOf(System.identityHashCode(proxy));
            default:
              return "Dispatcher of " + listenerInterface.getName() + " to " + listeners;
          }
        }
        Object result = defaultValue(method.getReturnType());
        for (final T listener : listeners) {
          try {
            result = method.invoke(listener, args);
          } catch (final InvocationTargetException e) {
            throw e.getCause();
          }
        }
        return result;
      }
    };
    return listenerInterface.cast(Proxy.newProxyInstance(listenerInterface.getClassLoader(),
      new Class<?>[] { listenerInterface }, handler));
  }

  /**
   * The listeners multibound for an interface.
   */
  @SuppressWarnings("unchecked")
  private Set<T> listeners(final Class<T> listenerInterface) {
    final Key<Set<T>> key = (Key<Set<T>>) Key.get(Types.setOf(listenerInterface));
    final Binding<Set<T>> binding = injector.getExistingBinding(key);
    return binding == null ? Collections.<T>emptySet() : binding.getProvider().get();
  }

  /**
   * The value returned when no listener is bound: null, or zero/false for primitives.
   */
  private static Object defaultValue(final Class<?> type) {
    if (type == boolean.class) {
      return Boolean.FALSE;
    } else if (type == char.class) {
      return Character.valueOf((char) 0);
    } else if (type == byte.class) {
      return Byte.valueOf((byte) 0);
    } else if (type == short.class) {
      return Short.valueOf((short) 0);
    } else if (type == int.class) {
      return Integer.valueOf(0);
    } else if (type == long.class) {
      return Long.valueOf(0);
    } else if (type == float.class) {
      return Float.valueOf(0);
    } else if (type == double.class) {
      return Double.valueOf(0);
    }
    return null;
  }
}
