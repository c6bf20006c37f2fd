/*
 * Evaluates an attribute value, either on the rule object being evaluated or on the object
 * returned by a nested sub-reference, so chains like foo.bar.numAttribute are built from the
 * innermost reference outward. readExpressionXML stores the attribute name and parses the first
 * non-annotation child as the sub-reference. validate looks the name up on the owning class, or on
 * the sub-reference's return type, and stores the resolved attribute. That stored attribute gives
 * the return type and drives the rule doc. writeRuleDoc writes the sub-reference chain first, then
 * this attribute, and in FULL_RULE_DOC mode expands the attribute's derivation beneath it.
 */
package norvora.creole.expression.plugin;

import com.google.inject.Inject;

import norvora.creole.execution.EvaluationContext;
import norvora.creole.execution.RuleObject;
import norvora.creole.expression.Equals;
import norvora.creole.message.impl.EXPRESSIONREFERENCEExceptionCreator;
import norvora.creole.parser.ExpressionParser;
import norvora.creole.ruledoc.DocumentationContext;
import norvora.creole.ruledoc.RuleDocUtility;
import norvora.creole.ruleitem.AbstractExpression;
import norvora.creole.ruleitem.Expression;
import norvora.creole.ruleitem.InternalRuleAttribute;
import norvora.creole.ruleitem.RuleClass;
import norvora.creole.ruleitem.RuleSet;
import norvora.creole.type.Type;
import norvora.creole.validation.Severity;
import norvora.creole.validation.ValidationProblemCollection;
import norvora.creole.xml.AnnotatedElement;
import norvora.creole.xml.LocatedElement;
import norvora.creole.xml.SimpleAttributes;
import norvora.creole.xml.SimpleContentHandler;
import norvora.util.exception.AppException;
import norvora.util.exception.UnimplementedException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * <b>Reference</b> statement implementor for RULEDOC.
 *
 */
final class Expression_reference extends AbstractExpression<Object> {

  /**
   * XML attribute naming the referenced attribute on the target rule class.
   */
  private static final String ATTRIBUTE_ATTRIBUTE_NAME = "attribute";

  static final String XML_ELEMENT_NAME = "reference";

  /**
   * Parses the sub-reference child element, with this expression as its parent.
   */
  @Inject
  private ExpressionParser expressionParser;

  /**
   * The sub-reference is the only possible child, so the list has zero or one element.
   */
  @Override
  public List<Expression<?>> childExpressions() {
    ArrayList<Expression<?>> children = new ArrayList<Expression<?>>();
    if (this.subReference != null) {
      children.add(subReference);
    }
    return Collections.unmodifiableList(children);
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
    } else if (obj instanceof Expression_reference) {
      Expression_reference expression_reference =
        (Expression_reference) obj;
      // Equality requires the same resolved attribute, the same sub-reference chain and the same
      // attribute name.
      equals = Equals.calculate(
          expression_reference.referenceToAttribute,
          this.referenceToAttribute)
          && Equals.calculate(
              expression_reference.subReference,
              this.subReference)
          && Equals.calculate(
              expression_reference.attributeName,
              this.attributeName);
    } else {
      equals = false;
    }

