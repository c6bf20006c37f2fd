/*
 * Writes the HTML page for one rule class to outputDir/<rule set name>/<class name>.html and
 * supplies the link markup that other pages use to point at it. generateTo opens the document and
 * then calls each section writer in a fixed order, which is the order the sections appear on the
 * page. It closes the document at the end. Every section writer wraps the same ContentHandler in
 * its own SimpleContentHandler, so all of them append to one event stream. The static
 * writeHyperlinkTo is also called by RuleDoc_RuleAttribute. The "Created by" and "Retrieved by"
 * sections cast the class to InternalRuleClass, so the class must be of that type.
 */
package norvora.creole.ruledoc;

import norvora.creole.ruleitem.Expression;
import norvora.creole.ruleitem.InternalRuleAttributeAvailability;
import norvora.creole.ruleitem.InternalRuleClass;
import norvora.creole.ruleitem.RuleAttribute;
import norvora.creole.ruleitem.RuleClass;
import norvora.creole.xml.HtmlDocument;
import norvora.creole.xml.SimpleAttributes;
import norvora.creole.xml.SimpleContentHandler;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Generates documentation on a {@link norvora.creole.ruleitem.RuleClass} into a
 * given {@link ContentHandler}.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
final class RuleDoc_Class {

  /** The associated <code>RuleClass</code>. */
  private final RuleClass ruleClass;

  /**
   * Writes a hyperlink to a rule attribute.
   * 
   * @param sourceRuleClass
   *                The rule class from which the hyperlink would be written.
   * @param linkToAttribute
   *                The {@link RuleAttribute} to which the link would point.
   * @param contentHandler
   *                The {@link ContentHandler} to write.
   * @throws SAXException
   *                 Should a problem occur whilst writing.
   */
  static void writeHyperlinkTo(RuleClass sourceRuleClass,
      RuleAttribute linkToAttribute, ContentHandler contentHandler)
    throws SAXException {

    // The wrapper adds no state of its own, so the link events go straight into the caller's
    // stream at its current position.
    SimpleContentHandler simpleContentHandler = new SimpleContentHandler(
        contentHandler);

    // Class pages sit one directory below the output directory, so "../" climbs back to it before
    // entering the target rule set's directory. For attribute "total" on class "Order" in rule set
    // "sales", this gives "../sales/Order.html#total". The fragment matches the "name" anchor that
    // RuleDoc_RuleAttribute.writeDetails writes for each attribute.
    String linkDestination = "../" + linkToAttribute.owningClass().owningRuleSet().name()
        + "/" + linkToAttribute.owningClass().name() + ".html" + "#"
        + linkToAttribute.name();

    // The link text depends only on whether the target is declared on the source class. The
    // destination URL is the same in both cases.
    String linkName;
    // Are we linking to an attribute on the same class (i.e. the owning class)
    // of this attribute, or a different class?

    if (linkToAttribute.owningClass().equals(sourceRuleClass)) {
      // A simple name is enough here because the reader is already on the page of the owning
      // class.
      linkName = linkToAttribute.name();
    } else {
      // A qualified name tells the reader which class the attribute belongs to, because simple
      // names can repeat across classes.
      linkName = linkToAttribute.qualifiedName();
    }
   
    SimpleAttributes linkAttributes = new SimpleAttributes();

    linkAttributes.addAttribute("href", linkDestination);

    // The start, character and end events must stay in this order so the anchor encloses its text
    // and the markup stays well formed.
    simpleContentHandler.startElement("A", linkAttributes);

    simpleContentHandler.chars(linkName);

    simpleContentHandler.endElement("A");
  }

  /**
   * Constructor used for initializing members.
   * 
   * @param ruleClass
   *                the {@link norvora.creole.ruleitem.RuleClass} on which the
   *                documentation is to be generated.
   */
  RuleDoc_Class(RuleClass ruleClass) {

    // There is no null check here, and every writer below dereferences this field.
    this.ruleClass = ruleClass;
  }

