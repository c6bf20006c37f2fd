/*
 * Builds a Timeline of up to three intervals from two date expressions and three value
 * expressions: a pre-existence value with an open start, the existence value from the start date,
 * and a post-existence value from the day after the end date. readExpressionXML parses each child
 * through the injected ExpressionParser, so injection must happen before XML is read. validate
 * resolves the declared interval type against the owning rule set and, only on success, sets the
 * return type to a Timeline of that type. The rule doc lists the parts in timeline order: pre
 * value, start date, existence value, end date, post value.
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
import norvora.creole.validation.TypeResolutionException;
import norvora.creole.validation.ValidationProblemCollection;
import norvora.creole.value.Interval;
import norvora.creole.value.Timeline;
import norvora.creole.xml.LocatedElement;
import norvora.creole.xml.SimpleContentHandler;
import norvora.util.type.Date;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Rule expression: existencetimeline.
 */
final class Expression_existencetimeline extends AbstractExpression<Timeline<?>> {

  /** XML element name. **/
  static final String XML_ELEMENT_NAME = "existencetimeline";

  /**
   * Names of the wrapper elements read in readExpressionXML; each wraps the real child as its
   * first element.
   */
  private static final String ELEMENT_EXISTENCE_VALUE =
    "existenceValue";

  private static final String ELEMENT_INTERVAL_FROM_DATE =
    "intervalfromdate";

  private static final String ELEMENT_INTERVAL_TO_DATE =
    "intervaltodate";

  private static final String ELEMENT_INTERVAL_TYPE =
    "intervaltype";

  private static final String ELEMENT_POST_EXISTENCE_VALUE =
    "postExistenceValue";

  private static final String ELEMENT_PRE_EXISTENCE_VALUE =
    "preExistenceValue";

  /** intervalFromDate . **/
  private Expression intervalFromDate;

  /** standard interval type. **/
  private TypeResolver declaredIntervalType;

  /** intervalToDate . **/
  private Expression intervalToDate;

  /** preExistenceValue . **/
  private ExpressionCreator preExistenceValue;

  /** existenceValue . **/
  private ExpressionCreator existenceValue;

  /** postExistenceValue . **/
  private ExpressionCreator postExistenceValue;

  /**
   * Interval type as resolved by the type resolver of the rule set.
   */
  private Type intervalType;

  /**
   * Timeline of intervalType; validate clears it first and sets it only after the interval type
   * resolves.
   */
  private Type returnType;

  /**
   * Expression parser will be dealt with by the Guice injector.
   * 
   */
  @Inject
  private ExpressionParser expressionParser;

  /**
   * Each Interval is given only a start date and a value, so an interval lasts until the next one
   * starts. Example with start date S and end date E: intervals (null, pre), (S, existence), (E+1
   * day, post); with both dates null there is a single interval (null, existence).
   */
  private static <VALUE_TYPE> Timeline<VALUE_TYPE> calculate(final Date intervalFromDate,
    final Date intervalToDate, final VALUE_TYPE preExistenceValue,
    final VALUE_TYPE existenceValue, final VALUE_TYPE postExistenceValue) {

    // Capacity 3 is the most intervals this method can add.
    final List<Interval<VALUE_TYPE>> intervals =
      new ArrayList<Interval<VALUE_TYPE>>(3);

    /**
     * first interval - start is null and ends one day before intervalFrom
     * date
     * if intervalFromDate is null, no start interval is added to timeline
     */
    if (intervalFromDate != null) {
      // A null start marks the interval as open toward the past.
      Interval<VALUE_TYPE> preIntervalToExistence =
        new Interval<VALUE_TYPE>(null, preExistenceValue);
      intervals.add(preIntervalToExistence);
    }
    // existence
    Interval<VALUE_TYPE> existenceInterval =
      new Interval<VALUE_TYPE>(intervalFromDate, existenceValue);
    // The existence interval is always added; with a null start date it becomes the open-start
    // interval itself.
    intervals.add(existenceInterval);

    // absence
    /**
     * last interval - starts the day after intervalTo and never ends; if
     * intervalToDate is null, no last interval is added to timeline
     */
    if (intervalToDate != null) {
      // Starting one day after intervalToDate keeps that end date inside the existence interval.
      Interval<VALUE_TYPE> postIntervalToExistence =
        new Interval<VALUE_TYPE>(intervalToDate.addDays(1), postExistenceValue);
      intervals.add(postIntervalToExistence);
    }
    return new Timeline<VALUE_TYPE>(intervals);
  }

