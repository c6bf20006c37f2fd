// Stand-in for the platform class norvora.util.persistence.GuiceWrapper, written for this project.
package norvora.util.persistence;

import norvora.util.exception.AppRuntimeException;
import norvora.util.resources.Configuration;
import norvora.util.transaction.TransactionInfo;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.Module;
import com.google.inject.Provider;
import com.google.inject.Scope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The application's Guice injector. It is built from the modules named, comma-separated, in
 * property norvora.util.persistence.GuiceWrapper.ModuleClasses (default: the project's Module,
 * DatabaseModule and LayerModule), plus a module binding the {@link TransactionScope} scope, and
 * rebuilt when the property changes. {@link norvora.util.persistence.helper.EventDispatcherFactory}
 * needs no binding: Guice creates it for each listener type.
 */
public final class GuiceWrapper {

  /**
   * The property naming the modules.
   */
  private static final String kModuleClassesProperty =
    "norvora.util.persistence.GuiceWrapper.ModuleClasses";

  /**
   * The modules used when the property is unset.
   */
  private static final String kDefaultModuleClasses =
    "norvora.creole.Module,norvora.creole.DatabaseModule,norvora.creole.LayerModule";

  /**
   * The injector, or null before the first build.
   */
  private static Injector stInjector;

  /**
   * The module list the injector was built from.
   */
  private static String stInjectorModuleClasses;

  /**
   * Whether the injector is being built (by the thread holding the lock).
   */
  private static boolean stBuilding;

  private GuiceWrapper() {
  }

  /**
   * Returns the injector, building it first when the module list has changed.
   *
   * @return The injector; null when called while the injector is being built
   */
  public static synchronized Injector getInjector() {
    String moduleClasses = Configuration.getProperty(kModuleClassesProperty);
    if (moduleClasses == null || moduleClasses.trim().isEmpty()) {
      moduleClasses = kDefaultModuleClasses;
    }
    if (stBuilding) {
      return null;
    }
    if (stInjector == null || !moduleClasses.equals(stInjectorModuleClasses)) {
      stBuilding = true;
      try {
        final List<Module> modules = new ArrayList<Module>();
        modules.add(new PlatformModule());
        for (final String name : moduleClasses.split(",")) {
          if (!name.trim().isEmpty()) {
            modules.add(newModule(name.trim()));
          }
        }
        stInjector = Guice.createInjector(modules);
        stInjectorModuleClasses = moduleClasses;
      } finally {
        stBuilding = false;
      }
    }
    return stInjector;
  }

  /**
   * Creates a module from its class name, loaded through the thread's context class loader first.
   */
  private static Module newModule(final String className) {
    try {
      Class<?> moduleClass;
      try {
        moduleClass = Class.forName(className, true,
          Thread.currentThread().getContextClassLoader());
      } catch (final ClassNotFoundException | NullPointerException e) {
        moduleClass = Class.forName(className);
      }
      return (Module) moduleClass.getConstructor().newInstance();
    } catch (final ReflectiveOperationException | ClassCastException e) {
      throw new AppRuntimeException(e);
    }
  }

  /**
   * Binds the platform's scope.
   */
  private static final class PlatformModule extends AbstractModule {

    @Override
    protected void configure() {
      bindScope(TransactionScope.class, new TransactionScopeImpl());
    }
  }

  /**
   * The {@link TransactionScope} scope: instances are kept for the current transaction of the
   * thread ({@link TransactionInfo#transactionLocal}).
   */
  private static final class TransactionScopeImpl implements Scope {

    @Override
    public <T> Provider<T> scope(final Key<T> key, final Provider<T> unscoped) {
      return new Provider<T>() {
        @Override
        @SuppressWarnings("unchecked")
        public T get() {
          // Not computeIfAbsent: creating one instance may ask for others.
          final Map<Key<?>, Object> objects =
            TransactionInfo.transactionLocal(TransactionScopeImpl.class, HashMap::new);
          Object object = objects.get(key);
          if (object == null) {
            object = unscoped.get();
            objects.put(key, object);
          }
          return (T) object;
        }

        @Override
        public String toString() {
          return unscoped + "[TransactionScope]";
        }
      };
    }

    @Override
    public String toString() {
      return "TransactionScope";
    }
  }
}
