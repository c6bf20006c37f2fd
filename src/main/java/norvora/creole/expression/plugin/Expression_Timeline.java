/*
 * Builds a Timeline value from an optional initial-value expression and an optional expression
 * yielding intervals, with the value type declared in the intervaltype element. readExpressionXML
 * stores the type resolver and whichever children are present. validate resolves the type, derives
 * the Timeline return type and checks each present child against it, requiring at least one child.
 * At evaluation the initial value, if present, becomes a first interval with a null start placed
 * ahead of the evaluated intervals, and the combined list goes to the Timeline constructor.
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
import norvora.creole.ruleitem.ExpressionCreator;
import norvora.creole.ruleitem.RuleSet;
import norvora.creole.ruleitem.TypeResolver;
import norvora.creole.type.JavaType;
import norvora.creole.type.Type;
import norvora.creole.type.TypeResolverFactory;
import norvora.creole.validation.Severity;
import norvora.creole.validation.TypeResolutionException;
import norvora.creole.validation.ValidationProblemCollection;
import norvora.creole.value.Interval;
import norvora.creole.value.Timeline;
import norvora.creole.xml.LocatedElement;
import norvora.creole.xml.SimpleContentHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Defines the class for an {@link Timeline} literal expression.
 */
final class Expression_Timeline extends AbstractExpression<Timeline> {

  // ___________________________________________________________________________
  // Constants.

  private static final String ELEMENT_INITIAL_VALUE = "initialvalue";

  private static final String ELEMENT_INTERVAL_TYPE = "intervaltype";

  private static final String ELEMENT_INTERVALS = "intervals";

  static final String XML_ELEMENT_NAME = "Timeline";

  // ___________________________________________________________________________
  // Methods.

  private static <VALUE_TYPE> Timeline<VALUE_TYPE> calculate(
    final Iterable<? extends Interval<? extends VALUE_TYPE>> intervals) {

    // Passes the intervals straight through; this receives null when there is no intervals
    // expression.
    return new Timeline<VALUE_TYPE>(intervals);
  }

  private static <VALUE_TYPE> Timeline<VALUE_TYPE> calculate(
    final VALUE_TYPE initialValue,
    final Iterable<? extends Interval<? extends VALUE_TYPE>> remainingIntervals) {

    // Example: initial value 5 and intervals [(d1, 7)] give [(null, 5), (d1, 7)], so the initial
    // value comes first with no start date.
    final List<Interval<? extends VALUE_TYPE>> fullIntervals =
      new ArrayList<Interval<? extends VALUE_TYPE>>();

    final Interval<VALUE_TYPE> initialInterval =
      new Interval<VALUE_TYPE>(null, initialValue);
    fullIntervals.add(initialInterval);

    // A null interval iterable yields a list holding only the initial interval.
    if (remainingIntervals != null) {
      for (final Interval<? extends VALUE_TYPE> interval : remainingIntervals) {
        fullIntervals.add(interval);
      }
    }

    return Expression_Timeline.calculate(fullIntervals);
  }

  // ___________________________________________________________________________
  // Fields.

  private TypeResolver declaredIntervalType;

  @Inject
  private ExpressionParser expressionParser;

  /**
   * Optional; null when the XML has no initialvalue element.
   */
  private ExpressionCreator<?> initialValue;

  /**
   * Optional; null when the XML has no intervals element, otherwise an expression whose result is
   * cast to an iterable of intervals.
   */
  private Expression intervals;

  /**
   * Resolved form of the declared type; null before validate runs and after a failed resolution.
   */
  private Type intervalType;

  /**
   * Timeline type parameterised with intervalType; null until validate resolves the declared type.
   */
  private JavaType returnType;

  // ___________________________________________________________________________
  // Methods.

  @Override
  public List<? extends Expression<?>> childExpressions() {

    final List<Expression<?>> childExpressions = new ArrayList<Expression<?>>();

    // Only present children are listed, with the initial value first.
    if (initialValue != null) {
      childExpressions.add(initialValue);
    }

    if (intervals != null) {
      childExpressions.add(intervals);
    }

    return childExpressions;
  }

  @Override
  public String definitionName() {

    return Expression_Timeline.XML_ELEMENT_NAME;
  }

  @Override
  public boolean equals(final Object obj) {

    if (this == obj) {
      return true;
    }

    if (obj instanceof Expression_Timeline) {
      final Expression_Timeline expression_Timeline = (Expression_Timeline) obj;

      // Equality rests on the two children only.
      return Equals.calculate(initialValue, expression_Timeline.initialValue)
        && Equals.calculate(intervals, expression_Timeline.intervals);
    }

    return false;
  }

