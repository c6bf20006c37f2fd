package norvora.creole.parser;

import com.google.inject.Inject;
import com.google.inject.Provider;

import norvora.creole.ruleitem.RuleItem;
import norvora.creole.ruleitem.RuleItemAnnotation;
import norvora.creole.validation.ValidationLevel;
import norvora.creole.xml.LocatedElement;
import norvora.util.exception.UnimplementedException;
import norvora.util.persistence.GuiceWrapper;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Parser that obtains {@link RuleItemAnnotation} instances for an
 * {@code Annotations} element.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public final class Parser_Annotations {

  /** The name of the {@code Annotations} element. */
  public static final String ELEMENT_ANNOTATIONS = "Annotations";

  /** Provides each {@link RuleItemAnnotation} subclass instance */
  @Inject
  private Map<String, Provider<RuleItemAnnotation>> annotationProviders;

  /**
   * Constructor
   */
  public Parser_Annotations() {

    // Every new instance asks the injector for the provider map. The map is keyed by annotation
    // element name.
    GuiceWrapper.getInjector().injectMembers(this);

  }

  /**
   * Returns a list of {@link RuleItemAnnotation}s from the {@code Annotations}
   * element
   *
   * @param annotationsElement
   *          the {@code Annotations} element to parse
   * @param validationLevel
   *          the validation level of this parse
   * @param annotatedRuleItem
   *          The {@link RuleItem} which has the annotations
   * @return the annotations instances from the {@code Annotations} element
   */
  public List<RuleItemAnnotation> parse(LocatedElement annotationsElement,
    ValidationLevel validationLevel, RuleItem annotatedRuleItem) {

    // A null level throws NullPointerException at this switch. A level not listed here reaches
    // default and throws UnimplementedException.
    switch (validationLevel) {
      // annotations are ignored at the lax level
      case LAX:
        return Collections.emptyList();

      // NOTE: Fall-through
      case NONE:
      case PARTIAL:
      case FULL: {

        final List<LocatedElement> annotationElements =
          annotationsElement.childElements();

        final List<RuleItemAnnotation> annotations = new ArrayList<RuleItemAnnotation>(
          annotationElements.size());

        for (final LocatedElement annotationElement : annotationElements) {

          // Each child's element name must have a registered provider. For an unknown name, the
          // map returns null and get() throws NullPointerException.
          final RuleItemAnnotation ruleItemAnnotation = annotationProviders
            .get(annotationElement.getName()).get();

          // set reference to the annotated RuleItem
          ruleItemAnnotation.setAnnotatedRuleItem(annotatedRuleItem);

          ruleItemAnnotation.readXML(annotationElement);
          annotations.add(ruleItemAnnotation);
        }

        // Both branches return a read-only list, so callers can never add annotations to the
        // result.
        return Collections.unmodifiableList(annotations);
      }

      default:
        throw new UnimplementedException();
    }

  }

}