  @Override
  public List<Expression<?>> childExpressions() {
    final List<Expression<?>> children = new ArrayList<Expression<?>>();

    // Children are listed in the same order the dates and values are compared in equals.
    children.add(intervalFromDate);// intervalFromDate
    children.add(intervalToDate);// intervalToDate
    children.add(preExistenceValue);// preExistenceValue
    children.add(existenceValue);// existenceValue
    children.add(postExistenceValue);// postExistenceValue
    return Collections.unmodifiableList(children);
  }

  @Override
  public String definitionName() {
    return "existencetimeline";
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj instanceof Expression_existencetimeline) {
      final Expression_existencetimeline that =
        (Expression_existencetimeline) obj;
      // Equality covers the five child expressions only; the declared and resolved interval types
      // and the return type take no part.
      return Equals.calculate(that.intervalFromDate,
        this.intervalFromDate)
        && Equals.calculate(that.intervalToDate, this.intervalToDate)
        && Equals.calculate(that.preExistenceValue,
          this.preExistenceValue)
        && Equals.calculate(that.existenceValue, this.existenceValue)
        && Equals.calculate(that.postExistenceValue,
          this.postExistenceValue);
    }
    return false;
  }

  public Expression<?> intervalFromDate() {
    return intervalFromDate;
  }

  public Expression<?> intervalToDate() {
    return intervalToDate;
  }

  /**
   * {@inheritDoc}.
   */
  @Override
  protected Timeline<?> monitoredEvaluate(
    final EvaluationContext<?> evalContext) {
    // get evaluated Date interval
    final Date intervalFromDateVal =
      (Date) intervalFromDate.evaluate(evalContext);

    // Both dates are cast to Date, so a child that evaluates to anything else throws
    // ClassCastException; a null date is accepted and simply drops the matching outer interval.
    final Date intervalToDateVal =
      (Date) intervalToDate.evaluate(evalContext);

    // get preExistence value
    final Object preExistenceVal =
      preExistenceValue.evaluate(evalContext);

    // get existenceValue
    final Object existenceVal =
      existenceValue.evaluate(evalContext);

    // get postExistenceValue
    final Object postExistenceVal =
      postExistenceValue.evaluate(evalContext);

    // return calculated existence timeline
    final Timeline<Object> existenceTimeline =
      calculate(intervalFromDateVal, intervalToDateVal, preExistenceVal,
        existenceVal, postExistenceVal);

    // All three values are evaluated even when a null date means one of them is not placed in the
    // timeline.
    return existenceTimeline;

  }

  public Expression<?> postExistenceValue() {
    return postExistenceValue;
  }

  public Expression<?> preExistenceValue() {
    return preExistenceValue;
  }

  @Override
  protected void
    readExpressionXML(final LocatedElement xmlElement) {

    // Only the first child element of the interval type element is handed to TypeResolverFactory;
    // it is resolved later, in validate.
    final LocatedElement intervalTypeElement =
      xmlElement.getChild(ELEMENT_INTERVAL_TYPE);

    this.declaredIntervalType =
      TypeResolverFactory.get(intervalTypeElement.firstChildElement());

    final LocatedElement intervalFromElement =
      xmlElement.getChild(ELEMENT_INTERVAL_FROM_DATE);
    // Each date and value wrapper holds the actual expression as its first child element, which
    // the parser builds with this expression as parent.
    Expression intervalFrom =
      expressionParser.get(this, intervalFromElement.firstChildElement());
    this.intervalFromDate = intervalFrom;

    final LocatedElement instervalToElement =
      xmlElement.getChild(ELEMENT_INTERVAL_TO_DATE);
    this.intervalToDate =
      expressionParser.get(this, instervalToElement.firstChildElement());

    final LocatedElement preExistenceElement =
      xmlElement.getChild(ELEMENT_PRE_EXISTENCE_VALUE);

    this.preExistenceValue =
      expressionParser.get(this, preExistenceElement.firstChildElement());

    final LocatedElement existenceValueElement =
      xmlElement.getChild(ELEMENT_EXISTENCE_VALUE);

    this.existenceValue =
      expressionParser.get(this, existenceValueElement.firstChildElement());

    final LocatedElement postExistenceElement =
      xmlElement.getChild(ELEMENT_POST_EXISTENCE_VALUE);

    this.postExistenceValue =
      expressionParser.get(this, postExistenceElement.firstChildElement());

  }

  @Override
  public Type returnType() {
    return this.returnType;
  }

  /**
   * Validates the expression by resolving the declared interval type; on
   * success the return type is a timeline of that interval type.
   */
  @Override
  public ValidationProblemCollection validate(
    final Map<String, RuleSet> ruleSetsMap) {

    // Cleared first so that a failed resolution leaves no return type from an earlier validation.
    this.returnType = null;
    this.intervalType = null;
    final ValidationProblemCollection problems =
      super.validate(ruleSetsMap);

    /**
     * resolve interval type that will be used to create timeline.
     */
    try {
      // Resolution looks up the rule set through the owning attribute and its class, so this
      // expression must already sit under an attribute.
      this.intervalType = this.declaredIntervalType.resolveType(
        ruleSetsMap, owningAttribute().owningClass().owningRuleSet(),
        true);

    } catch (final TypeResolutionException tre) {
      // On failure the problem is recorded and validation stops, leaving returnType null.
      addTypeResolutionProblem(problems, tre);
      return problems;
    }

    // Example: an interval type resolved to String gives a return type of Timeline of String.
    this.returnType = new JavaType(Timeline.class, true, intervalType);

    return problems;
  }

  @Override
  public void writeRuleDoc(final ContentHandler handler,
    final DocumentationContext documentationContext)
    throws SAXException {
    final SimpleContentHandler contentHandler =
      new SimpleContentHandler(handler);
    // Sections follow the timeline's order: pre value, start date, existence value, end date, post
    // value.
    RuleDocUtility.writeExpressionLine(handler,
      documentationContext, this, "Create an existence timeline:");
    RuleDocUtility.startList(handler);

    RuleDocUtility.startListItem(handler);
    contentHandler.chars("Initial pre-existence value:");

    RuleDocUtility.startList(handler);
    RuleDocUtility.startListItem(handler);

    preExistenceValue.writeRuleDoc(handler, documentationContext);

    RuleDocUtility.endListItem(handler);
    RuleDocUtility.endList(handler);

    RuleDocUtility.endListItem(handler);

    RuleDocUtility.startListItem(handler);
    contentHandler.chars("Until the start of existence on date:");

    RuleDocUtility.startList(handler);
    RuleDocUtility.startListItem(handler);

    intervalFromDate.writeRuleDoc(handler, documentationContext);

    RuleDocUtility.endListItem(handler);

    RuleDocUtility.endList(handler);

    RuleDocUtility.endListItem(handler);

    RuleDocUtility.startListItem(handler);
    contentHandler.chars("Then value during existence:");

    RuleDocUtility.startList(handler);
    RuleDocUtility.startListItem(handler);

    existenceValue.writeRuleDoc(handler, documentationContext);

    RuleDocUtility.endListItem(handler);

    RuleDocUtility.endList(handler);

    RuleDocUtility.endListItem(handler);

    RuleDocUtility.startListItem(handler);
    contentHandler.chars("Until the end of existence on date:");

    RuleDocUtility.startList(handler);
    RuleDocUtility.startListItem(handler);

    intervalToDate.writeRuleDoc(handler, documentationContext);

    RuleDocUtility.endListItem(handler);

    RuleDocUtility.endList(handler);

    RuleDocUtility.endListItem(handler);

    RuleDocUtility.startListItem(handler);
    contentHandler.chars("Then value post-existence:");

    RuleDocUtility.startList(handler);
    RuleDocUtility.startListItem(handler);

    postExistenceValue.writeRuleDoc(handler, documentationContext);

    RuleDocUtility.endListItem(handler);

    RuleDocUtility.endList(handler);

    RuleDocUtility.endListItem(handler);

    RuleDocUtility.endList(handler);
  }
}
