/*
 * Builds an Interval value from two child expressions read from XML: a start that must yield a
 * Date, and a value whose type is declared in the intervaltype element. readExpressionXML stores
 * the type resolver and both child expressions. validate resolves the declared type, derives the
 * return type from it and checks both children against their expected types. monitoredEvaluate
 * then evaluates start and value on each call and pairs them. The cached intervalType and
 * returnType are set only by validate, so returnType answers null until validation has resolved
 * the declared type.
 */
package norvora.creole.expression.plugin;

import com.google.inject.Inject;

import norvora.creole.execution.EvaluationContext;
import norvora.creole.expression.Equals;
import norvora.creole.parser.ExpressionParser;
import norvora.creole.ruledoc.DocumentationContext;
import norvora.creole.ruledoc.RuleDocUtility;
import norvora.creole.ruleitem.AbstractExpression;
import norvora.creole.ruleitem.Expression;
import norvora.creole.ruleitem.RuleSet;
import norvora.creole.ruleitem.TypeResolver;
import norvora.creole.type.JavaType;
import norvora.creole.type.Type;
import norvora.creole.type.TypeResolverFactory;
import norvora.creole.validation.TypeResolutionException;
import norvora.creole.validation.ValidationProblemCollection;
import norvora.creole.value.Interval;
import norvora.creole.xml.LocatedElement;
import norvora.creole.xml.SimpleContentHandler;
import norvora.util.type.Date;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Defines the class for an {@link Interval} literal expression.
 */
final class Expression_Interval extends AbstractExpression<Interval> {

  // ___________________________________________________________________________
  // Constants.

  private static final String ELEMENT_INTERVAL_TYPE = "intervaltype";

  private static final String ELEMENT_START = "start";

  private static final String ELEMENT_VALUE = "value";

  static final String XML_ELEMENT_NAME = "Interval";

  // ___________________________________________________________________________
  // Fields.

  private TypeResolver declaredIntervalType;

  @Inject
  private ExpressionParser expressionParser;

  /**
   * Resolved form of the declared interval type; null before validate runs and whenever resolution
   * fails.
   */
  private Type intervalType;

  /**
   * Interval type parameterised with intervalType; for example, an intervaltype resolving to
   * Number gives Interval of Number. returnType hands it back as-is.
   */
  private JavaType returnType;

  private Expression start;

  private Expression value;

  // ___________________________________________________________________________
  // Methods.

  @Override
  public List<? extends Expression<?>> childExpressions() {

    // Start comes first and value second, and both are added even when absent from the XML.
    final List<Expression<?>> childExpressions = new ArrayList<Expression<?>>();
    childExpressions.add(start);
    childExpressions.add(value);
    return childExpressions;
  }

  @Override
  public String definitionName() {

    return Expression_Interval.XML_ELEMENT_NAME;
  }

  @Override
  public boolean equals(final Object obj) {

    if (this == obj) {
      return true;
    }

    if (obj instanceof Expression_Interval) {
      final Expression_Interval expression_Interval = (Expression_Interval) obj;

      // Equality rests on the two child expressions only.
      return (Equals.calculate(expression_Interval.start, start) && Equals
          .calculate(expression_Interval.value, value));
    }

    return false;
  }

  @Override
  protected Interval monitoredEvaluate(
    final EvaluationContext<?> evaluationContext) {

    // The Date cast relies on validate having checked that start returns a Date; start is
    // evaluated before value.
    return new Interval<Object>((Date) start.evaluate(evaluationContext),
      value.evaluate(evaluationContext));
  }

  @Override
  protected void readExpressionXML(final LocatedElement xmlElement) {

    // The intervaltype element is read without a null check, so it must be present in the XML.
    final LocatedElement intervalTypeElement = xmlElement.
      getChild(Expression_Interval.ELEMENT_INTERVAL_TYPE);
    final TypeResolver typeResolver = TypeResolverFactory.get(intervalTypeElement.
      firstChildElement());
    declaredIntervalType = typeResolver;

    // The parser is given this expression as the parent of the start and value children.
    start = expressionParser.get(this,
      xmlElement.getChild(Expression_Interval.ELEMENT_START).
        firstChildElement());

    final Expression<?> value = expressionParser.
      get(this,
        xmlElement.getChild(Expression_Interval.ELEMENT_VALUE).
          firstChildElement());
    this.value = value;
  }

