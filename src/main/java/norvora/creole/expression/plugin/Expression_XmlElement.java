/*
 * Turns one literal XML element of a rule into a Message at evaluation time. readExpressionXML
 * fills the element name, attributes and content from a parsed element, and it must run before the
 * other methods, because they read those fields. Adjacent text nodes become one
 * Expression_Characters, children named "replace" become Expression_XmlMessage.Replace, and any
 * other child becomes a nested Expression_XmlElement that is read the same way. monitoredEvaluate
 * emits the start tag, then each content item's evaluated Message in document order, then the end
 * tag, and joins them with Concat. writeRuleDoc renders the same tree as nested documentation
 * lists.
 */
package norvora.creole.expression.plugin;

import norvora.creole.execution.EvaluationContext;
import norvora.creole.expression.Concat;
import norvora.creole.expression.Equals;
import norvora.creole.ruledoc.DocumentationContext;
import norvora.creole.ruledoc.RuleDocUtility;
import norvora.creole.ruleitem.AbstractExpression;
import norvora.creole.ruleitem.AbstractXmlContent;
import norvora.creole.ruleitem.Expression;
import norvora.creole.type.JavaType;
import norvora.creole.type.Type;
import norvora.creole.value.Message;
import norvora.creole.value.XmlMessage;
import norvora.creole.xml.Attribute;
import norvora.creole.xml.Characters;
import norvora.creole.xml.LocatedElement;
import norvora.creole.xml.Node;
import norvora.creole.xml.SimpleContentHandler;
import norvora.creole.xml.SourceLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Class representing XML issued by an XmlMessage expression. e.g
 *
 * <pre>
 * <myElement myAttribute='myAttributeValue'>some content</myElement>
 * </pre>
 *
 */
