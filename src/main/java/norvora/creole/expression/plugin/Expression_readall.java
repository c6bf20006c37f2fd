/*
 * Returns a list of rule objects of one declared rule class: either every object of that class, or
 * only those whose named attribute equals a value computed at evaluation time. readExpressionXML
 * stores the ruleclass and ruleset names as an unresolved Type_ruleclass. It also builds a Match
 * when a "match" child is present. validate then resolves the class, sets the list return type,
 * validates the Match, and registers this expression with the class or with the matched
 * attribute's availability. monitoredEvaluate and writeRuleDoc use itemRuleClass, so they depend
 * on validate having succeeded first.
 */
package norvora.creole.expression.plugin;

import com.google.inject.Inject;

import norvora.creole.execution.EvaluationContext;
import norvora.creole.execution.RuleObject;
import norvora.creole.execution.RuleObjectSearchCriteria;
import norvora.creole.execution.SingleAttributeMatch;
import norvora.creole.execution.session.InternalSession;
import norvora.creole.expression.Equals;
import norvora.creole.message.impl.EXPRESSIONSEARCHExceptionCreator;
import norvora.creole.parser.ExpressionParser;
import norvora.creole.ruledoc.DocumentationContext;
import norvora.creole.ruledoc.RuleDocUtility;
import norvora.creole.ruleitem.AbstractExpression;
import norvora.creole.ruleitem.AbstractRuleItem;
import norvora.creole.ruleitem.Expression;
import norvora.creole.ruleitem.InternalRuleAttribute;
import norvora.creole.ruleitem.InternalRuleAttributeAvailability;
import norvora.creole.ruleitem.InternalRuleClass;
import norvora.creole.ruleitem.RuleAttribute;
import norvora.creole.ruleitem.RuleClass;
import norvora.creole.ruleitem.RuleSet;
import norvora.creole.type.JavaType;
import norvora.creole.type.Type;
import norvora.creole.type.plugin.Type_ruleclass;
import norvora.creole.validation.Severity;
import norvora.creole.validation.TypeResolutionException;
import norvora.creole.validation.ValidationLevel;
import norvora.creole.validation.ValidationProblemCollection;
import norvora.creole.xml.AnnotatedElement;
import norvora.creole.xml.LocatedElement;
import norvora.creole.xml.SimpleAttributes;
import norvora.creole.xml.SimpleContentHandler;
import norvora.util.exception.UnimplementedException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * <b>Readall</b> statement implementor for RULEDOC.
 *
 */
