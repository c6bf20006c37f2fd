package norvora.creole.parser;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;

import norvora.creole.message.RULESETXMLREADER;
import norvora.creole.ruleitem.Expression;
import norvora.creole.ruleitem.ExpressionCreator;
import norvora.creole.ruleitem.RuleItemAnnotation;
import norvora.creole.xml.SimpleContentHandler;
import norvora.creole.xml.SimpleLexicalHandler;
import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Comparator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.xml.parsers.SAXParser;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

/**
 * <p>
 * Utilities for creating and exporting composite schemas representing the
 * rulesets that it is possible to create using the rulesets framework.
 * </p>
 * <p>
 * We will use Guice to find all the available ruleset expressions and
 * annotations on the classpath. A skeleton schema file will be modified
 * to incorporate schema definitions for the various rulesets expressions
 * and annotations being used.
 * </p>
 *
 */
@Singleton
@AccessLevel(AccessLevelType.RESTRICTED)
public final class RuleSetSchema {

  /**
   * The assembled composite schema, built on first request.
   */
  private String fullSchemaXml;

  /**
   * A map of all the available expressions in the system.  the key is
   * their xml tag name.
   */
  @Inject
  private Map<String, Provider<Expression>> expressionProviders;

  /**
   * A map of all the available annotations in the system.  the key is
   * their xml tag name.
   */
  @Inject
  private Map<String, Provider<RuleItemAnnotation>> annotationProviders;

  /**
   * Base SAX handler that copies all events through to the output
   * transformer handler.
   */
  private static abstract class CopyHandler extends DefaultHandler
      implements LexicalHandler {

    /**
     * Every event passed on goes to this one handler, so the skeleton copy and all the
     * contributions end up in the same output.
     */
    private final TransformerHandler outputTransformerHandler;

    public CopyHandler(final TransformerHandler outputTransformerHandler) {

      this.outputTransformerHandler = outputTransformerHandler;
    }

    /**
     * Text inside CDATA sections also arrives here, so it is written as ordinary character data.
     */
    public void characters(char[] ch, int start, int length)
        throws SAXException {

      outputTransformerHandler.characters(ch, start, length);
    }

    public void comment(char[] ch, int start, int length) throws SAXException {

      outputTransformerHandler.comment(ch, start, length);
    }

    /**
     * CDATA, DTD and entity boundaries are not passed on; only their content reaches the output.
     */
    public void endCDATA() throws SAXException {

      // empty implementation
    }

    public void endDocument() throws SAXException {

      outputTransformerHandler.endDocument();
    }

    public void endDTD() throws SAXException {

      // empty implementation
    }

    public void endElement(String uri, String localName, String qName)
        throws SAXException {

      outputTransformerHandler.endElement(uri, localName, qName);
    }

    public void endEntity(String name) throws SAXException {

      // empty implementation
    }

    public void endPrefixMapping(String prefix) throws SAXException {

      outputTransformerHandler.endPrefixMapping(prefix);
    }

    public void ignorableWhitespace(char[] ch, int start, int length)
        throws SAXException {

      outputTransformerHandler.ignorableWhitespace(ch, start, length);
    }

    public TransformerHandler outputTransformerHandler() {

      return outputTransformerHandler;
    }

    public void processingInstruction(String target, String data)
        throws SAXException {

      outputTransformerHandler.processingInstruction(target, data);
    }

    public void setDocumentLocator(Locator locator) {

      outputTransformerHandler.setDocumentLocator(locator);
    }

    public void skippedEntity(String name) throws SAXException {

      outputTransformerHandler.skippedEntity(name);
    }

    public void startCDATA() throws SAXException {

      // empty implementation
    }

    public void startDocument() throws SAXException {

      outputTransformerHandler.startDocument();
    }

    public void startDTD(String name, String publicId, String systemId)
        throws SAXException {

      // empty implementation
    }

    public void startElement(String uri, String localName, String qName,
        Attributes attributes) throws SAXException {

      outputTransformerHandler.startElement(uri, localName, qName, attributes);
    }

    public void startEntity(String name) throws SAXException {

      // empty implementation
    }

    public void startPrefixMapping(String prefix, String uri)
        throws SAXException {

      outputTransformerHandler.startPrefixMapping(prefix, uri);
    }
  }