final class Expression_XmlElement extends AbstractExpression<Message>
	implements
	AbstractXmlContent {

  /**
   * The XML attributes
   */
  private List<Attribute> attributes;

  /**
   * The XML sub-content
   */
  private List<AbstractXmlContent> content;

  /**
   * The XML element name
   */
  private String elementName;

  /**
   * Returns a read-only view of the content that readExpressionXML built, so callers walking the
   * expression tree cannot add or remove children.
   */
  public List<AbstractXmlContent> childExpressions() {
    return Collections
	.<AbstractXmlContent> unmodifiableList(this.content);
  }

  /**
   * Returns the content evaluatable expressions
   *
   * @return The content evaluatable expressions
   */
  public List<AbstractXmlContent> content() {
    // After readExpressionXML this list is already wrapped as unmodifiable, so handing it out
    // directly does not let callers change it.
    return this.content;
  }

  public String definitionName() {
    return this.elementName;
  }

  /**
   * Two elements are equal only when the name, the attribute list and the content list all match
   * under Equals.calculate. Nested elements in the content therefore compare recursively down the
   * tree.
   */
  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    } else if (obj instanceof Expression_XmlElement) {
      final Expression_XmlElement expr = (Expression_XmlElement) obj;
      return Equals.calculate(this.elementName, expr.elementName)
          && Equals.calculate(this.attributes, expr.attributes)
          && Equals.calculate(this.content, expr.content);
    } else {
      return false;
    }
  }

  /**
   * Returns the attributes of the XML element
   *
   * @return The attributes of the XML element
   */
  public List<Attribute> getAttributes() {
    return this.attributes;
  }

  /**
   * Replaces '&', '<' and the single quote with entities, because the start tag wraps each value
   * in single quotes; every other character is copied unchanged. For example, a<b & 'c' becomes
   * a&lt;b &amp; &apos;c&apos;.
   */
  private static String escapeAttributeValue(final String value) {
    final StringBuilder escaped = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      final char c = value.charAt(i);
      switch (c) {
        case '&':
          escaped.append("&amp;");
          break;
        case '<':
          escaped.append("&lt;");
          break;
        case '\'':
          escaped.append("&apos;");
          break;
        default:
          escaped.append(c);
      }
    }
    return escaped.toString();
  }

  /**
   * Builds a list of Messages in output order (start tag, each content result, end tag) and
   * concatenates them. For an element item with attribute id=3 and text content hi, the parts are
   * <item id='3'>, hi and </item>.
   */
  @Override
  protected Message
      monitoredEvaluate(final EvaluationContext<?> evaluationContext) {

    final StringBuilder xmlStartElementBuilder = new StringBuilder();
    // The element name is appended as read, without escaping; only attribute values pass through
    // escapeAttributeValue.
    xmlStartElementBuilder.append("<" + this.elementName);
    for (final Attribute attribute : this.attributes) {
      // String.valueOf turns a non-string attribute value into its text form before it is escaped.
      xmlStartElementBuilder.append(
          " " + attribute.name() + "='"
              + escapeAttributeValue(String.valueOf(attribute.value())) + "'");
    }
    xmlStartElementBuilder.append(">");

    final List<AbstractXmlContent> contentItems = this.content;
    final List<Message> contentMessages =
        new ArrayList<Message>(contentItems.size());

    // Wrapping the tag text as a one-item XmlMessage lets it take part in the same Concat as the
    // evaluated content messages.
    contentMessages.add(new XmlMessage(Collections.singletonList(
        xmlStartElementBuilder.toString())));

    for (final AbstractXmlContent contentItem : contentItems) {

      // Each item is evaluated in the caller's context, so Replace children insert computed values
      // between the tags and nested elements recurse.
      contentMessages.add(contentItem.evaluate(evaluationContext));
    }

    final StringBuilder xmlEndElementBuilder = new StringBuilder();
    xmlEndElementBuilder.append("</" + this.elementName + ">");
    contentMessages.add(new XmlMessage(
        Collections.singletonList(xmlEndElementBuilder.toString())));

    // Concat.calculate receives at least two messages, start and end tag, even when the content is
    // empty.
    final Message result = Concat.calculate(contentMessages);
    return result;
  }

  @Override
  protected void readExpressionXML(final LocatedElement xmlElement) {

    // The count of child elements only sizes the list at first; merged text items can make the
    // list grow past it.
    final List<AbstractXmlContent> contents =
        new ArrayList<AbstractXmlContent>(
            xmlElement.childElements().size());

    SourceLocation charactersSourceLocation = null;
    StringBuilder stringBuilder = null;

    // Child nodes are handled in document order, so text, replace items and nested elements keep
    // their original sequence.
    for (final Node node : xmlElement.childNodes()) {
      if (node instanceof Characters) {
        final Characters characters = (Characters) node;
        // A run of text keeps the source location of its first chunk. Chunks "ab" and "cd" in a
        // row become one item "abcd" located at "ab".
        if (charactersSourceLocation == null) { // a new Characters expression
          charactersSourceLocation = characters.getSourceLocation();
          stringBuilder = new StringBuilder();
        }
        stringBuilder.append(characters.getChars());
      } else {
        // Any element ends the pending text run, so the text is added before the element and the
        // order stays as written.
        if (charactersSourceLocation != null) { // finalize a Characters
          // expression
          final Expression_Characters expression_Characters =
              new Expression_Characters();
          expression_Characters.setParent(this);
          expression_Characters
              .setSourceLocation(charactersSourceLocation);
          expression_Characters.setChars(stringBuilder.toString());
          contents.add(expression_Characters);
          charactersSourceLocation = null;
          stringBuilder = null;
        }

        // Every child that is not Characters is treated as a LocatedElement, which is a
        // precondition of this cast.
        final LocatedElement xmlChildElement = (LocatedElement) node;
        // Only the exact name "replace" selects a Replace item; any other name, including
        // differently cased ones, is read as a literal nested element.
        if (xmlChildElement.getName().equals("replace")) {
          final Expression_XmlMessage.Replace expression_replace =
              new Expression_XmlMessage.Replace();
          expression_replace.readXML(xmlChildElement);
          expression_replace.setParent(this);
          contents.add(expression_replace);
        } else {
          final Expression_XmlElement expression_XmlElement =
              new Expression_XmlElement();
          expression_XmlElement.readXML(xmlChildElement);
          expression_XmlElement.setParent(this);
          contents.add(expression_XmlElement);
        }
      }
    }
    // Text after the last child element is still pending when the loop ends and would be lost
    // without this flush. In a<b/>c, the trailing "c" is added here.
    if (charactersSourceLocation != null) { // finalize a Characters
      // expression
      final Expression_Characters expression_Characters =
          new Expression_Characters();
      expression_Characters.setParent(this);
      expression_Characters.setSourceLocation(charactersSourceLocation);
      expression_Characters.setChars(stringBuilder.toString());
      contents.add(expression_Characters);
      charactersSourceLocation = null;
      stringBuilder = null;
    }

    this.content = Collections.unmodifiableList(contents);

    final String name = xmlElement.getName();

    this.elementName = name;
    this.attributes = xmlElement.getAttributes();
  }

  public Type returnType() {
    return new JavaType(Message.class);
  }

  /**
   * Writes one list item holding the start tag as code text, followed by a nested list with one
   * item for each content child.
   */
  public void writeRuleDoc(final ContentHandler contentHandler,
      final DocumentationContext documentationContext)
      throws SAXException {

    final SimpleContentHandler handler =
        new SimpleContentHandler(contentHandler);

    RuleDocUtility.startListItem(contentHandler);

    handler.startElement("code");
    handler.chars("<");
    handler.chars(this.elementName);
    for (final Attribute attribute : this.attributes) {
      handler.chars(" ");
      handler.chars(attribute.name());
      handler.chars("='");
      handler.chars(attribute.value());
      handler.chars("'");
    }
    handler.chars(">");
    handler.endElement("code");

    // An element without content gets no nested list, only its start tag line.
    if (!this.content.isEmpty()) {
      RuleDocUtility.startList(contentHandler);
      for (final Expression<?> childExpression : this.content) {
        RuleDocUtility.startListItem(contentHandler);
        childExpression.writeRuleDoc(contentHandler,
            documentationContext);
        RuleDocUtility.endListItem(contentHandler);
      }
      RuleDocUtility.endList(contentHandler);
    }

    RuleDocUtility.endListItem(contentHandler);
  }
}
