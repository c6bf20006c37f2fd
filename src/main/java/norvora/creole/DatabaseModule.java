/*
 * Guice configuration that registers the CREOLE dependency storers on this module's binder and
 * declares a set binding for RuleObjectConverter.
 */
package norvora.creole;

import com.google.inject.AbstractModule;
import com.google.inject.Binder;
import com.google.inject.multibindings.Multibinder;

import norvora.creole.storage.database.CREOLEDependencyStorers;
import norvora.creole.storage.database.RuleObjectConverter;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Guice module for providing support for CREOLE database dependency storage.
 * 
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public class DatabaseModule extends AbstractModule {

  /**
   * {@inheritDoc}
   */
  @Override
  public void configure() {
    Binder binder = binder();
    CREOLEDependencyStorers.register(binder);

    // Declaring the set binder without adding any binding lets an injected converter set resolve,
    // empty if nothing else contributes.
    Multibinder.newSetBinder(binder, RuleObjectConverter.class);
  }
}