    return equals;
  }

  /**
   * If this is not the final element in a reference chain, this contains a
   * sub-reference to which this reference object refers. For example, if this
   * element is reference to the <code>name</code> attribute on the <code>
   * sub</code> attribute on the current rule object, then the following
   * sub-reference will contain a reference which refers to the <code>sub
   * </code> attribute on the current rule object.
   */
  private Expression<?> subReference;

  /**
   * For foo.bar.x, the innermost reference reads foo from the owning rule object. The next reads
   * bar from that result, and this one reads x from bar's object. Each sub-reference's result is
   * cast to RuleObject.
   */
  @Override
  protected Object monitoredEvaluate(EvaluationContext<?> evaluationContext) {
    final RuleObject ruleObject;

    if (this.subReference == null) {
      ruleObject = evaluationContext.owningRuleObject();
    } else {
      ruleObject = (RuleObject) this.subReference.evaluate(
          evaluationContext);
    }

    // getAttributeValue yields a holder; getValue unwraps the raw value that is returned.
    Object value = ruleObject.getAttributeValue(this.attributeName).getValue();

    return value;
  }

  /**
   * The name of the attribute on the rule class of {@link #subReference} which
   * is referred to by this expression.
   */
  private String attributeName;

  /**
   * It parses into locals and assigns the fields only at the end, so an exception from the parser
   * leaves the earlier name and sub-reference intact.
   */
  @Override
  protected void readExpressionXML(LocatedElement xmlElement) {
    final String attributeName = xmlElement.getAttributeValue(ATTRIBUTE_ATTRIBUTE_NAME);

    AnnotatedElement annotatedElement = new AnnotatedElement(xmlElement);
    final LocatedElement childXmlElement = annotatedElement.firstNonAnnotationChildElement();

    final Expression<?> subReference;

    if (childXmlElement == null) {
      // No sub reference.
      subReference = null;

    } else {
      // Parse the sub reference.
      subReference = expressionParser.get(this, childXmlElement);
    }

    // Only update the fields once everything has been successfully parsed.
    this.attributeName = attributeName;
    this.subReference = subReference;
  }

  /**
   * Null until validate has resolved the attribute.
   */
  @Override
  public Type returnType() {
    return this.referenceToAttribute == null ? null :
      this.referenceToAttribute.returnType();
  }

  /**
   * The attribute to which this expression is a reference. For example if
   * this object represents the expression
   * <code>foo.bar.numAttribute</code>, then this field will be the
   * <code>numAttribute</code> attribute of the <code>bar</code> attribute
   * of the <code>foo</code> attribute of the current rule object.
   */
  private InternalRuleAttribute referenceToAttribute;

  @Override
  public ValidationProblemCollection validate(Map<String, RuleSet> ruleSetsMap) {
    ValidationProblemCollection validationProblemCollection =
      super.validate(ruleSetsMap);

    // Without a name there is nothing to look up, so type checking is skipped.
    if (this.attributeName == null) {
      validationProblemCollection.add(
          createMissingSettingProblem(ATTRIBUTE_ATTRIBUTE_NAME));

      return validationProblemCollection;
    }

    // The lookup target is the owning class when the reference is direct. Otherwise it is the
    // sub-reference's return type, which for a nested reference is null until that reference has
    // been validated.
    final Type referenceToType;
    if (this.subReference == null) {
      referenceToType = owningAttribute().owningClass();
    } else {
      referenceToType = this.subReference.returnType();
    }
    validationProblemCollection.add(validateType(ruleSetsMap, referenceToType));

    return validationProblemCollection;
  }

  /**
   * Clears referenceToAttribute first, so a failed re-validation never leaves an attribute
   * resolved on an earlier pass.
   */
  private ValidationProblemCollection validateType(
      Map<String, RuleSet> ruleSetsMap, Type itemType) {

    ValidationProblemCollection validationProblemCollection =
      new ValidationProblemCollection();

    this.referenceToAttribute = null;

    // A null type, such as from a sub-reference whose own resolution failed, adds no problem here
    // and leaves the attribute unresolved.
    if (itemType == null) {
      // No type to validate against.
      return validationProblemCollection;
    }

    // A sub-reference that yields a non-class type, such as a number, cannot have attributes
    // looked up on it.
    if (!(itemType instanceof RuleClass)) {
      AppException appException = EXPRESSIONREFERENCEExceptionCreator
          .SUB_REFERENCE_DOES_NOT_RETURN_RULES_CLASS();
      validationProblemCollection.add(createProblem(appException, Severity.ERROR));

      return validationProblemCollection;
    }

    RuleClass referenceToType = (RuleClass) itemType;
    this.referenceToAttribute = (InternalRuleAttribute)
    referenceToType.getAttribute(this.attributeName);
    if (this.referenceToAttribute == null) {
      AppException appException = EXPRESSIONREFERENCEExceptionCreator
          .ATTRIBUTE_NOT_FOUND_ON_RULES_CLASS(this.attributeName,
              referenceToType.name());
      validationProblemCollection
        .add(createProblem(appException, Severity.ERROR));

      return validationProblemCollection;
    }

    // Registers this expression as a referrer only after the lookup succeeds.
    this.referenceToAttribute.addReference(this);

    return validationProblemCollection;
  }

  @Override
  public void writeRuleDoc(
      ContentHandler contentHandler,
      DocumentationContext context
  ) throws SAXException {
    // Links point at the sub-reference's result class. Without a sub-reference, they point at the
    // class being documented.
    final RuleClass referrerOwningClass = context.ruleClass();
    final RuleClass referenceOwningClass;
    if (this.subReference != null) {
      referenceOwningClass = (RuleClass) this.subReference.returnType();
    } else {
      referenceOwningClass = referrerOwningClass;
    }

    //write attribute prereqs
    writeSubreference(contentHandler, this.subReference, context);

    final SimpleContentHandler simpleContentHandler =
      new SimpleContentHandler(contentHandler);

    // Do not prefix attribute with RuleClass.
    SimpleAttributes linkAttributes = new SimpleAttributes();
    // SESSION_DOC writes the bare name; the three rule-doc modes wrap it in a link of the form
    // ../<ruleset>/<class>.html#<attribute>.
    switch (context.derivationMode()) {
      case SESSION_DOC:
        simpleContentHandler.chars(this.attributeName);
        break;
      case EXPRESSION_ANNOTATIONS:
      case FULL_RULE_DOC:
      case SUMMARY_RULE_DOC:
        linkAttributes.addAttribute(
            "href",
            "../" + referenceOwningClass.owningRuleSet().name() +
            "/" + referenceOwningClass.name() +
            ".html" + "#" + this.attributeName);
        simpleContentHandler.startElement("A", linkAttributes);
        simpleContentHandler.chars(this.attributeName);
        simpleContentHandler.endElement("A");
        break;
      default:
        throw new UnimplementedException();
    }

    // Only FULL_RULE_DOC expands the referenced attribute's derivation as a nested list; the other
    // known modes stop at the name.
    switch (context.derivationMode()) {
      case SESSION_DOC:
      case EXPRESSION_ANNOTATIONS:
      case SUMMARY_RULE_DOC:
        break;
      case FULL_RULE_DOC:
        RuleDocUtility.startList(contentHandler);
        RuleDocUtility.startListItem(contentHandler);

        // Reaching the root attribute again prints a note instead of recursing into its
        // derivation. This stops a derivation that refers back to the documented attribute from
        // being expanded endlessly.
        if (referenceToAttribute.equals(context.rootAttribute())) {
          simpleContentHandler.startElement("I");
          simpleContentHandler.chars("(Possible circular dependency.)");
          simpleContentHandler.endElement("I");
        } else {
          Expression<?> derivation =
            this.referenceToAttribute.derivation();

          // An attribute with no derivation leaves an empty list item.
          if (derivation != null) {
            derivation.writeRuleDoc(contentHandler, context);
          }
        }
        RuleDocUtility.endListItem(contentHandler);
        RuleDocUtility.endList(contentHandler);
        break;
      default:
        throw new UnimplementedException();
    }
  }

  /**
   * Writes the sub-reference, if any, followed by a separator.
   */
  private void writeSubreference(
      ContentHandler contentHandler,
      Expression<?> subReference,
      DocumentationContext context) throws SAXException {

    // A direct reference has no prefix; otherwise the chain is written before a "." separator,
    // giving e.g. "foo.bar.".
    if (subReference == null) {
      return;
    }

    subReference.writeRuleDoc(contentHandler, context);

    final SimpleContentHandler simpleContentHandler =
      new SimpleContentHandler(contentHandler);
    simpleContentHandler.chars(".");
  }
}
