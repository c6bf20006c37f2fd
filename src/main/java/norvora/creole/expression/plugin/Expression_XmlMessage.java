/*
 * Builds the Message for an XmlMessage rule expression by concatenating a sequence of XML content
 * items. readExpressionXML reads the element's child nodes, skipping those that
 * nonAnnotationChildNodes leaves out. It merges adjacent text into Expression_Characters, turns
 * "replace" children into the nested Replace class and reads all other children as
 * Expression_XmlElement trees. The content list it builds is what monitoredEvaluate, equals,
 * validate and writeRuleDoc all use. At evaluation each item's Calculator supplies a Message and
 * Concat joins them in order. Replace evaluates its single child expression and wraps the value as
 * a one-item XmlMessage.
 */
package norvora.creole.expression.plugin;

import norvora.creole.calculator.Calculator;
import norvora.creole.execution.EvaluationContext;
import norvora.creole.expression.Concat;
import norvora.creole.expression.Equals;
import norvora.creole.message.GENERALEXPRESSION;
import norvora.creole.ruledoc.DocumentationContext;
import norvora.creole.ruledoc.RuleDocUtility;
import norvora.creole.ruleitem.AbstractExpression;
import norvora.creole.ruleitem.AbstractUnaryExpression;
import norvora.creole.ruleitem.AbstractXmlContent;
import norvora.creole.ruleitem.Expression;
import norvora.creole.ruleitem.RuleSet;
import norvora.creole.type.JavaType;
import norvora.creole.type.Type;
import norvora.creole.validation.ValidationProblemCollection;
import norvora.creole.value.Message;
import norvora.creole.value.XmlMessage;
import norvora.creole.xml.AnnotatedElement;
import norvora.creole.xml.Characters;
import norvora.creole.xml.LocatedElement;
import norvora.creole.xml.Node;
import norvora.creole.xml.SimpleContentHandler;
import norvora.creole.xml.SourceLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Expression for converting a set of Characters and XML elements to an
 * XmlMessage object.
 * <p>
 * Implements the XmlMessage creole definition. Takes n numbers of XML
 * elements and/or characters (text data), and outputs an XmlMessage containing
 * the concatenation of these.
 */
public final class Expression_XmlMessage extends AbstractExpression<Message> {

  /**
   * Element name for a "replace" action
   */
  public static final String ELEMENT_REPLACE = "replace";

  /**
   * Environment variable name to control whitespace trimming of XML text
   * strings
   */
  public static final String ENV_ENABLE_WHITESPACE_TRIMMING =
      "norvora.creole.XmlFormat.enableWhitespaceTrimming";

  /**
   * XML element name
   */
  static final String XML_ELEMENT_NAME = "XmlMessage";

  /**
   * Child expressions representing the XML
   */
  private List<AbstractXmlContent> content;

  /**
   * The content expressions.
   *
   */
  public List<AbstractXmlContent> childExpressions() {
    // Exposes the parsed content items read-only, in document order.
    return Collections.unmodifiableList(this.content);
  }

  /**
   * The XML element name
   *
   */
  public String definitionName() {
    // Every instance reports the fixed name "XmlMessage", whatever the parsed element's content.
    return Expression_XmlMessage.XML_ELEMENT_NAME;
  }

