package norvora.creole.annotation.plugin;

import com.google.inject.Binder;
import com.google.inject.multibindings.MapBinder;

import norvora.creole.ruleitem.RuleItemAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Guice annotation registry. Annotations must be registered here if they are used by a ruleset.
 * 
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public final class CREOLEAnnotationRegistrar {

  /**
   * Registers the Guice map binding of annotation element names to their
   * {@link RuleItemAnnotation} implementations.
   * 
   * @param binder Guice binder
   */
  public static void register(Binder binder) {
    // Keyed by XML element name. Guice rejects a repeated key at injector creation, so each
    // annotation needs its own element name.
    MapBinder<String, RuleItemAnnotation> annotations =
        MapBinder.newMapBinder(binder, String.class, RuleItemAnnotation.class);
    // Each key is the class's XML_ELEMENT_NAME, the same value its definitionName returns.
    annotations.addBinding(Annotation_Label.XML_ELEMENT_NAME).to(Annotation_Label.class);
    annotations.addBinding(Annotation_Documentation.XML_ELEMENT_NAME).to(Annotation_Documentation.class);
    annotations.addBinding(Annotation_Indexed.XML_ELEMENT_NAME).to(Annotation_Indexed.class);
  }
}
