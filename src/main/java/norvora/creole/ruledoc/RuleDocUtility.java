package norvora.creole.ruledoc;

import norvora.creole.annotation.plugin.Annotation_Documentation;
import norvora.creole.annotation.plugin.Annotation_Label;
import norvora.creole.ruleitem.Expression;
import norvora.creole.ruleitem.RuleItem;
import norvora.creole.ruleitem.RuleItemAnnotation;
import norvora.creole.xml.HtmlDocument;
import norvora.creole.xml.SimpleAttributes;
import norvora.creole.xml.SimpleContentHandler;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Static methods for writing to a document using SAX events.
 */

@AccessLevel(AccessLevelType.INTERNAL)
public
  abstract class RuleDocUtility {

  /**
   * Closes the "UL" opened by startList; calls must nest in matching pairs.
   */
  public static void endList(ContentHandler contentHandler)
    throws SAXException {
    SimpleContentHandler simpleContentHandler =
      new SimpleContentHandler(contentHandler);
    simpleContentHandler.endElement(HTMLConstants.ELEMENT_UNORDERED_LIST);
  }

  /**
   * Closes the "LI" opened by startListItem.
   */
  public static void endListItem(ContentHandler contentHandler)
    throws SAXException {
    SimpleContentHandler simpleContentHandler =
      new SimpleContentHandler(contentHandler);
    simpleContentHandler.endElement(HTMLConstants.ELEMENT_LIST_ITEM);
  }

  /** Count of all annotated expressions found thus far. */
  private static int expressionCount = 0;

  /**
   * Obtains the path of an annotated expression.
   * 
   * In order to construct a hyper-link to an annotated expression, a path
   * leading to the HTML document describing the annotated expression must be
   * generated.
   * 
   * @param expression
   *          The expression whose path is required.
   * 
   * @return The path of the annotated expression.
   */
  private static String getExpressionPath(Expression<?> expression) {

    // The counter is appended after a "-" separator. For example, an owning attribute named A.b
    // gives A.b-0 and then A.b-1. The static count is shared across all attributes and never reset,
    // so every path in one run is distinct.
    String expressionPath =
      expression.owningAttribute().qualifiedName() + "-" + expressionCount;

    ++expressionCount;
    // Generate a new index for any annotated expressions found afterwards.

    return expressionPath;
  }

  /**
   * Writes out a start "UL" element.
   */
  public static void startList(ContentHandler contentHandler)
    throws SAXException {
    SimpleContentHandler simpleContentHandler =
      new SimpleContentHandler(contentHandler);
    simpleContentHandler.startElement(HTMLConstants.ELEMENT_UNORDERED_LIST);
  }

  public static void startListItem(ContentHandler contentHandler)
    throws SAXException {
    SimpleContentHandler simpleContentHandler =
      new SimpleContentHandler(contentHandler);
    simpleContentHandler.startElement(HTMLConstants.ELEMENT_LIST_ITEM);
  }

  /**
   * Generates documentation from all the annotations in an annotated structure.
   * 
   * @param contentHandler
   *          For receiving HTML-related SAX events pertaining to the
   *          documentation.
   * 
   * @param ruleItem
   *          The rule item that possibly has annotations.
   * 
   * @throws SAXException
   *           If an exception occured while generating documentation for the
   *           annotated structure.
   */
  static void writeAllRuleItemAnnotations(ContentHandler contentHandler,
    RuleItem ruleItem) throws SAXException {

    writeRuleItemAnnotations(contentHandler, ruleItem.annotations());

  }

  /**
   * Writes out a single line from an expression in an annotated expression
   * context.
   * 
   * If the derivation mode is summary and the specified {@code expression} has
   * annotations, then a document describing them is written and the expression
   * line is wrapped in a link to it.
   * 
   * @param contentHandler
   *          For receiving HTML-related SAX events pertaining to the expression
   *          line.
   * 
   * @param documentationContext
   *          The documentation context of the RuleDoc being derived.
   * 
   * @param expression
   *          The expression whose displayed expression line is to be
   *          constructed.
   * 
   * @param expressionLine
   *          The line being displayed for an expression entry.
   * 
   * @throws SAXException
   *           If a problem is encountered while possibly writing out links to
   *           the annotated expression.
   */
  public static void writeExpressionLine(ContentHandler contentHandler,
    DocumentationContext documentationContext, Expression<?> expression,
    String expressionLine) throws SAXException {
    SimpleContentHandler simpleContentHandler =
      new SimpleContentHandler(contentHandler);

    List<? extends RuleItemAnnotation> annotations = expression.annotations();

    // Only summary mode writes a separate page for an annotated expression. In every other mode,
    // or when there are no annotations, the line is written as plain text.
    boolean writeExpressionDocument =
      (documentationContext.derivationMode() == DerivationMode.SUMMARY_RULE_DOC)
        && (!annotations.isEmpty());

    if (writeExpressionDocument) {

      // Construct the expression path for the expression document.

      String expressionPath = getExpressionPath(expression);

      // Create the expression documentation file under the corresponding
      // rule set directory.

      File expressionOutputFile =
        new File(documentationContext.outputDir(),
          (expression.owningAttribute().owningClass().owningRuleSet().name()
            + HTMLConstants.PATH_SEPARATOR) + expressionPath
            + HTMLConstants.HTML_FILE_EXTENSION);

      // The nested context uses EXPRESSION_ANNOTATIONS mode. Any writeExpressionLine call made
      // while writing this page therefore never writes further expression pages.
      DocumentationContext expressionDocumentationContext =
        new DocumentationContext(DerivationMode.EXPRESSION_ANNOTATIONS,
          documentationContext.ruleClass(),
          documentationContext.rootAttribute(),
          documentationContext.outputDir());

      // Write out the expression document containing all the expression's
      // annotations.

      HtmlDocument expressionHtmlDocument =
        new HtmlDocument(expressionOutputFile);
      try {
        // The page is written in full before the link to it is emitted on the caller's handler.
        ContentHandler expressionContentHandler =
          expressionHtmlDocument.startHtml("CREOLE RuleDoc", "CREOLE RuleDoc");
        SimpleContentHandler expressionSimpleContentHandler =
          new SimpleContentHandler(expressionContentHandler);

        expressionSimpleContentHandler
          .startElement(HTMLConstants.ELEMENT_HEADING1);
        expressionSimpleContentHandler
          .chars("Annotated Expression: " + expression.definitionName());
        expressionSimpleContentHandler
          .endElement(HTMLConstants.ELEMENT_HEADING1);
        expressionSimpleContentHandler
          .startElement(HTMLConstants.ELEMENT_HEADING2);

        expressionSimpleContentHandler.chars("Annotations");
        expressionSimpleContentHandler
          .endElement(HTMLConstants.ELEMENT_HEADING2);
        RuleDocUtility.startList(expressionSimpleContentHandler);

        // Each annotation sits in its own "LI" inside one "UL", so start and end calls must stay
        // balanced.
        for (RuleItemAnnotation annotation : expression.annotations()) {
          RuleDocUtility.startListItem(expressionSimpleContentHandler);
          annotation.writeRuleDoc(expressionSimpleContentHandler,
            expressionDocumentationContext);
          RuleDocUtility.endListItem(expressionSimpleContentHandler);
        }

        RuleDocUtility.endList(expressionSimpleContentHandler);

        expressionSimpleContentHandler
          .startElement(HTMLConstants.ELEMENT_HEADING2);
        expressionSimpleContentHandler.chars("Structure");
        expressionSimpleContentHandler
          .endElement(HTMLConstants.ELEMENT_HEADING2);
        RuleDocUtility.startList(expressionSimpleContentHandler);
        RuleDocUtility.startListItem(expressionSimpleContentHandler);
        // The expression's structure is written with the nested context, so its sub-expressions
        // are rendered as plain lines.
        expression.writeRuleDoc(expressionSimpleContentHandler,
          expressionDocumentationContext);
        RuleDocUtility.endListItem(expressionSimpleContentHandler);
        RuleDocUtility.endList(expressionSimpleContentHandler);

        expressionHtmlDocument.endHtml();
      } catch (IOException e) {
        // An IOException aborts the whole line and no anchor is written. The counter has already
        // advanced, so that path index is not reused.
        throw new RuntimeException(e);
      }

      SimpleAttributes anchorAttributes = new SimpleAttributes();
      // The href is relative to the referring page ("./A.b-0.html"). The file itself goes under the
      // rule set directory, so the link resolves only from a page in that same directory.
      anchorAttributes.addAttribute(HTMLConstants.ATTRIBUTE_ANCHOR_HREF,
        HTMLConstants.DIR_CURRENT + HTMLConstants.PATH_SEPARATOR + expressionPath
          + HTMLConstants.HTML_FILE_EXTENSION);

      simpleContentHandler
        .startElement(HTMLConstants.ELEMENT_ANCHOR, anchorAttributes);
    }

    simpleContentHandler.chars(expressionLine);

    // Uses the same flag that opened the anchor, so the "A" element is always balanced.
    if (writeExpressionDocument) {
      simpleContentHandler.endElement(HTMLConstants.ELEMENT_ANCHOR);
    }
  }

  /**
   * Writes a summary HTML representation of all the annotations associated with
   * a structure.
   * 
   * @param contentHandler
   *          For receiving HTML-related SAX events pertaining to the summary.
   * 
   * @param annotations
   *          All the annotations from an annotated structure.
   * 
   * @throws SAXException
   *           If an exception occured while writing out summary annotation
   *           documentation.
   */
  private static void writeRuleItemAnnotations(ContentHandler contentHandler,
    List<? extends RuleItemAnnotation> annotations) throws SAXException {

    SimpleContentHandler simpleContentHandler =
      new SimpleContentHandler(contentHandler);

    // An empty list still produces output: an italic "None." rather than nothing.
    if (annotations.isEmpty()) {

      simpleContentHandler.startElement(HTMLConstants.ELEMENT_ITALICS);
      simpleContentHandler.chars("None.");
      simpleContentHandler.endElement(HTMLConstants.ELEMENT_ITALICS);

    } else {

      for (RuleItemAnnotation annotation : annotations) {
        // An empty "P" element is emitted before each annotation as a separator.
        simpleContentHandler.startElement(HTMLConstants.ELEMENT_PARAGRAPH);
        simpleContentHandler.endElement(HTMLConstants.ELEMENT_PARAGRAPH);

        // Annotations here receive a null documentation context.
        annotation.writeRuleDoc(simpleContentHandler, null);
      }
    }
  }

  /**
   * Generates documentation from the label annotation of a {@link RuleItem}.
   * 
   * @param contentHandler
   *          For receiving HTML-related SAX events pertaining to the label
   *          documentation.
   * 
   * @param ruleItem
   *          The {@link RuleItem} whose optional label annotation may be
   *          documented.
   * 
   * @throws SAXException
   *           If an exception occured while generating documentation for the
   *           rule item's possibly existing label annotation.
   */
  static void writeRuleItemDescription(ContentHandler contentHandler,
    RuleItem ruleItem) throws SAXException {

    // Only the label annotation is written, so the list holds zero or one entry. With no label the
    // result is "None.".
    Annotation_Label labelAnnotation =
      ruleItem.getAnnotation(Annotation_Label.class);

    List<? extends RuleItemAnnotation> annotations;
    if (labelAnnotation == null) {
      annotations = Collections.emptyList();
    } else {
      annotations = Collections.singletonList(labelAnnotation);
    }

    writeRuleItemAnnotations(contentHandler, annotations);
  }

  /**
   * Generates documentation from the documentation annotation of a
   * {@link RuleItem}.
   * 
   * @param contentHandler
   *          For receiving HTML-related SAX events pertaining to the
   *          documentation.
   * 
   * @param ruleItem
   *          The {@link RuleItem} whose optional documentation annotation may
   *          be documented.
   * 
   * @throws SAXException
   *           If an exception occured while generating documentation for the
   *           rule item's possibly existing documentation annotation.
   */
  static void writeRuleItemDocumentation(ContentHandler contentHandler,
    RuleItem ruleItem) throws SAXException {

    // Only the documentation annotation is written. With none present the result is "None.".
    Annotation_Documentation labelDocumentation =
      ruleItem.getAnnotation(Annotation_Documentation.class);

    List<? extends RuleItemAnnotation> annotations;
    if (labelDocumentation == null) {
      annotations = Collections.emptyList();
    } else {
      annotations = Collections.singletonList(labelDocumentation);
    }

    writeRuleItemAnnotations(contentHandler, annotations);
  }
}