  /**
   * Generates documentation for the <code>RuleClass</code> represented by this
   * {@link RuleDoc_Class} into the specified <code>File</code> instance.
   * 
   * @param outputDir
   *                The directory to which documentation should be written.
   * @throws IOException
   *                 If an IO error occurs
   * 
   * @throws SAXException
   *                 If something goes wrong whilst writing
   */
  void generateTo(File outputDir) throws IOException, SAXException {

    // Build a documentation context from scratch for this class
    DocumentationContext documentationContext = new DocumentationContext(
        DerivationMode.SUMMARY_RULE_DOC, ruleClass, null, outputDir);

    // The class name becomes the file name and the rule set name becomes the directory, mirroring
    // the path that writeHyperlink and writeHyperlinkTo build.
    String ruleClassName = ruleClass.name();
    String packageDirName = ruleClass.owningRuleSet().name();

    // Determine the file into which we should write, based on the output
    // directory and
    // package name

    File packageDir = new File(outputDir, packageDirName);
    // This creates the output directory and any missing parents, and it is harmless when they
    // already exist. Its boolean result is not checked.
    packageDir.mkdirs();

    // For class "Order" in rule set "sales", this gives outputDir/sales/Order.html.
    File outputFile = new File(packageDir, ruleClassName + ".html");
    HtmlDocument htmlDocument = new HtmlDocument(outputFile);

    // The returned handler receives every section below. This call must be balanced by endHtml.
    ContentHandler contentHandler = htmlDocument.startHtml("CREOLE RuleDoc",
        ruleClass.qualifiedName());

    // This wrapper is used only for the rule that separates the summary from the details.
    SimpleContentHandler simpleContentHandler = new SimpleContentHandler(
        contentHandler);

    // The call order fixes the page layout: title, description, source, superclass, subclasses,
    // creators, retrievers, summary table, then details.
    writeTitle(contentHandler);
    writeDescription(contentHandler);
    writeSourceLocation(contentHandler);
    writeSuperclass(contentHandler, documentationContext);

    writeDirectSubclasses(contentHandler, documentationContext);

    writeCreatedBy(contentHandler);
    writeRetrievedBy(contentHandler);

    writeAttributesSummary(contentHandler, documentationContext);

    simpleContentHandler.startElement("HR");
    simpleContentHandler.endElement("HR");

    // The output directory is passed through because each attribute builds its own documentation
    // context from it.
    writeAttributesDetails(contentHandler, documentationContext, outputDir);

    // This is reached only when every section is written without error. An exception from any
    // writer leaves the document unended.
    htmlDocument.endHtml();
  }

  private void writeAttributesDetails(ContentHandler contentHandler,
      DocumentationContext documentationContext, File outputDir)
    throws SAXException {

    // Simple content handler for writing HTML events
    SimpleContentHandler simpleContentHandler = new SimpleContentHandler(
        contentHandler);

    // HTML writing boilerplate
    simpleContentHandler.startElement("H2");
    // The heading is always written, even when the class declares no attributes.
    simpleContentHandler.chars("Attribute details");
    simpleContentHandler.endElement("H2");

    // This iterates in the same sorted order as the summary table, so the table rows and the
    // detail blocks line up.
    for (RuleAttribute ruleAttribute : ruleClass.declaredAttributesSorted()) {

      // The documenter receives this class as the context, which writeDetails compares with the
      // attribute's owner to decide whether to print an "Inherited from" note.
      RuleDoc_RuleAttribute ruleDoc_RuleAttribute = new RuleDoc_RuleAttribute(ruleClass, ruleAttribute);
      
      ruleDoc_RuleAttribute.writeDetails(contentHandler, documentationContext,
          outputDir);
    }
  }

  /**
   * Writes a table which summarises the attributes on this class.
   */
  private void writeAttributesSummary(ContentHandler contentHandler,
      DocumentationContext documentationContext) throws SAXException {

    SimpleContentHandler simpleContentHandler = new SimpleContentHandler(
        contentHandler);

    // Write title
    simpleContentHandler.startElement("H3");
    simpleContentHandler.chars("Calculated Attributes");
    simpleContentHandler.endElement("H3");

    // Write table
    SimpleAttributes tableAttributes = new SimpleAttributes();

    // Setting the border to 1 draws visible cell borders.
    tableAttributes.addAttribute("border", "1");

    simpleContentHandler.startElement("TABLE", tableAttributes);

    // Header row for table

    simpleContentHandler.startElement("TR");

    simpleContentHandler.startElement("TH");
    simpleContentHandler.chars("Attribute name");
    simpleContentHandler.endElement("TH");

    simpleContentHandler.startElement("TH");
    simpleContentHandler.chars("Type");
    simpleContentHandler.endElement("TH");

    simpleContentHandler.startElement("TH");
    simpleContentHandler.chars("Description");
    simpleContentHandler.endElement("TH");

    simpleContentHandler.endElement("TR");

    // The loop writes one table row per declared attribute. With no attributes, only the header
    // row is written.
    for (RuleAttribute ruleAttribute : ruleClass.declaredAttributesSorted()) {

      simpleContentHandler.startElement("TR");

      simpleContentHandler.startElement("TD");

      // Its writeHyperlink emits "#<name>", an in-page link to the anchor that
      // writeAttributesDetails creates further down the same page.
      RuleDoc_RuleAttribute ruleDoc_RuleAttribute = new RuleDoc_RuleAttribute(ruleClass, ruleAttribute);

      // Write link to attribute details
      ruleDoc_RuleAttribute.writeHyperlink(contentHandler);

      simpleContentHandler.endElement("TD");

      simpleContentHandler.startElement("TD");

      // Write return type of attribute
      ruleAttribute.returnType().writeRuleDocType(contentHandler,
          documentationContext);

      simpleContentHandler.endElement("TD");

      // Write description column
      simpleContentHandler.startElement("TD");
      // This goes through the wrapper rather than the raw handler, unlike the other two cells in
      // the row.
      RuleDocUtility.writeRuleItemDescription(simpleContentHandler,
          ruleAttribute);
      simpleContentHandler.endElement("TD");

      simpleContentHandler.endElement("TR");
    }

    simpleContentHandler.endElement("TABLE");
  }

