package norvora.creole.ruledoc;

import norvora.creole.ruleitem.Expression;
import norvora.creole.ruleitem.RuleAttribute;
import norvora.creole.ruleitem.RuleClass;
import norvora.creole.ruleitem.RuleItemAnnotation;
import norvora.creole.xml.SimpleAttributes;
import norvora.creole.xml.SimpleContentHandler;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.io.File;
import java.util.Comparator;
import java.util.Set;
import java.util.TreeSet;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Generates documentation on a
 * {@link norvora.creole.ruleitem.RuleAttribute} into a given
 * {@link ContentHandler}.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
final class RuleDoc_RuleAttribute {

  /** The {@link norvora.creole.ruleitem.RuleAttribute} to report on. */
  private final RuleAttribute ruleAttribute;

  /**
   * The class whose page is being written. For an inherited attribute this differs from the
   * attribute's owning class.
   */
  private final RuleClass ruleClass;

  /**
   * Constructor used for initializing members.
   * 
   * @param ruleAttribute
   *                The rule attribute to document.
   * @param ruleClass
   *                The rule class from which this attribute is being
   *                documented.
   */
  RuleDoc_RuleAttribute(RuleClass ruleClass, RuleAttribute ruleAttribute) {

    this.ruleAttribute = ruleAttribute;
    this.ruleClass = ruleClass;
  }
  
  /**
   * Returns the attributes whose expressions reference usageAttribute, sorted by simple name.
   * Attributes with the same name on different classes are told apart by qualified name.
   */
  private Set<RuleAttribute> getDirectUsages(RuleAttribute usageAttribute) {
    
    Set<Expression<?>> references = usageAttribute.references();
    
    Set<RuleAttribute> directUsages = new TreeSet<RuleAttribute>(new Comparator<RuleAttribute>() {
      
      @Override
      public int compare(RuleAttribute o1, RuleAttribute o2) {

        int compare = o1.name().compareTo(o2.name());
        return compare != 0 ? compare : o1.qualifiedName().compareTo(o2.qualifiedName());
      }
    });
    
    for (Expression reference : references) {      
      directUsages.add(reference.owningAttribute());
    }
    
    return directUsages;
  }
  
  private void writeDerivationSummary(ContentHandler contentHandler, File outputDir)
  throws SAXException {

    RuleDocUtility.startList(contentHandler);

    RuleDocUtility.startListItem(contentHandler);

    // Abstract attributes have no derivation to render.
    if (ruleAttribute.isAbstract()) {
      
      SimpleContentHandler simpleContentHandler = new SimpleContentHandler(contentHandler);

      simpleContentHandler.chars("(Abstract)");
    } else {      
      Expression<?> derivation = ruleAttribute.derivation();

      // Generate derivation summary within a template documentation context
      DocumentationContext documentationContext = new DocumentationContext(
          DerivationMode.SUMMARY_RULE_DOC, ruleAttribute.owningClass(),
          ruleAttribute, outputDir);

      derivation.writeRuleDoc(contentHandler, documentationContext);
    }

    RuleDocUtility.endListItem(contentHandler);

    RuleDocUtility.endList(contentHandler);
  }

