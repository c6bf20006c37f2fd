/*
 * Guice module whose only configuration step hands its binder to FactoryBinder.newInstance.
 */
package norvora.creole;

import com.google.inject.AbstractModule;

import norvora.util.factory.FactoryBinder;

public class LayerModule extends AbstractModule {
  @Override
  protected void configure() {
    FactoryBinder.newInstance(binder());
  }
}