  private void writeCreatedBy(ContentHandler contentHandler)
      throws SAXException {

    // Sorting by qualified name also removes duplicates. When several expressions of one attribute
    // create this class, that attribute is listed once.
    SortedSet<RuleAttribute> createdByAttributes = new TreeSet<RuleAttribute>(
        new Comparator<RuleAttribute>() {

          @Override
          public int compare(RuleAttribute o1, RuleAttribute o2) {
            return o1.qualifiedName().compareTo(o2.qualifiedName());
          }
        });

    // This cast throws ClassCastException if the class is not an InternalRuleClass.
    Set<Expression<?>> createdByExpressions = ((InternalRuleClass) ruleClass).createdBy();

    for (Expression createdByExpression : createdByExpressions) {
      // The set keeps the attribute that contains each creating expression, not the expression
      // itself.
      createdByAttributes.add(createdByExpression.owningAttribute());
    }
    
    // The heading and list are written only when at least one attribute is found, so classes with
    // no creators get no section at all.
    if (!createdByAttributes.isEmpty()) {

      SimpleContentHandler simpleContentHandler = new SimpleContentHandler(
          contentHandler);

      // Write heading
      simpleContentHandler.startElement("H3");
      simpleContentHandler.chars("Created by");
      simpleContentHandler.endElement("H3");

      RuleDocUtility.startList(contentHandler);

      for (RuleAttribute createdByAttribute : createdByAttributes) {

        RuleDocUtility.startListItem(contentHandler);
        
        // Write link to attribute
        writeHyperlinkTo(ruleClass, createdByAttribute, contentHandler);

        RuleDocUtility.endListItem(contentHandler);
      }

      RuleDocUtility.endList(contentHandler);

    }
  }

  private void writeDescription(ContentHandler contentHandler)
      throws SAXException {

    SimpleContentHandler simpleContentHandler = new SimpleContentHandler(
        contentHandler);

    simpleContentHandler.startElement("H3");
    simpleContentHandler.chars("Description");
    simpleContentHandler.endElement("H3");

    RuleDocUtility.writeAllRuleItemAnnotations(contentHandler, ruleClass);
  }

  private void writeDirectSubclasses(ContentHandler contentHandler,
      DocumentationContext documentationContext) throws SAXException {

    // Ordered by simple name, then by rule set name.
    SortedSet<RuleClass> directSubclasses = new TreeSet<RuleClass>(new Comparator<RuleClass>() {
      
      @Override
      public int compare(RuleClass o1, RuleClass o2) {
        
        // Classes are compared by simple name first, and by rule set name only when those are
        // equal. For example, "Item" in rule set "a" sorts before "Item" in rule set "b", and both
        // are kept. Only a matching name and rule set collapse two entries into one.
        int result = o1.name().compareTo(o2.name());
        return result != 0 ? result
          : o1.owningRuleSet().name().compareTo(o2.owningRuleSet().name());
      }
    });

    // Copying the subclasses into the sorted set gives a stable, alphabetical list whatever order
    // the source collection uses.
    directSubclasses.addAll(ruleClass.directSubclasses());

    // Do we have any direct subclasses to list?
    if (!directSubclasses.isEmpty()) {

      SimpleContentHandler simpleContentHandler = new SimpleContentHandler(
          contentHandler);

      // Write heading
      simpleContentHandler.startElement("H3");
      simpleContentHandler.chars("Direct Subclasses");
      simpleContentHandler.endElement("H3");

      RuleDocUtility.startList(contentHandler);

      // Write each subclass as a list item

      for (RuleClass subclass : directSubclasses) {

        RuleDocUtility.startListItem(contentHandler);

        // Each subclass renders itself as a type reference, using the same context as the
        // superclass link.
        subclass.writeRuleDocType(contentHandler, documentationContext);

        RuleDocUtility.endListItem(contentHandler);
      }

      RuleDocUtility.endList(contentHandler);
    }
  }
  
