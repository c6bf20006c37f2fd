/*
 * Adds both include resolvers to a Guice map binding keyed by name, so an injected map picks one
 * by its key.
 */
package norvora.creole.includeresolver.plugin;

import com.google.inject.Binder;
import com.google.inject.multibindings.MapBinder;

import norvora.creole.parser.IncludeResolver;

public final class CREOLEIncludeResolvers {
  
  public static void register(final Binder binder) {
    
    MapBinder<String, IncludeResolver> typeResolvers = MapBinder.newMapBinder(binder, String.class, IncludeResolver.class);
    // Binding the same key twice makes Guice fail when the injector is built.
    typeResolvers.addBinding("Classpath").to(IncludeResolver_Classpath.class);
    typeResolvers.addBinding("RelativePath").to(IncludeResolver_RelativePath.class);
    
  }

}
