package norvora.creole.annotation.plugin;

import norvora.creole.ruledoc.DocumentationContext;
import norvora.creole.ruleitem.AbstractAnnotation;
import norvora.creole.ruleitem.RuleSet;
import norvora.creole.validation.ValidationProblemCollection;
import norvora.creole.xml.LocatedElement;
import norvora.creole.xml.SimpleContentHandler;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.Map;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Documentation annotation for a rule item.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class Annotation_Documentation extends AbstractAnnotation {

  // ___________________________________________________________________________
  /** The id of the documentation-id XML attribute. **/
  private final static String DOCUMENTATION_ID = "documentation-id";

  /** The id of the text XML attribute. **/
  private final static String DOCUMENTATION_TEXT = "text";

  /** The XML element expected to be populated from. **/
  final static String XML_ELEMENT_NAME = "Documentation";

  // ___________________________________________________________________________
  /**
   * Identifier for the documentation text.
   */
  private String documentationID;

  /**
   * Documentation text.
   */
  private String text;

  // ___________________________________________________________________________
  /**
   * {@inheritDoc}
   */
  @Override
  public String definitionName() {
    // Same string the registrar uses as its map key, so the XML element name and this class stay
    // paired.
    return XML_ELEMENT_NAME;
  }

  // ___________________________________________________________________________
  /**
   * Returns the value of the attribute <code>documentationID</code>.
   * 
   * @return the attribute's value.
   */
  public String documentationID() {
    return documentationID;
  }

  // ___________________________________________________________________________
  /**
   * Returns the value for the attribute <code>text</code>.
   * 
   * @return the attribute's value.
   */
  public String text() {
    return text;
  }

  // ___________________________________________________________________________
  /** {@inheritDoc} **/
  @Override
  protected void readAnnotationXML(final LocatedElement xmlElement) {

    // Both fields are set only here. equals and hashCode call methods on them, so both attributes
    // must yield non-null values before those are used.
    text = xmlElement.getAttributeValue(DOCUMENTATION_TEXT);
    documentationID = xmlElement.getAttributeValue(DOCUMENTATION_ID);
  }

  // ___________________________________________________________________________
  /** {@inheritDoc} **/
  @Override
  public ValidationProblemCollection validate(
      final Map<String, RuleSet> ruleSetsMap) {

    // No checks apply to this annotation; an empty collection means no problems.
    return new ValidationProblemCollection();
  }

  // ___________________________________________________________________________
  /** {@inheritDoc} **/
  @Override
  public void writeRuleDoc(final ContentHandler contentHandler,
      final DocumentationContext documentationContext) throws SAXException {
    final SimpleContentHandler simpleContentHandler =
        new SimpleContentHandler(contentHandler);
    // Only the text is written to rule documentation; documentationID does not appear in the
    // output.
    simpleContentHandler.chars(text());
  }

  // ___________________________________________________________________________
  /**
   * @see Object#equals(Object)
   */
  @Override
  public boolean equals(final Object obj) {
    if (obj instanceof Annotation_Documentation) {
      final Annotation_Documentation anotherObj =
          (Annotation_Documentation) obj;
      // Both fields are compared ignoring case, e.g. text "Total" equals "TOTAL".
      if (text.equalsIgnoreCase(anotherObj.text())
          && documentationID.equalsIgnoreCase(anotherObj.documentationID())) {
        return true;
      }
    }
    return false;
  }

  // ___________________________________________________________________________
  /**
   * @see Object#hashCode()
   */
  @Override
  public int hashCode() {
    // Sum of the two case-insensitive field hashes; for documentationID "a" and text "b" this is
    // 97 + 98 = 195.
    return caseInsensitiveHash(documentationID) + caseInsensitiveHash(text);
  }
}
