/*
 * Adds three TypeResolver classes to a Guice map binding keyed by string, so code that is injected
 * with the resolver map can find the resolver class for a key such as javaclass.
 */
package norvora.creole.type.plugin;

import com.google.inject.Binder;
import com.google.inject.multibindings.MapBinder;

import norvora.creole.ruleitem.TypeResolver;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Custom type resolvers plugin module.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public final class CREOLETypeResolvers {

  /**
   * Binds custom type resolvers.
   *
   * @param binder Binder instance
   */
  public static void register(Binder binder) {

    // Guice rejects a second binding for the same key unless duplicates are allowed, so each key
    // must stay unique across the modules that contribute to this map.
    MapBinder<String, TypeResolver> typeResolvers = MapBinder
      .newMapBinder(binder, String.class, TypeResolver.class);

    typeResolvers.addBinding("javaclass").to(Type_javaclass.class);
    typeResolvers.addBinding("ruleclass").to(Type_ruleclass.class);
    typeResolvers.addBinding("codetableentry").to(Type_codetableentry.class);

  }

}