  /**
   * Compares the content lists with List.equals, so two messages are equal only if they have the
   * same items, each equal, in the same order. Text "a" followed by an element is not equal to the
   * element followed by "a".
   */
  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    } else if (obj instanceof Expression_XmlMessage) {
      final Expression_XmlMessage expr = (Expression_XmlMessage) obj;
      return expr.content.equals(this.content);
    } else {
      return false;
    }
  }

  /**
   * Unlike Expression_XmlElement, which calls evaluate on each item, this method gets a Calculator
   * from each item and takes its value. The values are collected in content order and joined by
   * Concat.calculate.
   */
  @Override
  protected Message monitoredEvaluate(
      final EvaluationContext<?> evaluationContext) {

    final List<Message> contentStrings =
        new ArrayList<Message>(this.content.size());
    // add all content expressions as strings
    for (final AbstractXmlContent contentItem : this.content) {
      final Calculator<? extends Message> childContentCalculator =
          contentItem.getCalculator(evaluationContext);
      contentStrings.add(childContentCalculator.getValue());
    }
    final Message result = Concat.calculate(contentStrings);
    return result;
  }

  @Override
  protected void readExpressionXML(final LocatedElement xmlElement) {

    // The child element count only sets the first capacity; the list grows when merged text items
    // are added.
    final List<AbstractXmlContent> contents =
        new ArrayList<AbstractXmlContent>(
            xmlElement.childElements().size());

    SourceLocation charactersSourceLocation = null;
    StringBuilder stringBuilder = null;

    final AnnotatedElement annotatedElement =
        new AnnotatedElement(xmlElement);

    // Text runs are merged over the filtered sequence, so two text nodes become one Characters
    // item when they are adjacent after filtering, even if a skipped node stood between them in
    // the source.
    for (final Node node : annotatedElement.nonAnnotationChildNodes()) {
      if (node instanceof Characters) {
        final Characters characters = (Characters) node;
        // A new run takes the location of its first chunk, and later chunks are appended to the
        // same builder.
        if (charactersSourceLocation == null) { // a new Characters expression
          charactersSourceLocation = characters.getSourceLocation();
          stringBuilder = new StringBuilder();
        }
        stringBuilder.append(characters.getChars());
      } else {
        // An element ends any pending text run, so the text item is added before it and the
        // document order is kept.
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

        // Non-text nodes are cast to LocatedElement, so this is a precondition for every remaining
        // child node.
        final LocatedElement xmlChildElement = (LocatedElement) node;
        AbstractXmlContent abstractXmlContent;
        // ELEMENT_REPLACE selects a Replace wrapper; any other element name is read recursively as
        // a literal Expression_XmlElement.
        if (xmlChildElement.getName().equals(ELEMENT_REPLACE)) {
          final Expression_XmlMessage.Replace replace =
              new Expression_XmlMessage.Replace();
          replace.readXML(xmlChildElement);
          replace.setParent(this);
          abstractXmlContent = replace;
        } else {
          final Expression_XmlElement expression_XmlElement =
              new Expression_XmlElement();
          expression_XmlElement.readXML(xmlChildElement);
          expression_XmlElement.setParent(this);
          abstractXmlContent = expression_XmlElement;
        }

        // Both branches set the parent before the item is added, so every content item points back
        // to this expression.
        contents.add(abstractXmlContent);
      }
    }
    // Flushes text that follows the last element, or the whole content when it holds no elements
    // at all.
    if (charactersSourceLocation != null) { // finalize a Characters expression
      final Expression_Characters expression_Characters =
          new Expression_Characters();
      expression_Characters.setParent(this);
      expression_Characters.setSourceLocation(charactersSourceLocation);
      expression_Characters.setChars(stringBuilder.toString());
      contents.add(expression_Characters);
      charactersSourceLocation = null;
      stringBuilder = null;
    }
    this.content = Collections.<AbstractXmlContent> unmodifiableList(
        contents);
  }

  /**
   * Returns the type of the computed value.
   *
   */
  public Type returnType() {
    return new JavaType(Message.class);
  }

  /**
   * Adds to the base checks a missing-setting problem when content is null, meaning
   * readExpressionXML never ran. An empty list read from an element without children is not
   * reported.
   */
  @Override
  public ValidationProblemCollection validate(
      final Map<String, RuleSet> ruleSetMap) {
    final ValidationProblemCollection expressionProblems =
        super.validate(ruleSetMap);

    if (this.content == null) {
      expressionProblems.add(createMissingSettingProblem(
          GENERALEXPRESSION.CHILD_CONTENT_ITEMS.getMessageText()));
    }
    return expressionProblems;
  }

  /**
   * Writes an "XML:" line followed by a list with one item for each content child, each documented
   * by its own writeRuleDoc.
   */
  public void writeRuleDoc(final ContentHandler contentHandler,
      final DocumentationContext documentationContext)
      throws SAXException {
    final SimpleContentHandler handler =
        new SimpleContentHandler(contentHandler);

    RuleDocUtility.writeExpressionLine(contentHandler, documentationContext,
        this, "XML:");

    RuleDocUtility.startList(contentHandler);
    // Empty content still gets one list item, an italic "(Blank)", so the documentation shows that
    // the message is empty and not missing.
    if (this.content.isEmpty()) {
      RuleDocUtility.startListItem(contentHandler);
      handler.startElement("I");
      handler.chars("(Blank)");
      handler.endElement("I");
      RuleDocUtility.endListItem(contentHandler);
    } else {
      for (final Expression<?> childExpression : this.content) {
        RuleDocUtility.startListItem(contentHandler);
        childExpression.writeRuleDoc(contentHandler,
            documentationContext);
        RuleDocUtility.endListItem(contentHandler);
      }
    }
    RuleDocUtility.endList(contentHandler);
  }

  /**
   * Replace action within the XML which substitutes the evaluation of the
   * content expression
   */
  public static final class Replace
      extends AbstractUnaryExpression<Message>
      implements
      AbstractXmlContent {

    /**
     * Returns the same constant that readExpressionXML matches to create Replace items.
     */
    public String definitionName() {
      return ELEMENT_REPLACE;
    }

    /**
     * Two Replace items are equal when their single child expressions are equal under
     * Equals.calculate.
     */
    @Override
    public boolean equals(final Object obj) {
      if (this == obj) {
        return true;
      } else if (obj instanceof Replace) {
        final Replace expr = (Replace) obj;
        return Equals.calculate(expr.childExpression(), childExpression());
      } else {
        return false;
      }
    }

    /**
     * The child's value is placed as-is as the only item of a new XmlMessage. Nothing here
     * converts it to text or escapes it.
     */
    @Override
    protected Message
        monitoredEvaluate(final EvaluationContext<?> evaluationContext) {
      final Object childValue =
          childExpression().evaluate(evaluationContext);

      final Message result =
          new XmlMessage(Collections.singletonList(childValue));

      return result;
    }

    public Type returnType() {
      return new JavaType(Message.class);
    }

    /**
     * Writes "(Replace with: ", a one-item list with the child expression's documentation, and
     * then a closing ")" after that list.
     */
    public void writeRuleDoc(final ContentHandler contentHandler,
        final DocumentationContext documentationContext)
        throws SAXException {

      final SimpleContentHandler handler =
          new SimpleContentHandler(contentHandler);

      RuleDocUtility.writeExpressionLine(contentHandler,
          documentationContext, this, "(Replace with: ");

      RuleDocUtility.startList(contentHandler);
      RuleDocUtility.startListItem(contentHandler);
      childExpression().writeRuleDoc(contentHandler, documentationContext);
      RuleDocUtility.endListItem(contentHandler);
      RuleDocUtility.endList(contentHandler);

      handler.chars(")");
    }
  }

}
