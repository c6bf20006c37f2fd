package norvora.creole.expression.plugin;

import norvora.creole.execution.EvaluationContext;
import norvora.creole.expression.Equals;
import norvora.creole.message.impl.EXPRESSIONTIMELINEOPERATIONExceptionCreator;
import norvora.creole.ruledoc.DocumentationContext;
import norvora.creole.ruledoc.RuleDocUtility;
import norvora.creole.ruleitem.AbstractUnaryExpression;
import norvora.creole.ruleitem.Expression;
import norvora.creole.ruleitem.ExpressionContainer;
import norvora.creole.ruleitem.RuleSet;
import norvora.creole.type.JavaType;
import norvora.creole.type.Type;
import norvora.creole.validation.Severity;
import norvora.creole.validation.ValidationProblemCollection;
import norvora.creole.value.Timeline;

import java.util.Map;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * <p>
 * Intervalvalue expression evaluates its child expression to a timeline and
 * returns the value of that timeline for the current interval of the enclosing
 * timelineoperation expression.
 * </p>
 * <p>
 * When no descendant of this expression is itself an intervalvalue expression,
 * the unsampled child timeline is cached per evaluation context in the
 * enclosing timelineoperation evaluation, so that it is only calculated once.
 * </p>
 */
final class Expression_intervalvalue
  extends AbstractUnaryExpression<Object> {

  static final String XML_ELEMENT_NAME = "intervalvalue";

  /**
   * Null until validation succeeds; then it is the single type parameter of the child's timeline
   * type.
   */
  private Type returnType;
  /*
   * True when no descendant expression is an intervalvalue expression, in
   * which case the child timeline may be cached.
   */
  private boolean cachingAllowed;

  /**
   * {@inheritDoc}
   */
  public String definitionName() {

    return XML_ELEMENT_NAME;
  }

  @Override
  public boolean equals(Object obj) {

    if (this == obj) {
      return true;
    } else if (obj instanceof Expression_intervalvalue) {
      Expression_intervalvalue expression_intervalvalue =
        (Expression_intervalvalue) obj;
      // Equality compares only the child expression; cachingAllowed and returnType are not
      // compared.
      return Equals.calculate(
        expression_intervalvalue.childExpression(),
        childExpression());
    }
    return false;
  }

  /**
   * Evaluates the child expression and returns an unsampled timeline.
   */
  private Timeline<? extends Object> evaluateChildTimelineValue(
    EvaluationContext<?> evaluationContext) {

    // The unchecked cast relies on validation, which requires the child to return a Timeline.
    Object childValue = this.childExpression().evaluate(evaluationContext);
    @SuppressWarnings("unchecked")
    Timeline<? extends Object> childTimelineValue =
      (Timeline<? extends Object>) childValue;
    return childTimelineValue;
  }

  /**
   * Finds the first ancestor of this expression that is a
   * {@link Expression_timelineoperation}, or null if none were encountered.
   */
  private Expression_timelineoperation findAncestorTimelineOperation() {

    // Walks up the parents, so the nearest enclosing timelineoperation wins. The walk stops at the
    // first container that is not an expression.
    ExpressionContainer<?> ancestor = getParent();
    while (true) {
      if (ancestor instanceof Expression_timelineoperation) {
        return (Expression_timelineoperation) ancestor;
      } else if (ancestor instanceof Expression<?>) {
        ancestor = ((Expression) ancestor).getParent();
      } else {
        /*
         * Reached a container that is not an expression, so there is no
         * enclosing timelineoperation expression.
         */
        return null;
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected Object monitoredEvaluate(EvaluationContext<?> evaluationContext) {

    /*
     * Fetch the evaluation state of the enclosing timelineoperation
     * expression.
     */
    Expression_timelineoperation.TimelineOperationEvaluation timelineOperationEvaluation =
      (Expression_timelineoperation.TimelineOperationEvaluation) evaluationContext
        .current("_timelineOperationEvaluation");

    Timeline<? extends Object> childTimelineValue;

    // This flag is set only by validate and is false until then, so an unvalidated expression
    // never caches.
    if (cachingAllowed) {

      /*
       * Reuse the child timeline if it has already been calculated for this
       * evaluation context; otherwise calculate it and fill the cache.
       */
      Map<Expression_timelineoperation.CalculationCacheKey, Timeline<? extends Object>>
        timelineCalculationCache =
          timelineOperationEvaluation.timelineCalculationCache();
      // The key holds this expression and the evaluation context, so the same intervalvalue
      // evaluated in another context gets its own entry.
      Expression_timelineoperation.CalculationCacheKey calculationCacheKey =
        new Expression_timelineoperation.CalculationCacheKey(this, evaluationContext);

      // containsKey is used instead of a null check on get, so a cached null timeline still counts
      // as a hit and is not recalculated.
      if (timelineCalculationCache.containsKey(calculationCacheKey)) {

        // retrieve previous value from cache
        childTimelineValue =
          timelineCalculationCache.get(calculationCacheKey);
      } else {

        // A nested intervalvalue would make the child timeline depend on the current interval,
        // which is not part of the key. This is why caching is limited to subtrees without one.
        childTimelineValue = evaluateChildTimelineValue(evaluationContext);
        // store in cache for future retrieval
        timelineCalculationCache.put(calculationCacheKey,
          childTimelineValue);
      }
    } else {

      /*
       * Caching is not allowed. Calculate and don't store.
       */
      childTimelineValue = evaluateChildTimelineValue(evaluationContext);
    }

    /*
     * Get the sampled value of the child timeline. This is done regardless of
     * how the unsampled timeline is cached.
     */
    return
      timelineOperationEvaluation
        .getCurrentValue(childTimelineValue);
  }

  /**
   * {@inheritDoc}
   */
  public Type returnType() {

    return this.returnType;
  }

  @Override
  public ValidationProblemCollection validate(
    Map<String, RuleSet> ruleSetsMap) {

    ValidationProblemCollection validationProblemCollection =
      super.validate(ruleSetsMap);

    /*
     * This expression must be nested within a timelineoperation expression.
     */
    Expression_timelineoperation expression_timelineoperation =
      findAncestorTimelineOperation();

    // The error is recorded but validation goes on, so a wrong child type is reported in the same
    // pass.
    if (expression_timelineoperation == null) {

      validationProblemCollection.add(createProblem(
        EXPRESSIONTIMELINEOPERATIONExceptionCreator
          .EXPRESSION_MUST_BE_NESTED_WITHIN_TIMELINE_OPERATION(
            "timelineoperation"),
        Severity.ERROR));
    }

    // The child of this expression must return a timeline.

    returnType = null;

    // Any Timeline is accepted here. The item type is read from its parameter below.
    validationProblemCollection.add(
      expectReturnType(new JavaType(Timeline.class, true), childExpression()));

    // This stops before the child's type is read whenever any error exists, including the
    // not-nested error above.
    if (validationProblemCollection.containsErrors()) {

      return validationProblemCollection;
    }

    /*
     * Determine this expression's return type based on the return type of its
     * child.
     */
    JavaType childReturnType =
      (JavaType) childExpression().returnType();

    // Only a timeline with exactly one type parameter yields a return type. Otherwise returnType
    // stays null. For example, a Timeline of Number gives Number.
    if (childReturnType != null && childReturnType.getParameters().size() == 1) {

      returnType =
        childReturnType.getParameters().get(0);
    }

    /*
     * Caching can be used if there are no intervalvalue expressions among the
     * descendants of this expression.
     */
    cachingAllowed = !containsIntervalValueChild(this);

    return validationProblemCollection;
  }

  /**
   * Returns a flag to indicate whether the passed expression contains any
   * descendant intervalvalue expressions.
   */
  private static boolean containsIntervalValueChild(Expression<?> expression) {

    // The search covers the whole subtree. It starts from this expression's children, so this
    // expression does not count itself.
    for (Expression<?> childExpression : expression.childExpressions()) {

      if (childExpression instanceof Expression_intervalvalue
        || containsIntervalValueChild(
          childExpression)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void writeRuleDoc(ContentHandler handler,
    DocumentationContext documentationContext) throws SAXException {

    RuleDocUtility.writeExpressionLine(handler,
      documentationContext, this,
      "Value from an interval in the timeline:");

    // The child's documentation is nested one level beneath the heading line.
    RuleDocUtility.startList(handler);
    RuleDocUtility.startListItem(handler);
    childExpression().writeRuleDoc(handler, documentationContext);
    RuleDocUtility.endListItem(handler);
    RuleDocUtility.endList(handler);
  }
}
