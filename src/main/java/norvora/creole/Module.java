package norvora.creole;

import com.google.inject.AbstractModule;
import com.google.inject.Binder;
import com.google.inject.multibindings.Multibinder;

import norvora.creole.annotation.plugin.CREOLEAnnotationRegistrar;
import norvora.creole.execution.CreoleLogger;
import norvora.creole.execution.typehandler.plugin.CREOLETypeHandlers;
import norvora.creole.expression.plugin.CREOLEExpressionRegistrar;
import norvora.creole.includeresolver.plugin.CREOLEIncludeResolvers;
import norvora.creole.message.CREOLEGUICEWRAPPER;
import norvora.creole.resource.ResourceReader;
import norvora.creole.storage.database.PreCommitRecalculationStrategy;
import norvora.creole.type.plugin.CREOLETypeResolvers;
import norvora.dependency.impl.PreCommitAction;
import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;
import norvora.util.resources.Configuration;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Guice module for providing support for CREOLE functionality.
 * 
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public class Module extends AbstractModule {

  /**
   * Configuration property holding the fully qualified name of a ResourceReader class. If it is
   * unset or empty, this module binds no ResourceReader.
   */
  private static String ENV_VAR_CREOLE_RESOURCE_READER = "norvora.creole.ResourceReader";

  /**
   * Binds ResourceReader implementation based on a configuration property.
   */
  @SuppressWarnings("unchecked")
  private void bindResourceReader() {

    String resourceReaderName;

    try {
      resourceReaderName = Configuration
          .getProperty(ENV_VAR_CREOLE_RESOURCE_READER);
    } catch (Exception e) {
      // Any failure to read the property falls back to the default reader.
      CreoleLogger
          .info("Could not read environment variable '"
              + ENV_VAR_CREOLE_RESOURCE_READER + "' - using default resource reader", e);
      // A failed read is treated like an unset property, so configuration continues without
      // binding a reader here.
      resourceReaderName = null;
    }

    // use default reader if no property specified
    if (resourceReaderName == null || resourceReaderName.length() == 0) {
      // Covers both null and "": no binding is added.
      return;
    }

    // An unknown class name in the property is reported as a runtime error.
    Class<? extends ResourceReader> resourceReaderImplementationClass;

    try {
      // The cast is unchecked because of erasure, so a class that exists but is not a
      // ResourceReader is not caught here.
      resourceReaderImplementationClass =
          (Class<? extends ResourceReader>) Class.forName(resourceReaderName);
    } catch (ClassNotFoundException e) {
      // Message arguments are the class name first, then the property key.
      throw new AppRuntimeException(new AppException(
          CREOLEGUICEWRAPPER.COULD_NOT_FIND_RESOURCE_READER_CLASS_SPECIFIED_IN_ENVIRONMENT_VARIABLE, e)
          .arg(resourceReaderName).arg(ENV_VAR_CREOLE_RESOURCE_READER));
    }
    binder().bind(ResourceReader.class).to(resourceReaderImplementationClass);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void configure() {

    Binder binder = binder();
    CREOLEExpressionRegistrar.register(binder);
    CREOLEAnnotationRegistrar.register(binder);
    CREOLETypeHandlers.register(binder);
    CREOLETypeResolvers.register(binder);
    CREOLEIncludeResolvers.register(binder);
    // Binds through binder() directly, after all the registrar calls.
    bindResourceReader();

    // Make sure that PreCommitAction is multibound even if there are no actual
    // bindings.
    Multibinder.newSetBinder(binder, PreCommitAction.class);

    // A second newSetBinder call for the same type refers to the same set. The binding below
    // therefore joins the set declared just above.
    Multibinder<PreCommitAction> preCommitActions =
        Multibinder.newSetBinder(binder, PreCommitAction.class);
    // Bind PreCommitRecalculationStrategy as a pre-commit action
    preCommitActions.addBinding().to(PreCommitRecalculationStrategy.class);
  }
}