  @Override
  protected Timeline monitoredEvaluate(
    final EvaluationContext<?> evaluationContext) {

    // The unchecked cast relies on validate having checked that intervals returns an Iterable of
    // Interval of the declared type.
    @SuppressWarnings("unchecked")
    final Iterable<? extends Interval<?>> evaluatedIntervals =
      (Iterable<? extends Interval<?>>) (intervals == null ? null : this.
        intervals.evaluate(evaluationContext));

    // Without an initial value, the evaluated intervals are used as they stand.
    if (initialValue == null) {
      return Expression_Timeline.calculate(evaluatedIntervals);
    }

    @SuppressWarnings("unchecked")
    final Object evaluatedInitialValue = initialValue.
      evaluate(evaluationContext);

    return Expression_Timeline.calculate(evaluatedInitialValue,
      evaluatedIntervals);
  }

  @Override
  protected void readExpressionXML(final LocatedElement xmlElement) {

    // The intervaltype element is read without a null check, so it must be present even though
    // both children are optional.
    final LocatedElement intervalTypeElement = xmlElement.
      getChild(Expression_Timeline.ELEMENT_INTERVAL_TYPE);
    final TypeResolver typeResolver = TypeResolverFactory.get(intervalTypeElement.
      firstChildElement());
    declaredIntervalType = typeResolver;

    final LocatedElement initialValueElement = xmlElement.
      getChild(Expression_Timeline.ELEMENT_INITIAL_VALUE);

    // Each child element is optional; an absent one leaves its field null.
    if (initialValueElement != null) {

      final ExpressionCreator<?> initialValue = expressionParser.get(this,
        initialValueElement.firstChildElement());
      initialValue.setParent(this);
      this.initialValue = initialValue;
    }

    final LocatedElement intervalsElement = xmlElement.
      getChild(Expression_Timeline.ELEMENT_INTERVALS);

    if (intervalsElement != null) {

      intervals = expressionParser.get(this,
        intervalsElement.firstChildElement());
    }
  }

  @Override
  public Type returnType() {

    return returnType;
  }

  @Override
  public ValidationProblemCollection validate(final Map<String, RuleSet> ruleSetsMap) {

    // Clear our caches, in case we're being validated again.
    returnType = null;
    // Resetting first keeps a failed re-validation from returning types resolved in an earlier
    // pass.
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

    returnType = new JavaType(Timeline.class, true, intervalType);

    // A timeline needs at least one source of intervals, so having neither child is an error.
    if ((initialValue == null) && (intervals == null)) {
      validationProblemCollection.add(createProblem(null, Severity.ERROR));
    }

    if (initialValue != null) {
      final Type expectedParameterType = intervalType;
      // The initial value must match the resolved type itself, since it becomes the value of the
      // first interval.
      validationProblemCollection.add(expectReturnType(expectedParameterType,
        initialValue));
    }

    if (intervals != null) {
      // For example, an intervaltype resolving to Number requires intervals to return an Iterable
      // of Interval of Number.
      final JavaType expectedIntervalsType =
        new JavaType(
          Iterable.class,
          true,
          new JavaType(Interval.class, true, intervalType));
      validationProblemCollection.add(expectReturnType(expectedIntervalsType,
        intervals));
    }

    return validationProblemCollection;
  }

  @Override
  public void writeRuleDoc(final ContentHandler contentHandler,
    final DocumentationContext documentationContext) throws SAXException {

    final SimpleContentHandler simpleContentHandler =
      new SimpleContentHandler(contentHandler);

    // Writes a heading line, then a nested item for each present child, so an absent child leaves
    // no empty item in the rule doc.
    RuleDocUtility.writeExpressionLine(contentHandler, documentationContext,
      this, "Timeline:");
    RuleDocUtility.startList(contentHandler);

    if (initialValue != null) {

      RuleDocUtility.startListItem(contentHandler);
      simpleContentHandler.chars("Initial value:");
      RuleDocUtility.startList(contentHandler);

      RuleDocUtility.startListItem(contentHandler);
      initialValue.writeRuleDoc(contentHandler, documentationContext);
      RuleDocUtility.endListItem(contentHandler);

      RuleDocUtility.endList(contentHandler);
      RuleDocUtility.endListItem(contentHandler);
    }

    if (intervals != null) {

      RuleDocUtility.startListItem(contentHandler);
      simpleContentHandler.chars("Intervals:");
      RuleDocUtility.startList(contentHandler);

      RuleDocUtility.startListItem(contentHandler);
      intervals.writeRuleDoc(contentHandler, documentationContext);
      RuleDocUtility.endListItem(contentHandler);

      RuleDocUtility.endList(contentHandler);
      RuleDocUtility.endListItem(contentHandler);
    }

    RuleDocUtility.endList(contentHandler);
  }

}