  /**
   * Custom SAX handler that copies everything nested inside the root
   * element of a schema contribution, leaving out the root element itself.
   * This handler is responsible for picking up the schema contributions
   * that come from Expressions and Annotations and adding them in to the
   * exported schema.
   */
  private static final class SchemaContributionHandler
      extends CopyHandler {

    /**
     * Depth of the elements currently open. The root of each contribution opens at depth 0 and is
     * never copied. For example, in <schema><element/></schema> only the start and end of element
     * are written. The depth returns to 0 after each well-formed document, so one handler can
     * serve every contribution in turn.
     */
    private int elementLevel = 0;

    public SchemaContributionHandler(
        TransformerHandler outputTransformerHandler) {

      super(outputTransformerHandler);
    }

    public void startDocument() throws SAXException {

      // empty implementation: the contribution is part of the enclosing document
    }

    public void endDocument() throws SAXException {

      // empty implementation: the contribution is part of the enclosing document
    }

    public void endElement(String uri, String localName, String qName)
        throws SAXException {

      // Decrementing before the test mirrors startElement, which tests before incrementing, so the
      // root's end tag sees depth 0 and is dropped.
      elementLevel--;
      if (elementLevel > 0) {
        super.endElement(uri, localName, qName);
      }
    }

    public void startElement(String uri, String localName, String qName,
        Attributes attributes) throws SAXException {

      if (elementLevel > 0) {
        super.startElement(uri, localName, qName, attributes);
      }
      elementLevel++;
    }
  }

  /**
   * Reads the skeleton schema and copies it to the output, replacing the
   * <code>SchemaContributions</code> element with the schema contributions
   * of all available expressions and annotations. This class is not static
   * because it needs the providers of the enclosing
   * <code>RuleSetSchema</code>.
   */
  private final class SkeletonSchemaHandler
      extends CopyHandler {

    private static final String ELEMENT_SCHEMA_CONTRIBUTIONS = "SchemaContributions";

    public SkeletonSchemaHandler(
        TransformerHandler outputTransformerHandler) {

      super(outputTransformerHandler);
    }

    private void assembleAnnotationContributions(
        final SchemaContributionHandler schemaContributionHandler)
        throws SAXException, IOException {

      // Sorting by definition name makes the output order independent of the map's iteration
      // order. Two annotations with the same definition name compare equal, so only the first one
      // added is kept.
      SortedSet<RuleItemAnnotation> sortedAnnotations =
          new TreeSet<RuleItemAnnotation>(
              new Comparator<RuleItemAnnotation>() {
                public int compare(RuleItemAnnotation lhs,
                    RuleItemAnnotation rhs) {

                  return lhs.definitionName().compareTo(rhs.definitionName());
                }
              });

      for (Provider<RuleItemAnnotation> annotationProvider : annotationProviders
          .values()) {
        RuleItemAnnotation annotation = annotationProvider.get();
        sortedAnnotations.add(annotation);
      }

      for (RuleItemAnnotation annotation : sortedAnnotations) {
        InputSource schemaContributionInputSource =
            annotation.getSchemaContribution();
        // A missing contribution aborts the whole schema build with an error naming the item,
        // rather than leaving it out.
        if (schemaContributionInputSource == null) {
          AppException ae =
              new AppException(RULESETXMLREADER.ERR_NULL_SCHEMA_CONTRIBUTION_FOR_XML_ELEMENT);
          ae.arg(annotation.definitionName());
          throw new AppRuntimeException(ae);
        }
        SimpleLexicalHandler simpleLexicalHandler =
            new SimpleLexicalHandler(outputTransformerHandler());
        // Each contribution is framed by blank lines and by start and end comments carrying its
        // public id, so the origin of every section stays visible in the output.
        writeBlankLine();
        simpleLexicalHandler.comment("Start schema contribution from "
            + schemaContributionInputSource.getPublicId());
        writeBlankLine();
        // A new parser is made for each contribution, but the same handler is reused. This relies
        // on its depth returning to 0 after each document.
        SAXParser schemaContributionParser =
            ParserFactory.getFactory().getLexicalParser(
                schemaContributionHandler);
        schemaContributionParser.parse(
            schemaContributionInputSource, schemaContributionHandler);
        writeBlankLine();
        simpleLexicalHandler.comment("End schema contribution from "
            + schemaContributionInputSource.getPublicId());
        writeBlankLine();
      }
    }

    private void assembleExpressionContributions(
        final SchemaContributionHandler schemaContributionHandler)
        throws SAXException, IOException {

      SortedSet<ExpressionCreator> sortedExpressionCreators =
          new TreeSet<ExpressionCreator>(
              new Comparator<ExpressionCreator>() {
                public int compare(ExpressionCreator lhs,
                    ExpressionCreator rhs) {

                  // Expression creators with equal definition names also collapse to one entry.
                  return lhs.definitionName().compareTo(rhs.definitionName());
                }
              });

      for (Provider<Expression> expressionProvider : expressionProviders
          .values()) {
        Expression expression = expressionProvider.get();
        // The cast requires every registered expression to be an ExpressionCreator; any other kind
        // fails here with a ClassCastException.
        sortedExpressionCreators.add((ExpressionCreator) expression);
      }

      for (ExpressionCreator expressionCreator : sortedExpressionCreators) {
        InputSource schemaContributionInputSource =
            expressionCreator.getSchemaContribution();
        if (schemaContributionInputSource == null) {
          AppException ae =
              new AppException(RULESETXMLREADER.ERR_NULL_SCHEMA_CONTRIBUTION_FOR_XML_ELEMENT);
          ae.arg(expressionCreator.definitionName());
          throw new AppRuntimeException(ae);
        }
        SimpleLexicalHandler simpleLexicalHandler =
            new SimpleLexicalHandler(outputTransformerHandler());
        writeBlankLine();
        simpleLexicalHandler.comment("Start schema contribution from "
            + schemaContributionInputSource.getPublicId());
        writeBlankLine();
        SAXParser schemaContributionParser =
            ParserFactory.getFactory().getLexicalParser(
                schemaContributionHandler);
        schemaContributionParser.parse(
            schemaContributionInputSource, schemaContributionHandler);
        writeBlankLine();
        simpleLexicalHandler.comment("End schema contribution from "
            + schemaContributionInputSource.getPublicId());
        writeBlankLine();
      }
    }

    public void endElement(String uri, String localName, String qName)
        throws SAXException {

      // The end tag of SchemaContributions is dropped to match its start tag, which startElement
      // never writes.
      if (!qName.equals(ELEMENT_SCHEMA_CONTRIBUTIONS)) {
        super.endElement(uri, localName, qName);
      }
    }

    public void startElement(String uri, String localName, String qName,
        Attributes attributes) throws SAXException {

      // Matching is on the qualified name, so the element must appear unprefixed in the skeleton
      // to be replaced.
      if (qName.equals(ELEMENT_SCHEMA_CONTRIBUTIONS)) {
        SchemaContributionHandler schemaContributionHandler =
            new SchemaContributionHandler(outputTransformerHandler());
        try {
          // Expressions come before annotations in the output, and each group is in name order.
          assembleExpressionContributions(schemaContributionHandler);
          assembleAnnotationContributions(schemaContributionHandler);
        } catch (IOException e) {
          // startElement may only throw SAXException, so I/O failures from reading a contribution
          // are rethrown unchecked.
          throw new AppRuntimeException(e);
        }
      } else {
        super.startElement(uri, localName, qName, attributes);
      }
    }

    /**
     * Write a blank line into the output stream
     *
     * @throws SAXException
     */
    private void writeBlankLine() throws SAXException {
      SimpleContentHandler simpleContentHandler =
          new SimpleContentHandler(outputTransformerHandler());
      simpleContentHandler.chars("\n");
    }

  }

