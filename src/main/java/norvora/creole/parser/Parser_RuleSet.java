package norvora.creole.parser;

import norvora.creole.ruleitem.InternalRuleClass;
import norvora.creole.ruleitem.InternalRuleSet;
import norvora.creole.ruleitem.RuleItemAnnotation;
import norvora.creole.ruleitem.RuleSetImpl;
import norvora.creole.validation.ValidationLevel;
import norvora.creole.validation.ValidationProblemCollection;
import norvora.creole.xml.LocatedElement;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.List;

import javax.xml.parsers.SAXParser;

/**
 * Parses a rule set from its XML element and builds the engine's internal
 * Java representation.
 *
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public final class Parser_RuleSet {

  /** Name for the rule set */
  @SuppressWarnings("hiding")
  public static final String ATTRIBUTE_NAME = "name";

  /** name for the rule set element */
  @SuppressWarnings("hiding")
  public static final String ELEMENT_RULE_SET = "RuleSet";

  /**
   * When this is null, parse puts children into the rule set it creates. When it is set, children
   * go into this existing rule set.
   */
  private final InternalRuleSet owningRuleSet;

  /** A mechanism for parsing the file */
  private final SAXParser saxParser;

  /** the object created from parsing */
  private InternalRuleSet ruleSet;

  /** the XML element this parser used to create the rule set */
  private LocatedElement xmlElement;

  /**
   * 
   * Constructor.
   * 
   * Constructor for use by clients that expect the RuleSet parser to create a
   * RuleSet instance as the top level of their rule set parse.
   * 
   * @param saxParser
   *          the SAX parser to use to process XML input
   **/
  Parser_RuleSet(SAXParser saxParser) {
    this.owningRuleSet = null;
    this.saxParser = saxParser;
  }

  /**
   * Constructor.
   *
   * Constructor for the use by clients that expect to use a RuleSet parser to
   * expand RuleSets into an already created RuleSet instance, but do not expect
   * the including rule set to be created as the top level rule set.
   *
   * @param saxParser
   *          the SAX parser to use to process XML input
   * @param owningRuleSet
   *          the RuleSet that owns items parsed with this parser.
   */
  Parser_RuleSet(SAXParser saxParser, InternalRuleSet owningRuleSet) {

    this.owningRuleSet = owningRuleSet;
    this.saxParser = saxParser;
  }

  /**
   * Parses the element passed in as a top-level RuleSet, and returns internal
   * representation of that rule set.
   *
   * @param locatedElement
   *          the XML root element of the rule set we are parsing
   * @param validationProblemCollection
   *          the collection of validation problems
   * @param validationLevel
   *          the parsers validation level
   * @return The parsed rule set.
   */
  public InternalRuleSet parse(LocatedElement locatedElement,
    ValidationProblemCollection validationProblemCollection,
    ValidationLevel validationLevel) {

    // This must be set before parseChildren runs, because any Include child calls xmlElement() to
    // find the includer's identifier.
    xmlElement = locatedElement;

    final String name = locatedElement.getAttributeValue(ATTRIBUTE_NAME);

    // A new rule set is created even when owningRuleSet is set. In that case it gets the name,
    // location and id but no classes or annotations.
    InternalRuleSet parsedRuleSet = new RuleSetImpl();

    parsedRuleSet.setSourceLocation(locatedElement.sourceLocation());
    parsedRuleSet.setInternalID(locatedElement);
    parsedRuleSet.setName(name);

    // Annotations of an included RuleSet are also set on the target rule set.
    parseChildren(locatedElement,
      (owningRuleSet == null ? parsedRuleSet : owningRuleSet),
      validationProblemCollection, validationLevel);

    // This is assigned only after all children parse. If parsing throws, ruleSet() keeps its
    // earlier value while xmlElement already points at the new element.
    ruleSet = parsedRuleSet;
    return ruleSet;
  }

  /**
   * Process those elements are acceptable child elements of the top-level rule
   * set. These elements are the classes which will be supported by the rule set
   * engine. In the course of this processing, class elements may create
   * attribute subordinates, which are also added as children
   *
   * @param xmlRootElement
   *          the root XML element of the rule set
   * @param owningRuleSet
   *          the RuleSet instance within which these items sit.
   * @param validationProblemCollection
   *          the collection of validation problems
   * @param validationLevel
   *          the parsers validation level
   */
  private void parseChildren(LocatedElement xmlRootElement,
    InternalRuleSet owningRuleSet,
    ValidationProblemCollection validationProblemCollection,
    ValidationLevel validationLevel) {

    // Iterate over the elements children
    for (final LocatedElement childElement : xmlRootElement
      .childElements()) {

      // Children with any other element name are skipped without a problem being recorded.
      if (childElement.getName().equals(Parser_Annotations.ELEMENT_ANNOTATIONS)) {

        final Parser_Annotations parser_Annotations =
          new Parser_Annotations();

        final List<RuleItemAnnotation> annotations =
          parser_Annotations.parse(childElement, validationLevel,
            owningRuleSet);

        owningRuleSet.setAnnotations(annotations);

      } else if (childElement.getName().equals(
        Parser_Class.ELEMENT_RULE_CLASS)) {

        // create and parse the class
        final Parser_Class parser_Class = new Parser_Class();

        final InternalRuleClass ruleClass =
          parser_Class.parse(owningRuleSet, childElement, validationLevel);

        // add the class
        owningRuleSet.addClass(ruleClass);

      } else if (childElement.getName().equals(
        Parser_Include.ELEMENT_INCLUDE)) {

        // try to process an include tag if one appears
        final Parser_Include parserInclude = new Parser_Include();

        // Include problems are collected rather than thrown, so later sibling elements are still
        // parsed.
        validationProblemCollection.add(parserInclude.parse(childElement,
          owningRuleSet, this, saxParser, validationLevel));

      }
    }

  }

  /**
   * Obtains the object that was created from parsing the rule set.
   *
   * @return The rule set parsed from the source XML.
   */
  public InternalRuleSet ruleSet() {

    // Returns null until a call to parse has completed.
    return ruleSet;
  }

  /**
   * Accessor for the LocatedElement that was and represents the element that
   * gave rise to the RuleSet that this parser created.
   *
   * @return if a rule set was parsed, the xmlElement from which the rule set
   *         was created otherwise null.
   */
  LocatedElement xmlElement() {

    return xmlElement;

  }
}
