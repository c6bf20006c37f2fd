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
 * Label annotation for a rule item.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class Annotation_Label extends AbstractAnnotation {

  // ___________________________________________________________________________
  /** The id of the labelID XML attribute. **/
  private final static String ATTRIBUTE_LABEL_ID = "label-id";

  /** The id of the name XML attribute. **/
  private final static String ATTRIBUTE_NAME = "name";

  /** The XML element expected to be populated from. **/
  final static String XML_ELEMENT_NAME = "Label";

  // ___________________________________________________________________________
  /**
   * Identifier for label text.
   */
  private String labelID;

  /**
   * User interface text.
   */
  private String name;

  // ___________________________________________________________________________
  /**
   * {@inheritDoc}
   */
  @Override
  public String definitionName() {
    return XML_ELEMENT_NAME;
  }

  // ___________________________________________________________________________
  /**
   * Returns the value of the attribute <code>labelID</code>.
   * 
   * @return the attribute's value.
   */
  public String labelID() {
    return labelID;
  }

  // ___________________________________________________________________________
  /**
   * Returns the value for the attribute <code>name</code>.
   * 
   * @return the attribute's value.
   */
  public String name() {
    return name;
  }

  // ___________________________________________________________________________
  /** {@inheritDoc} **/
  @Override
  protected void readAnnotationXML(final LocatedElement xmlElement) {

    // Both fields are set only here. equals and hashCode call methods on them, so both attributes
    // must yield non-null values before those are used.
    name = xmlElement.getAttributeValue(ATTRIBUTE_NAME);
    labelID = xmlElement.getAttributeValue(ATTRIBUTE_LABEL_ID);
  }

  // ___________________________________________________________________________
  /** {@inheritDoc} **/
  @Override
  public ValidationProblemCollection validate(
    final Map<String, RuleSet> ruleSetsMap) {

    // No checks apply to labels; an empty collection means no problems.
    return new ValidationProblemCollection();
  }

  // ___________________________________________________________________________
  /** {@inheritDoc} **/
  @Override
  public void writeRuleDoc(final ContentHandler contentHandler,
    final DocumentationContext documentationContext) throws SAXException {
    final SimpleContentHandler simpleContentHandler =
      new SimpleContentHandler(contentHandler);
    // Only the display name is written; labelID does not appear in the rule documentation.
    simpleContentHandler.chars(name);
  }

  // ___________________________________________________________________________
  /**
   * @see Object#equals(Object)
   */
  @Override
  public boolean equals(final Object obj) {
    if (obj instanceof Annotation_Label) {
      final Annotation_Label otherObj = (Annotation_Label) obj;
      // Both fields are compared ignoring case, e.g. name "Amount" equals "amount" when the label
      // ids also match that way.
      if (labelID.equalsIgnoreCase(otherObj.labelID())
          && name.equalsIgnoreCase(otherObj.name())) {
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
    // Sum of the two case-insensitive field hashes; for labelID "a" and name "b" this is
    // 97 + 98 = 195.
    return caseInsensitiveHash(labelID) + caseInsensitiveHash(name);
  }
}
