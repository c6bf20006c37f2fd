package norvora.creole.ruledoc;

import norvora.creole.ruleitem.RuleClass;
import norvora.creole.ruleitem.RuleSet;
import norvora.creole.xml.HtmlDocument;
import norvora.creole.xml.SimpleAttributes;
import norvora.creole.xml.SimpleContentHandler;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Provides functionality for documenting a {@link RuleSet}.
 * <p>
 * This produces an HTML page for the rule set and one for each of its rule
 * classes.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public final class RuleDoc_RuleSet {

  /** The high level {@link RuleSet} that we want to model. */
  private final RuleSet ruleSet;

  /**
   * Constructor to initialize the rule set.
   * 
   * @param ruleSet
   *                The rule set for which documentation is to be generated.
   */
  public RuleDoc_RuleSet(RuleSet ruleSet) {

    this.ruleSet = ruleSet;
  }

  /**
   * Generates documentation for this rule set into the specified directory.
   * 
   * @param outputDir
   *                The directory to which documentation should be written.
   * @throws SAXException
   *                 If there was an error writing the document.
   * @throws IOException
   *                 If an IO error occurs
   */
  public void generateTo(File outputDir) throws SAXException, IOException {

    // Ensure output directory exists

    outputDir.mkdirs();

    // The rule set page sits at outputDir/<name>.html, beside the <name> directory that holds the
    // class pages. The "./" class links depend on this layout.
    File outputFile = new File(outputDir, ruleSet.name() + ".html");

    HtmlDocument htmlDocument = new HtmlDocument(outputFile);

    ContentHandler contentHandler = htmlDocument.startHtml("CREOLE RuleDoc",
        ruleSet.name());

    // Writing descriptive stuff

    writeTitle(contentHandler);

    writeSourceLocation(contentHandler);

    writeDescription(contentHandler);

    // Besides filling the table, writeClasses writes every class page, so all class pages are
    // produced while this page is still open.
    writeClasses(outputDir, contentHandler);

    // Finish writing HTML document
    
    htmlDocument.endHtml();
  }

  /**
   * Writes a list of rule classes in this {@link RuleSet}.
   * 
   * @param outputDir
   *                The directory to which documentation should be written.
   * @param contentHandler
   *                The content handler to write to.
   * @throws IOException
   *                 If an IO related problem occurs
   */
  private void writeClasses(File outputDir, ContentHandler contentHandler)
      throws SAXException, IOException {

    SimpleContentHandler simpleContentHandler = new SimpleContentHandler(
        contentHandler);

    simpleContentHandler.startElement("H3");
    simpleContentHandler.chars("Classes in this rule set");
    simpleContentHandler.endElement("H3");

    // Write table contents
    SimpleAttributes tableAttributes = new SimpleAttributes();

    tableAttributes.addAttribute("border", "1");

    simpleContentHandler.startElement("TABLE", tableAttributes);

    // Header row for table

    simpleContentHandler.startElement("TR");

    simpleContentHandler.startElement("TH");
    simpleContentHandler.chars("Class name");
    simpleContentHandler.endElement("TH");

    simpleContentHandler.startElement("TH");
    simpleContentHandler.chars("Description");
    simpleContentHandler.endElement("TH");

    simpleContentHandler.endElement("TR");

    Set<? extends RuleClass> ruleClasses = ruleSet.classes();

    // Sort classes by name
    List<? extends RuleClass> sortedRuleClasses = new ArrayList<RuleClass>(ruleClasses);
    // The set is copied into a list because its iteration order is not defined. Sorting a list
    // keeps classes that share a name, which a sorted set would merge.
    Collections.sort(sortedRuleClasses, new Comparator<RuleClass>() {

      @Override
      public int compare(RuleClass o1, RuleClass o2) {

        return o1.name().compareTo(o2.name());
      }
    });

    for (RuleClass ruleClass : sortedRuleClasses) {

      // Write row in table for this rule class

      simpleContentHandler.startElement("TR");

      simpleContentHandler.startElement("TD");
      
      // Generate a rule documenter for this rule class
      RuleDoc_Class ruleGen_RuleClass = new RuleDoc_Class(ruleClass);
            
      // Write link
      ruleGen_RuleClass.writeHyperlink(contentHandler);
      
      simpleContentHandler.endElement("TD");

      // Write description
      simpleContentHandler.startElement("TD");
      RuleDocUtility.writeRuleItemDescription(simpleContentHandler, ruleClass);
      simpleContentHandler.endElement("TD");

      simpleContentHandler.endElement("TR");

      // Write the file for this class

      ruleGen_RuleClass.generateTo(outputDir);
    }

    simpleContentHandler.endElement("TABLE");
  }

  /**
   * Writes the description for this {@link RuleSet} to the specified
   * {@link ContentHandler}.
   * 
   * @param contentHandler
   *                The content handler to write to.
   * @throws SAXException
   *                 If a problem occurs whilst writing.
   */
  private void writeDescription(ContentHandler contentHandler)
      throws SAXException {

    SimpleContentHandler simpleContentHandler = new SimpleContentHandler(
        contentHandler);

    simpleContentHandler.startElement("H3");

    simpleContentHandler.chars("Description");

    simpleContentHandler.endElement("H3");

    // The description comes from all the rule set's annotations, written after the "Description"
    // heading.
    RuleDocUtility.writeAllRuleItemAnnotations(simpleContentHandler, ruleSet);
  }

  /**
   * Writes the location at which the source code of this {@link RuleSet} is
   * located.
   * 
   * @param contentHandler The content handler to write to.
   */
  private void writeSourceLocation(ContentHandler contentHandler)
      throws SAXException {

    SimpleContentHandler simpleContentHandler = new SimpleContentHandler(
        contentHandler);

    simpleContentHandler.startElement("H3");

    simpleContentHandler.chars("Source location");

    simpleContentHandler.endElement("H3");

    simpleContentHandler.startElement("code");

    simpleContentHandler.chars(ruleSet.getSourceLocation().toString());

    simpleContentHandler.endElement("code");
  }

  /**
   * Writes the title for this {@link RuleSet}.
   * 
   * @param contentHandler The content handler to write to.
   * @throws SAXException
   *                 If a problem occurs whilst writing.
   */
  private void writeTitle(ContentHandler contentHandler) throws SAXException {

    SimpleContentHandler simpleContentHandler = new SimpleContentHandler(
        contentHandler);

    simpleContentHandler.startElement("H2");

    simpleContentHandler.chars("Rule Set: " + ruleSet.name());

    simpleContentHandler.endElement("H2");
  }  
}