  /**
   * Writes details of this {@link norvora.creole.ruleitem.RuleAttribute} to the
   * specified {@link ContentHandler}.
   * 
   * @param contentHandler
   *                The content handler to which this rule atribute should write
   *                details.
   * @param documentationContext
   *                The context that should be included in the detail's
   *                documentation.
   * 
   * @param outputDir
   *                The directory to which documentation should be written.
   * 
   * @throws SAXException
   *                 If there was a problem writing.
   */
  void writeDetails(ContentHandler contentHandler,
      DocumentationContext documentationContext, File outputDir)
      throws SAXException {

    SimpleContentHandler simpleContentHandler = new SimpleContentHandler(
        contentHandler);

    // Horizontal rule
    simpleContentHandler.startElement("HR");
    simpleContentHandler.endElement("HR");

    // Write anchor to attribute name
    SimpleAttributes anchorAttributes = new SimpleAttributes();

    // The anchor name must match the "#name" fragments produced by writeHyperlink and
    // RuleDoc_Class.writeHyperlinkTo.
    anchorAttributes.addAttribute("name", ruleAttribute.name());

    simpleContentHandler.startElement("A", anchorAttributes);

    simpleContentHandler.startElement("H3");

    simpleContentHandler.startElement("U");

    simpleContentHandler.chars(ruleAttribute.name());

    simpleContentHandler.endElement("U");

    simpleContentHandler.endElement("H3");

    simpleContentHandler.endElement("A");

    // If this attribute is inherited or overriden from a superclass, then
    // say so.
    writeInheritanceDeatils(contentHandler, documentationContext);

    // Write description of attribute
    for (RuleItemAnnotation ruleItemAnnotation : ruleAttribute.annotations()) {

      // The empty paragraph acts as a break before each annotation.
      simpleContentHandler.startElement("P");
      simpleContentHandler.endElement("P");

      ruleItemAnnotation.writeRuleDoc(simpleContentHandler,
          documentationContext);
    }

    simpleContentHandler.startElement("H4");
    simpleContentHandler.chars("Type");
    simpleContentHandler.endElement("H4");

    simpleContentHandler.startElement("P");
    ruleAttribute.returnType().writeRuleDocType(contentHandler,
        documentationContext);
    simpleContentHandler.endElement("P");

    simpleContentHandler.startElement("H4");
    simpleContentHandler.chars("Derivation summary");
    simpleContentHandler.endElement("H4");

    writeDerivationSummary(contentHandler, outputDir);
  
    simpleContentHandler.startElement("H4");
    simpleContentHandler.chars("Directly used by");
    simpleContentHandler.endElement("H4");
    
    Set<RuleAttribute> directUsages = getDirectUsages(ruleAttribute);
    
    // An attribute nothing references still gets the heading, followed by "None.".
    if (directUsages.isEmpty()) {
      
      simpleContentHandler.startElement("P");
      simpleContentHandler.endElement("P");
      
      simpleContentHandler.startElement("I");
      simpleContentHandler.chars("None.");
      simpleContentHandler.endElement("I");
    } else {      
              
      RuleDocUtility.startList(contentHandler);
      
      for (RuleAttribute directUsage : directUsages) {

        RuleDocUtility.startListItem(contentHandler);
        
        // Write link to attribute
        writeHyperlinkTo(directUsage, contentHandler);
        
        RuleDocUtility.endListItem(contentHandler);
      }
      
      RuleDocUtility.endList(contentHandler);
    }

    // Write "Back to top" link
    simpleContentHandler.startElement("P");
    // An href of "#" returns to the top of the current page.
    SimpleAttributes backToTopAttributes = new SimpleAttributes();
    backToTopAttributes.addAttribute("href", "#");
    simpleContentHandler.startElement("A", backToTopAttributes);
    simpleContentHandler.startElement("SMALL");
    simpleContentHandler.chars("Back to top");
    simpleContentHandler.endElement("SMALL");
    simpleContentHandler.endElement("A");
    simpleContentHandler.endElement("P");
  }

  /**
   * Writes a hyperlink to this attribute.
   * 
   * @param contentHandler
   *                The content handler to write.
   * @throws SAXException
   *                 Should a problem occur whilst writing.
   */
  public void writeHyperlink(ContentHandler contentHandler)
      throws SAXException {

    SimpleContentHandler simpleContentHandler = new SimpleContentHandler(
        contentHandler);

    SimpleAttributes linkAttributes = new SimpleAttributes();

    // This is a same-page fragment link, so it resolves only on the page that also carries this
    // attribute's details.
    linkAttributes.addAttribute("href", "#" + ruleAttribute.name());

    simpleContentHandler.startElement("A", linkAttributes);

    simpleContentHandler.chars(ruleAttribute.name());

    simpleContentHandler.endElement("A");

  }

  protected void writeHyperlinkTo(RuleAttribute linkToAttribute,
      ContentHandler contentHandler) throws SAXException {

    // The owning class, not the documented class, decides whether the link text is short or
    // qualified.
    RuleDoc_Class.writeHyperlinkTo(ruleAttribute.owningClass(), linkToAttribute, contentHandler);
  }

  private void writeInheritanceDeatils(ContentHandler contentHandler,
      DocumentationContext documentationContext) throws SAXException {

    SimpleContentHandler simpleContentHandler = new SimpleContentHandler(
        contentHandler);

    // If the owner (i.e. defining class) of this attribute is different from
    // the most derived class, then this attribute must have been inherited
    // from a superclass.

    if (!ruleAttribute.owningClass().equals(ruleClass)) {

      simpleContentHandler.startElement("P");

      simpleContentHandler.chars("Inherited from ");

      ruleAttribute.owningClass().writeRuleDocType(contentHandler,
          documentationContext);

      simpleContentHandler.chars(".");

      simpleContentHandler.endElement("P");

    } else {

      // Does the current attribute override a superclass attribute?

      RuleAttribute overridesAttribute = ruleAttribute.overridesAttribute();

      // A null result means the attribute overrides nothing, and no paragraph is written.
      if (overridesAttribute != null) {

        simpleContentHandler.startElement("P");
        simpleContentHandler.chars("Overrides ");

        writeHyperlinkTo(overridesAttribute, contentHandler);

        simpleContentHandler.chars(".");

        simpleContentHandler.endElement("P");

      } // if attribute overrides superclass attribute
    } // else attribute is defined in owning class
  }

}
