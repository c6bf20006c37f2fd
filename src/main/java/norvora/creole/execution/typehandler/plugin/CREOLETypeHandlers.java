/*
 * Binds each CREOLE type handler into a Guice map keyed by XML element name, and
 * TypeHandlerRegistryImpl receives this map as its injected typeHandlers field. The registry looks
 * up handlers for incoming XML by element name. It finds handlers for values by asking every entry
 * in the map, so the handlers' value checks must not overlap.
 */
package norvora.creole.execution.typehandler.plugin;

import com.google.inject.Binder;
import com.google.inject.multibindings.MapBinder;

import norvora.creole.execution.typehandler.TypeHandler;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Registers all CREOLE type handlers.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public final class CREOLETypeHandlers {

  /**
   * Registers the CREOLE type handlers in this package into the provided
   * {@link Binder}, keyed by XML element name.
   * 
   * @param binder The binder to add bindings into.
   */
  public static void register(Binder binder) {

    // Guice's MapBinder fails when the injector is built if two bindings share a key, so each
    // element name here must be unique.
    MapBinder<String, TypeHandler> typeHandlers =
      MapBinder.newMapBinder(binder, String.class, TypeHandler.class);

    // The registry uses the single-space key when asked for the handler of a null element.
    typeHandlers.addBinding(" ").to(Null_TypeHandler.class);
    typeHandlers.addBinding("E")
        .to(ErrorValue_TypeHandler.class);
    typeHandlers.addBinding("R")
        .to(RuleObject_TypeHandler.class);
    typeHandlers.addBinding("S")
        .to(String_TypeHandler.class);
    // Using the handler's own constant keeps this key equal to the name its values are written
    // under.
    typeHandlers.addBinding(Boolean_TypeHandler.XML_ELEMENT_NAME)
        .to(Boolean_TypeHandler.class);
    typeHandlers.addBinding("N")
        .to(Number_TypeHandler.class);
    typeHandlers.addBinding(Date_TypeHandler.XML_ELEMENT_NAME)
        .to(Date_TypeHandler.class);
    typeHandlers.addBinding(DateTime_TypeHandler.XML_ELEMENT_NAME)
        .to(DateTime_TypeHandler.class);
    typeHandlers
        .addBinding("F")
        .to(FrequencyPattern_TypeHandler.class);
    typeHandlers.addBinding("L")
        .to(List_TypeHandler.class);
    typeHandlers.addBinding("T")
        .to(Timeline_TypeHandler.class);
    typeHandlers.addBinding("MX")
        .to(XmlMessage_TypeHandler.class);
    typeHandlers.addBinding("MR")
        .to(ResourceMessage_TypeHandler.class);
    typeHandlers.addBinding(CodeTableItem_TypeHandler.XML_ELEMENT_NAME)
        .to(CodeTableItem_TypeHandler.class);

  }
}
