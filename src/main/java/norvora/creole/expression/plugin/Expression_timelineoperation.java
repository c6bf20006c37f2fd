package norvora.creole.expression.plugin;

import norvora.creole.execution.EvaluationContext;
import norvora.creole.execution.RuleObject;
import norvora.creole.expression.Equals;
import norvora.creole.ruledoc.DocumentationContext;
import norvora.creole.ruledoc.RuleDocUtility;
import norvora.creole.ruleitem.AbstractUnaryExpression;
import norvora.creole.ruleitem.Expression;
import norvora.creole.ruleitem.RuleSet;
import norvora.creole.type.JavaType;
import norvora.creole.type.Type;
import norvora.creole.validation.ValidationProblemCollection;
import norvora.creole.value.Interval;
import norvora.creole.value.Timeline;
import norvora.util.type.Date;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * The timeline operation expression converts a single expression
 * that returns a value on different dates into a timeline of those
 * values.
 *
 */
final class Expression_timelineoperation
  extends AbstractUnaryExpression<Timeline<? extends Object>> {

  /**
   * Set only by validate; null before validation or when the child has no return type.
   */
  private Type returnType;

  private Type intervalType;

  /**
   * Name given to the inner context that evaluate builds, which carries the
   * TimelineOperationEvaluation to the child expression.
   */
  static final String EXPRESSION_CONTEXT_TIMELINE_OPERATION_EVALUATION =
    "_timelineOperationEvaluation";

  static final String XML_ELEMENT_NAME = "timelineoperation";

  /**
   * Cache key used as key into the timeline calculation cache in the
   * timeline operation evaluation class
   *
   */
  static final class CalculationCacheKey {

    private final Expression<?> expression;

    private final EvaluationContext<?> evaluationContext;

    private final int hashCode;

    CalculationCacheKey(Expression<?> expression,
      EvaluationContext<?> evaluationContext) {

      this.expression = expression;
      this.evaluationContext = evaluationContext;
      // The hash is computed once here, so the expression and context hashes must not change while
      // the key is in the cache.
      hashCode = expression.hashCode() + evaluationContext.hashCode();
      return;
    }

    @Override
    public boolean equals(Object obj) {

      if (this == obj) {
        return true;
      }
      if (obj instanceof CalculationCacheKey) {
        CalculationCacheKey cacheKey = (CalculationCacheKey) obj;
        // Both parts must be equal: the same expression under a different context is a separate
        // cache entry.
        return cacheKey.expression.equals(expression)
            && cacheKey.evaluationContext.equals(evaluationContext);
      }
      return false;
    }

    @Override
    public int hashCode() {

      return hashCode;
    }
  }

  /**
   * Used as a context variable used during the operation of timeline.
   * evaluation. Whilst ultimately trying to maintain the illusion that
   * this logic is stateless we need to keep track of state here as
   * neither the node nor the context can outlive a current evaluation
   * call of that node
   */
  static final class TimelineOperationEvaluation {

    /**
     * keep track of each physical timeline object we come across
     * in each expression evaluation in a map.
     */
    private Map<Timeline<? extends Object>, Object> processedTimelines =
      new IdentityHashMap<Timeline<? extends Object>, Object>();

    /**
     * keep track of a set of set interval dates we've come across
     * regardless of the timeline
     */
    private Set<Date> knownIntervalStartDates = new HashSet<Date>();

    /**
     * The unexplored list of interval dates.
     */
    private Queue<Date> remainingIntervalStartDates = new LinkedList<Date>();

    /**
     * The current interval start date.
     */
    private Date currentIntervalStartDate;

    /**
     * Lives only as long as this evaluation object, so cached timelines are dropped when the
     * evaluation ends.
     */
    private final Map<CalculationCacheKey, Timeline<? extends Object>> calculationCache =
      new HashMap<CalculationCacheKey, Timeline<? extends Object>>();

    /**
     * Holds the state of one monitoredEvaluate call; a new instance is made for each call, so
     * dates and cache entries never carry over.
     */
    public TimelineOperationEvaluation() {

    }

    /**
     * Evaluate interval values on interval dates until we run out of
     * interval dates
     *
     * @param context Evaluation context
     * @param childExpression Child expression returning some object
     *
     * @return new timeline
     */
    public Timeline<? extends Object> evaluate(EvaluationContext<?> context,
      Expression<?> childExpression) {

      // we create an inner context from the given context with this
      // instance than the outer context can access this object in order
      // to get values from timelines.
      EvaluationContext<RuleObject> timelineOperationEvaluationContext =
        new EvaluationContext<RuleObject>(context, this,
          EXPRESSION_CONTEXT_TIMELINE_OPERATION_EVALUATION);
      // we build the timeline from our calculated intervals
      Collection<Interval<? extends Object>> timelineIntervals =
        new ArrayList<Interval<? extends Object>>();
      // seed initial state.
      remainingIntervalStartDates.add(null);
      // Null, queued as the first start date above, is also marked known, so a child interval that
      // starts at null is not queued a second time.
      knownIntervalStartDates.add(null);
      // Each pass evaluates the child at one start date. Reads through getCurrentValue may queue
      // new dates, so the loop stops only when a pass finds none. For example, the pass at null
      // reads a timeline starting at null and D1, so D1 is queued. The pass at D1 reads another
      // timeline that adds D2. The pass at D2 finds nothing new, giving three intervals in the
      // order they were found.
      while (!remainingIntervalStartDates.isEmpty()) {
        // next set of dates from de-queue.
        currentIntervalStartDate = remainingIntervalStartDates.poll();
        // get child expression value
        Object value = childExpression.evaluate(timelineOperationEvaluationContext);
        // create interval with our calculated current date and value
        Interval<Object> interval =
          new Interval<Object>(currentIntervalStartDate, value);
        // add it to the collection of intervals
        timelineIntervals.add(interval);
      }
      // create a timeline from the interval collection
      Timeline<? extends Object> timeline =
        new Timeline<Object>(timelineIntervals);
      return timeline;
    }

    /**
     *
     * Obtain the current value from a timeline. Also processes any
     * unencountered interval dates in this timeline.
     *
     * @param timeline timeline to obtain value from
     *
     * @return the value
     */
    public <T> T getCurrentValue(Timeline<? extends T> timeline) {

      // The identity map scans each timeline object once per evaluation. Two equal but distinct
      // timeline objects are both scanned.
      if (!processedTimelines.containsKey(timeline)) {
        // we check each interval in this timeline for new intervals.
        for (Interval<? extends T> interval : timeline.intervals()) {
          Date startDate = interval.startDate();
          // if it's not yet known we make it known and add it to
          // the list of dates that still need processing.
          if (!knownIntervalStartDates.contains(startDate)) {
            knownIntervalStartDates.add(startDate);
            remainingIntervalStartDates.add(startDate);
          }
        }
        // only the key is used, so the stored value is null.
        processedTimelines.put(timeline, null);
      }
      // The value is read at the start date of the pass in progress, not at today's date.
      return timeline.valueOn(currentIntervalStartDate);
    }

    /**
     * Return calculation cache
     *
     * @return calculation cache
     */
    Map<CalculationCacheKey, Timeline<? extends Object>> timelineCalculationCache() {

      return calculationCache;
    }

  }

  /**
   * @return The definition name.
   *
   */
  @Override
  public String definitionName() {

    return XML_ELEMENT_NAME;
  }

  /**
   * Evaluates the child expression into a timeline.
   */
  @Override
  protected Timeline<? extends Object> monitoredEvaluate(
    EvaluationContext<?> context) {

    // A new state object per call keeps nested or repeated evaluations from sharing queued dates.
    TimelineOperationEvaluation timelineOperationEvaluation =
      new TimelineOperationEvaluation();
    return timelineOperationEvaluation.evaluate(context, childExpression());
  }

  /**
   * @return Return type of the expression.
   *
   */
  @Override
  public Type returnType() {

    return returnType;
  }

  /**
   * Validates the child expression to determine its return type
   */
  @Override
  public ValidationProblemCollection validate(
    Map<String, RuleSet> ruleSetsMap) {

    // Reset before validating, so a child whose type can't be found leaves null rather than the
    // type from an earlier validation.
    returnType = null;
    intervalType = null;
    // validate child expression
    ValidationProblemCollection problems = super.validate(ruleSetsMap);
    // obtain return type of child expression
    intervalType = childExpression().returnType();
    if (intervalType != null) {
      // our return type is a timeline of the interval return value.
      returnType = new JavaType(Timeline.class, true, intervalType);
    }
    return problems;
  }

  /**
   * Compare this expression to another expression.
   *
   * @param object The other expression.
   *
   * @return <code>true</code> if the expressions are the same.
   *
   */
  @Override
  public boolean equals(Object object) {

    if (object == this) {
      return true;
    }
    if (object instanceof Expression_timelineoperation) {
      Expression_timelineoperation op =
        (Expression_timelineoperation) object;
      // This expression has no state of its own, so equality rests on the child alone.
      return Equals.calculate(op.childExpression(), childExpression());
    }
    return false;
  }

  /**
   * Write this expression to RuleDoc.
   *
   * @param xmlContentHandler The content handler used to export the
   * RuleDoc.
   *
   * @throws SAXException If problems happen writing to the content
   * handler.
   *
   */
  @Override
  public void writeRuleDoc(ContentHandler xmlContentHandler,
    DocumentationContext context)
    throws SAXException {

    RuleDocUtility.writeExpressionLine(xmlContentHandler, context, this,
        "Create a timeline from values returned by:");
    RuleDocUtility.startList(xmlContentHandler);
    RuleDocUtility.startListItem(xmlContentHandler);
    childExpression().writeRuleDoc(xmlContentHandler, context);
    RuleDocUtility.endListItem(xmlContentHandler);
    RuleDocUtility.endList(xmlContentHandler);
  }

}