  @Override
  public Type returnType() {

    // Stays null until validate resolves the declared type.
    return returnType;
  }

  @Override
  public ValidationProblemCollection validate(final Map<String, RuleSet> ruleSetsMap) {

    // Clear our caches, in case we're being validated again.
    returnType = null;
    // Resetting first means a failed re-validation does not leave the types from an earlier pass
    // behind.
    intervalType = null;

    final ValidationProblemCollection validationProblemCollection =
      super.validate(ruleSetsMap);

    try {

      // Resolve the literal class type for the values being constructed.
      // This is used in all of the later validation steps.
      intervalType = declaredIntervalType.resolveType(ruleSetsMap,
        owningAttribute().owningClass().owningRuleSet(), true);

    } catch (final TypeResolutionException e) {

      addTypeResolutionProblem(validationProblemCollection, e);

      // Bail out immediately to prevent possible NullPointerExceptions.
      return validationProblemCollection;
    }

    // Built only after resolution has succeeded, so it carries the resolved type as its parameter.
    returnType = new JavaType(Interval.class, true, intervalType);

    if (start == null) {
      validationProblemCollection.
        add(createMissingSettingProblem(Expression_Interval.ELEMENT_START));
    }

    if (value == null) {
      validationProblemCollection.
        add(createMissingSettingProblem(Expression_Interval.ELEMENT_VALUE));
    }

    // Bail out immediately to prevent possible NullPointerExceptions.
    if (validationProblemCollection.containsErrors()) {
      // Missing children end validation here, before expectReturnType is called on a null
      // expression.
      return validationProblemCollection;
    }

    {
      final JavaType expectedParameterType = new JavaType(Date.class);
      // Adds a problem when start's return type does not match Date.
      validationProblemCollection.add(expectReturnType(expectedParameterType,
        start));
    }

    {
      final Type expectedParameterType = intervalType;
      // The value must match the resolved interval type itself, not the Interval wrapper.
      validationProblemCollection.add(expectReturnType(expectedParameterType,
        value));
    }

    return validationProblemCollection;
  }

  @Override
  public void writeRuleDoc(final ContentHandler contentHandler,
    final DocumentationContext documentationContext) throws SAXException {

    final SimpleContentHandler simpleContentHandler =
      new SimpleContentHandler(contentHandler);

    // Writes a nested list: the heading line, then a From item holding start's documentation and a
    // Value item holding value's documentation. Every startList and startListItem is paired with
    // an end call in reverse order so the nesting closes.
    RuleDocUtility.writeExpressionLine(contentHandler, documentationContext,
      this, "Interval:");
    RuleDocUtility.startList(contentHandler);

    RuleDocUtility.startListItem(contentHandler);
    simpleContentHandler.chars("From:");
    RuleDocUtility.startList(contentHandler);

    RuleDocUtility.startListItem(contentHandler);
    start.writeRuleDoc(contentHandler, documentationContext);
    RuleDocUtility.endListItem(contentHandler);

    RuleDocUtility.endList(contentHandler);
    RuleDocUtility.endListItem(contentHandler);

    RuleDocUtility.startListItem(contentHandler);
    simpleContentHandler.chars("Value:");
    RuleDocUtility.startList(contentHandler);

    RuleDocUtility.startListItem(contentHandler);
    value.writeRuleDoc(contentHandler, documentationContext);
    RuleDocUtility.endListItem(contentHandler);

    RuleDocUtility.endList(contentHandler);
    RuleDocUtility.endListItem(contentHandler);

    RuleDocUtility.endList(contentHandler);
  }

}
