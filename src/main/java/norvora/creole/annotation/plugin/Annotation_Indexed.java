/*
 * Marker annotation with no XML content: reading stores nothing, every instance equals every other
 * and hashes to 1, validation accepts it only on a RuleAttribute, and rule documentation writes a
 * fixed informational message text.
 */
package norvora.creole.annotation.plugin;

import norvora.creole.message.ANNOTATIONINDEXED;
import norvora.creole.message.impl.ANNOTATIONINDEXEDExceptionCreator;
import norvora.creole.ruledoc.DocumentationContext;
import norvora.creole.ruleitem.AbstractAnnotation;
import norvora.creole.ruleitem.RuleAttribute;
import norvora.creole.ruleitem.RuleSet;
import norvora.creole.validation.Severity;
import norvora.creole.validation.ValidationProblemCollection;
import norvora.creole.xml.LocatedElement;
import norvora.creole.xml.SimpleContentHandler;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.Map;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Marks a rule attribute as indexed.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
@Deprecated
public final class Annotation_Indexed extends AbstractAnnotation {

  // ___________________________________________________________________________
  /** The XML element expected to be populated from. **/
  final static String XML_ELEMENT_NAME = "Indexed";

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean equals(final Object obj) {
    // Any two instances compare equal because the annotation carries no fields; this stays
    // consistent with the constant hash code.
    if (obj instanceof Annotation_Indexed) {
      return true;
    }

    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int hashCode() {
    // A constant keeps equal instances hashing alike, as equals requires.
    return 1;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String definitionName() {
    // The same name is the key under which CREOLEAnnotationRegistrar binds this class in its
    // annotation map.
    return XML_ELEMENT_NAME;
  }

  // ___________________________________________________________________________
  /** {@inheritDoc} **/
  @Override
  protected void readAnnotationXML(final LocatedElement xmlElement) {
    // No content
  }

  // ___________________________________________________________________________
  /** {@inheritDoc} **/
  @Override
  public ValidationProblemCollection validate(
    final Map<String, RuleSet> ruleSetsMap) {

    // An empty collection on return means the annotation passed validation.
    final ValidationProblemCollection validationProblemCollection =
      new ValidationProblemCollection();

    // The Indexed annotation can only be associated with RuleAttribute
    // objects.
    if (!(this.annotatedRuleItem() instanceof RuleAttribute)) {
      // The owning item is checked by type only; a null owner also fails instanceof, so it gets
      // the same single ERROR problem.
      validationProblemCollection.add(this.createProblem(
        ANNOTATIONINDEXEDExceptionCreator
            .ERR_ANNOTATED_ITEM_MUST_BE_RULE_ATTRIBUTE(), Severity.ERROR));
      return validationProblemCollection;
    }

    // Reached only when the annotated item is a RuleAttribute, so the collection is still empty.
    return validationProblemCollection;
  }

  // ___________________________________________________________________________
  /** {@inheritDoc} **/
  @Override
  public void writeRuleDoc(final ContentHandler contentHandler,
    final DocumentationContext documentationContext) throws SAXException {
    final SimpleContentHandler simpleContentHandler =
      new SimpleContentHandler(contentHandler);
    // The documentation context is not used; the output is always the message text of the same
    // informational entry, written as character data.
    simpleContentHandler
        .chars(ANNOTATIONINDEXED.INF_INDEXED_TO_SUPPORT_FASTER_DATABASE_SEARCHES
            .getMessageText());
  }
}