  /**
   * Writes a hyperlink to this class.
   */
  public void writeHyperlink(ContentHandler contentHandler)
      throws SAXException {

    SimpleContentHandler simpleContentHandler = new SimpleContentHandler(
        contentHandler);
    
    SimpleAttributes linkAttributes = new SimpleAttributes();
    
    // The path starts with "./" and is relative to the output directory, where the rule set page
    // lives. For class "Order" in rule set "sales", this gives "./sales/Order.html". It would not
    // resolve from a class page, which is why writeHyperlinkTo uses "../" instead.
    linkAttributes.addAttribute("href", "./" + ruleClass.owningRuleSet().name() + "/" + ruleClass.name() + ".html");
    
    simpleContentHandler.startElement("A", linkAttributes);
    simpleContentHandler.chars(ruleClass.name());
    simpleContentHandler.endElement("A");    
  }
  
  private void writeRetrievedBy(ContentHandler contentHandler)
  throws SAXException {

    // This set merges two sources and removes duplicates by qualified name, so an attribute found
    // by both routes appears once.
    SortedSet<RuleAttribute> retrievedByAttributes = new TreeSet<RuleAttribute>(
        new Comparator<RuleAttribute>() {

          @Override
          public int compare(RuleAttribute o1, RuleAttribute o2) {
            return o1.qualifiedName().compareTo(o2.qualifiedName());
          }
        });

    InternalRuleClass internalRuleClass = (InternalRuleClass)ruleClass;
    
    // The first source is the expressions that read all instances of this class.
    Set<Expression<?>> readAllByExpressions = internalRuleClass.readAllBy();

    for (Expression readAllByExpression : readAllByExpressions) {
      retrievedByAttributes.add(readAllByExpression.owningAttribute());
    }

    // The second source is the match-based reads recorded on each attribute availability of the
    // class.
    for (InternalRuleAttributeAvailability ruleAttributeAvailability : internalRuleClass.allAttributeAvailabilities()) {
      
      Set<Expression<?>> readAllMatchByExpressions = ruleAttributeAvailability.readAllMatchBy();

      for (Expression readAllMatchByExpression : readAllMatchByExpressions) {
        retrievedByAttributes
            .add(readAllMatchByExpression.owningAttribute());
      }

    }
    
    // As with "Created by", the section is left out completely when nothing retrieves the class.
    if (!retrievedByAttributes.isEmpty()) {

      SimpleContentHandler simpleContentHandler = new SimpleContentHandler(
          contentHandler);

      // Write heading
      simpleContentHandler.startElement("H3");
      simpleContentHandler.chars("Retrieved by");
      simpleContentHandler.endElement("H3");

      RuleDocUtility.startList(contentHandler);

      for (RuleAttribute createdByAttribute : retrievedByAttributes) {

        RuleDocUtility.startListItem(contentHandler);
        
        // Write link to attribute
        writeHyperlinkTo(ruleClass, createdByAttribute, contentHandler);

        RuleDocUtility.endListItem(contentHandler);
      }

      RuleDocUtility.endList(contentHandler);

    }
  }
  
  private void writeSourceLocation(ContentHandler contentHandler)
      throws SAXException {

    SimpleContentHandler simpleContentHandler = new SimpleContentHandler(
        contentHandler);

    simpleContentHandler.startElement("H3");
    simpleContentHandler.chars("Source location");
    simpleContentHandler.endElement("H3");

    simpleContentHandler.startElement("code");
    // The source location must be non-null here, because toString is called on it directly.
    simpleContentHandler.chars(ruleClass.getSourceLocation().toString());
    simpleContentHandler.endElement("code");
  }

  private void writeSuperclass(ContentHandler contentHandler,
      DocumentationContext documentationContext) throws SAXException {

    // Get superclass and check there is one
    RuleClass superclass = ruleClass.superclass();

    // A null superclass means the class is a root. In that case even the heading is left out.
    if (superclass != null) {

      SimpleContentHandler simpleContentHandler = new SimpleContentHandler(
          contentHandler);

      // Write superclass heading and generate link
      simpleContentHandler.startElement("H3");
      simpleContentHandler.chars("Superclass");
      simpleContentHandler.endElement("H3");

      superclass.writeRuleDocType(contentHandler, documentationContext);
    }
  }

  private void writeTitle(ContentHandler contentHandler) throws SAXException {

    SimpleContentHandler simpleContentHandler = new SimpleContentHandler(
        contentHandler);

    simpleContentHandler.startElement("H2");

    // Distinguish between abstract and concrete rule classes

    if (ruleClass.isAbstract()) {
      // This word and the text below share one heading. For example, a concrete class "Order"
      // produces "Concrete Rule Class: Order".
      simpleContentHandler.chars("Abstract");
    } else {
      simpleContentHandler.chars("Concrete");
    }

    simpleContentHandler.chars(" Rule Class: " + ruleClass.name());

    simpleContentHandler.endElement("H2");
  }
}