public final class Expression_readall
extends AbstractExpression<List<? extends RuleObject>> {

  /**
   * Attribute names read from the readall element; both values go unresolved into a Type_ruleclass
   * and are only looked up during validate.
   */
  private static final String ATTRIBUTE_RULECLASS = "ruleclass";
  private static final String ATTRIBUTE_RULESET = "ruleset";
  /**
   * Optional child element that narrows the result to objects whose one attribute equals a
   * computed value.
   */
  private static final String ELEMENT_MATCH = "match";

  // $codepro.audit.disable declarationName
  static final String XML_ELEMENT_NAME = "readall";

  /**
   * Used by Match.readXML to build the value expression; it is reached from the inner class
   * through the enclosing instance.
   */
  @Inject
  private ExpressionParser expressionParser;

  /**
   * A non-static inner class, so it can read the enclosing itemRuleClass and expressionParser, and
   * register Expression_readall.this as the referrer of the matched attribute.
   */
  public final class Match extends AbstractRuleItem {

    /**
     * Names the attribute, on the class being read, whose value must equal the child expression's
     * result.
     */
    private static final String ATTRIBUTE_RETRIEVEDATTRIBUTE =
      "retrievedattribute";
    /** Used for the readall 'retrieved' attribute. */
    private InternalRuleAttribute retrievedRuleAttribute;
    /** Used to build the readall 'retrieved' attribute. */
    private String retrievedAttributeName;
    /**
     * Evaluated on every evaluation of the enclosing expression to give the value to search for;
     * it stays null when the match element has no child other than annotations.
     */
    private Expression<?> childExpression;
    /**
     * The enclosing readall expression; it is the parent for parsing the child and answers
     * owningRuleSet.
     */
    private final Expression parent;

    Match(Expression parent) {
      this.parent = parent;
    }

    Expression<?> childExpression() {
      return this.childExpression;
    }

    /**
     * Compares the resolved attribute and the child expression but not retrievedAttributeName. Two
     * unvalidated matches, with both attributes still null, are therefore equal whenever their
     * child expressions are.
     */
    @Override
    public boolean equals(Object obj) {
      final boolean equals;

      if (this == obj) {
        equals = true;
      } else if (obj instanceof Match) {
        Match match = (Match) obj;
        equals = Equals.calculate(match.retrievedRuleAttribute,
            this.retrievedRuleAttribute)
            && Equals.calculate(match.childExpression, this.childExpression);
      } else {
        equals = false;
      }

      return equals;
    }

    /**
     * Stays null until validate finds the named attribute on the item class.
     */
    RuleAttribute getRuleAttributeReference() {
      return this.retrievedRuleAttribute;
    }

    @Override
    public RuleSet owningRuleSet() {
      return this.parent.owningRuleSet();
    }

    /**
     * The attribute name is stored as read. Only the first child that is not an annotation is
     * parsed as the value expression; any later children are not read here.
     */
    void readXML(LocatedElement matchElement) {
      super.readXML(matchElement, ValidationLevel.FULL);
      setSourceLocation(matchElement.sourceLocation());

      this.retrievedAttributeName = matchElement
          .getAttributeValue(ATTRIBUTE_RETRIEVEDATTRIBUTE);
      AnnotatedElement annotatedElement = new AnnotatedElement(matchElement);
      LocatedElement childElement = annotatedElement
          .firstNonAnnotationChildElement();

      if (childElement != null) {
        this.childExpression = expressionParser.get(this.parent,
            childElement);
      }
      readAnnotations(matchElement, ValidationLevel.FULL);
    }

    public String retrievedObjectAttributeName() {
      return this.retrievedAttributeName;
    }

    /**
     * Resolves the stored name against the enclosing itemRuleClass, so it must run after the outer
     * validate has resolved the class. The outer validate calls it only after that step. If
     * itemRuleClass is null, this returns an empty collection and leaves retrievedRuleAttribute
     * unchanged.
     */
    public ValidationProblemCollection validate() {
      ValidationProblemCollection validationProblemCollection =
        new ValidationProblemCollection();
      if (itemRuleClass != null) {
        this.retrievedRuleAttribute =
          itemRuleClass.getAttribute(retrievedObjectAttributeName());
        if (this.retrievedRuleAttribute == null) {
          validationProblemCollection.add(createProblem(
              EXPRESSIONSEARCHExceptionCreator
              .ATTRIBUTE_NOT_FOUND_ON_RETRIEVED_RULES_CLASS(
                  retrievedObjectAttributeName(),
                  itemRuleClass.name()),
              Severity.ERROR));
        } else {
          // The enclosing readall expression, not this Match, is recorded as the one referring to
          // the attribute.
          this.retrievedRuleAttribute.addReference(
              Expression_readall.this);
        }
      }

      return validationProblemCollection;
    }

    /**
     * Writes "attribute = value". For an attribute balance on the listed class, the output is the
     * linked name balance, then " = ", then the child expression's own rule doc. The attribute is
     * looked up again by name on listItemReturnType rather than taken from retrievedRuleAttribute.
     */
    public void writeRuleDoc(
        ContentHandler contentHandler,
        DocumentationContext context
        ) throws SAXException {
      final SimpleContentHandler simpleContentHandler =
        new SimpleContentHandler(contentHandler);
      final RuleClass ruleClass = listItemReturnType();
      final RuleAttribute retrievedAttribute =
        ruleClass.getAttribute(retrievedObjectAttributeName());

      writeLinkToAttribute(
          contentHandler,
          retrievedAttribute,
          context);
      simpleContentHandler.chars(" = ");
      this.childExpression.writeRuleDoc(contentHandler, context);
    }
  }

  @Override
  public List<Expression<?>> childExpressions() {
    // Capacity 1, because the match value is the only possible child expression.
    List<Expression<?>> childExpressions = new ArrayList<Expression<?>>(1);
    if (this.match != null) {
      childExpressions.add(this.match.childExpression());
    }

    return Collections.unmodifiableList(childExpressions);
  }

  @Override
  public String definitionName() {
    return XML_ELEMENT_NAME;
  }

  @Override
  public boolean equals(Object obj) {
    final boolean equals;

    if (this == obj) {
      equals = true;
    } else if (obj instanceof Expression_readall) {
      Expression_readall expression_readall = (Expression_readall) obj;
      // Compares the resolved item class and the match; the declared class names are not compared,
      // so this is meaningful mainly after validation.
      equals = Equals.calculate(expression_readall.itemRuleClass,
          this.itemRuleClass)
          && Equals.calculate(expression_readall.match, this.match);
    } else {
      equals = false;
    }

    return equals;
  }

  /**
   * The {@link RuleClass} which is being returned by this expression.
   */
  private InternalRuleClass itemRuleClass;

  /**
   * The return type, a LIST of the {@link #itemRuleClass}. For example if
   * the object being retrieved is of type BANKACCOUNT, this field is the type of
   * LIST BANKACCOUNT.
   */
  private JavaType returnType;

  /** Filter to skip-in objects to be returned , by this expression. */
  private Match match;

  /**
   * Always a one-element list; before validation its single element is null.
   */
  @Override
  public List<RuleClass> getRuleClassReferences() {
    RuleClass ruleClassReference = itemRuleClass;
    final List<RuleClass> ruleClasses =
      Collections.singletonList(ruleClassReference);

    return ruleClasses;
  }

  /**
   * Returns the rule class of the items in the returned list.
   */
  public RuleClass listItemReturnType() {
    return this.itemRuleClass;
  }

  /** Filter to skip-in objects to be returned , by this expression. */
  public Match match() {
    return this.match;
  }

  @Override
  protected List<? extends RuleObject> monitoredEvaluate(EvaluationContext<?> evaluationContext) {
    // Requires the evaluation context's session to be an InternalSession; any other session type
    // fails this cast.
    InternalSession session = (InternalSession) evaluationContext.session();
    final List<? extends RuleObject> result;

    // Without a match, the session returns every external object of the class.
    if (this.match == null) {
      result = session.readAllExternal(this.itemRuleClass);
    } else {
      // The match value is evaluated once per call, in the same context. The session then searches
      // for objects whose named attribute equals that value.
      Object matchValue = this.match.childExpression().evaluate(evaluationContext);

      RuleObjectSearchCriteria ruleObjectSearchCriteria =
        new SingleAttributeMatch(
            itemRuleClass,
            this.match.retrievedObjectAttributeName(),
            matchValue);

      result = session.searchRuleObjects(ruleObjectSearchCriteria);
    }

    return result;
  }

  @Override
  protected void readExpressionXML(LocatedElement xmlElement) {
    // Either attribute may be absent; a Type_ruleclass is still built, and whether the names
    // resolve is only decided in validate.
    String ruleClassName = xmlElement.getAttributeValue(ATTRIBUTE_RULECLASS);
    String ruleSetName = xmlElement.getAttributeValue(ATTRIBUTE_RULESET);
    Type_ruleclass declaredRuleClass = new Type_ruleclass(
        ruleSetName,
        ruleClassName);
    this.declaredRuleClass = declaredRuleClass;

    LocatedElement matchElement =
      xmlElement.getChild(ELEMENT_MATCH);

    // Setting null when the element is absent means a re-read drops any earlier match.
    if (matchElement == null) {
      this.match = null;
    } else {
      this.match = new Match(this);
      this.match.readXML(matchElement);
    }
  }

  @Override
  public Type returnType() {
    return this.returnType;
  }

  /**
   * The type of rule class which this expression statically declares. We have
   * the name of the type here, we resolve the name to an instance of the type
   * during validation.
   */
  private Type_ruleclass declaredRuleClass;

  @Override
  public ValidationProblemCollection validate(
      Map<String, RuleSet> ruleSetsMap) {

    ValidationProblemCollection validationProblemCollection =
      super.validate(ruleSetsMap);

    // Within this class, declaredRuleClass is assigned only in readExpressionXML, which always
    // sets it. This check therefore reports the missing setting only when the XML was never read.
    if (declaredRuleClass == null) {
      validationProblemCollection.add(createMissingSettingProblem(ATTRIBUTE_RULECLASS));

      return validationProblemCollection;
    }

    try {
      // The class name is resolved relative to the rule set that owns the class of this
      // expression's owning attribute.
      this.itemRuleClass = (InternalRuleClass)
      declaredRuleClass.resolveType(
        ruleSetsMap, owningAttribute().owningClass().owningRuleSet(), true);
    } catch (TypeResolutionException e) {
      // On failure, it returns before returnType or the match are touched, so returnType keeps
      // whatever value it had before.
      addTypeResolutionProblem(validationProblemCollection, e);

      return validationProblemCollection;
    }
    // The return type exists only once the item class has resolved; until then returnType()
    // returns null.
    this.returnType = new JavaType(List.class, true,
        this.itemRuleClass);

    if (this.match != null) {
      validationProblemCollection.add(this.match.validate());
    }

    // Any error, including a match attribute not found, stops registration. The class and its
    // attribute availability therefore only ever record readalls that passed validation.
    if (validationProblemCollection.containsErrors()) {
      return validationProblemCollection;
    }

    // A plain readall registers on the whole class; a matched readall registers on the
    // availability of the one attribute it searches by.
    if (this.match == null) {
      this.itemRuleClass.addReadAllBy(this);
    } else {
      InternalRuleAttributeAvailability ruleAttributeAvailability = this.itemRuleClass.getAttributeAvailability(this.match.retrievedAttributeName);
      ruleAttributeAvailability.addReadAllMatchBy(this);
    }

    return validationProblemCollection;
  }

  /**
   * For the rule-doc modes, it wraps the name in an anchor to
   * ../<ruleset>/<class>.html#<attribute>. For example, attribute balance on class ACCOUNT in rule
   * set BANK gives href "../BANK/ACCOUNT.html#balance". SESSION_DOC writes plain text. An unknown
   * mode throws at the opening switch, before any element is started.
   */
  private void writeLinkToAttribute(
      ContentHandler contentHandler,
      RuleAttribute ruleAttribute,
      DocumentationContext context
  ) throws SAXException {

    final SimpleContentHandler simpleContentHandler =
      new SimpleContentHandler(contentHandler);
    final SimpleAttributes linkAttributes = new SimpleAttributes();

    // Start link if required.
    switch (context.derivationMode()) {
      case SESSION_DOC:
        break;
      case EXPRESSION_ANNOTATIONS:
      case FULL_RULE_DOC:
      case SUMMARY_RULE_DOC:
        linkAttributes.addAttribute(
            "href",
            "../" + ruleAttribute.owningClass().owningRuleSet().name() +
            "/" + ruleAttribute.owningClass().name() +
            ".html" + "#" + ruleAttribute.name());
        simpleContentHandler.startElement(
            "A", linkAttributes);
        break;
      default:
        throw new UnimplementedException();
    }

    // Add rule class name, if we are referencing an attribute of a different
    // rule class.
    if (!ruleAttribute.owningClass().equals(
        owningAttribute().owningClass())) {
      simpleContentHandler.chars(ruleAttribute.owningClass().name());
      simpleContentHandler.chars(".");
    }
    simpleContentHandler.chars(ruleAttribute.name());

    // End link if required.
    switch (context.derivationMode()) {
      case SESSION_DOC:
        break;
      case EXPRESSION_ANNOTATIONS:
      case FULL_RULE_DOC:
      case SUMMARY_RULE_DOC:
        simpleContentHandler.endElement("A");
        break;
      default:
        throw new UnimplementedException();
    }
  }

  /**
   * Writes a "Search:" line, then a list with a "records of type:" item and, when there is a
   * match, a "where:" item. It needs itemRuleClass, so validate must have resolved it.
   */
  @Override
  public void writeRuleDoc(
      ContentHandler contentHandler,
      DocumentationContext context
  ) throws SAXException {

    final SimpleContentHandler simpleContentHandler =
      new SimpleContentHandler(contentHandler);

    RuleDocUtility.writeExpressionLine(contentHandler, context, this, "Search:");

    RuleDocUtility.startList(contentHandler);

    RuleDocUtility.startListItem(contentHandler);
    simpleContentHandler.chars("records of type: ");
    itemRuleClass.writeRuleDocType(contentHandler, context);
    RuleDocUtility.endListItem(contentHandler);

    if (match != null) {
      RuleDocUtility.startListItem(contentHandler);
      simpleContentHandler.chars("where: ");
      this.match.writeRuleDoc(contentHandler, context);
      RuleDocUtility.endListItem(contentHandler);
    }

    RuleDocUtility.endList(contentHandler);
  }
}