  /**
   * Empty constructor.
   *
   */
  @Inject
  private RuleSetSchema() {

    // Empty
  }

  /**
   * Get the complete composite schema. That is the skeleton version with
   * all of the expressions and annotations in the classpath added in.
   * @return the composite schema
   */
  public String getFullSchema() {

    // Built once and then reused. The field is set only after a successful parse, so a failure
    // here is retried on the next call.
    if (fullSchemaXml == null) {
      InputSource schemaSkeletonInputSource =
          ClasspathHelper.getClasspathResource("norvora/creole/xsd/RuleSetSkeleton.xsd");

      StringWriter assembedSchemaWriter = new StringWriter();
      TransformerHandler outputTransformerHandler =
          ParserFactory.getFactory().getTransformerHandler(
              new StreamResult(assembedSchemaWriter), false);

      SkeletonSchemaHandler skeletonSchemaHandler =
          new SkeletonSchemaHandler(outputTransformerHandler);
      SAXParser parser =
          ParserFactory.getFactory().getLexicalParser(skeletonSchemaHandler);

      try {
        // Every failure is wrapped here, so an AppRuntimeException raised for a contribution
        // arrives wrapped a second time.
        parser.parse(schemaSkeletonInputSource, skeletonSchemaHandler);
      } catch (Exception e) {
        throw new AppRuntimeException(e);
      }
      fullSchemaXml = assembedSchemaWriter.toString();
    }
    return fullSchemaXml;
  }

}
