/*
 * Evaluates a multi-way choice: an optional test value is compared in order against the condition
 * of each when block, and the value of the first match is returned, falling back to the otherwise
 * block. readExpressionXML builds the nested Test, When, Condition, Value and Otherwise
 * expressions from the element's children. validate resolves the declared type into returnType and
 * checks every branch value against it. monitoredEvaluate turns each When into a ConditionValue
 * pair of calculators, which the static calculate method runs only as far as needed. When and
 * Otherwise are inner classes so they use the owning choose's expressionParser, and When also
 * reads its testStatement.
 */
package norvora.creole.expression.plugin;

import com.google.inject.Inject;

import norvora.creole.calculator.AbstractCalculator;
import norvora.creole.calculator.Calculator;
import norvora.creole.execution.EvaluationContext;
import norvora.creole.expression.Equals;
import norvora.creole.message.impl.EXPRESSIONCHOOSEExceptionCreator;
import norvora.creole.parser.ExpressionParser;
import norvora.creole.ruledoc.DocumentationContext;
import norvora.creole.ruledoc.RuleDocUtility;
import norvora.creole.ruleitem.AbstractExpression;
import norvora.creole.ruleitem.AbstractUnaryExpression;
import norvora.creole.ruleitem.Expression;
import norvora.creole.ruleitem.ExpressionContainer;
import norvora.creole.ruleitem.RuleSet;
import norvora.creole.ruleitem.TypeResolver;
import norvora.creole.type.JavaType;
import norvora.creole.type.NullType;
import norvora.creole.type.Type;
import norvora.creole.type.TypeResolverFactory;
import norvora.creole.validation.Severity;
import norvora.creole.validation.TypeResolutionException;
import norvora.creole.validation.ValidationProblemCollection;
import norvora.creole.xml.LocatedElement;
import norvora.creole.xml.SimpleAttributes;
import norvora.creole.xml.SimpleContentHandler;
import norvora.util.exception.AppException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Implements the &lt;choose> element from the study rules XML schema, with
 * test/when/otherwise statements.
 */
final class Expression_choose extends AbstractExpression<Object> {

  /**
   * Child element names looked up in the XML by readExpressionXML and reported by each nested
   * expression's definitionName.
   */
  private final static String
    ELEMENT_CONDITION = "condition",
    ELEMENT_OTHERWISE = "otherwise",
    ELEMENT_TEST = "test",
    ELEMENT_TYPE = "type",
    ELEMENT_VALUE = "value",
    ELEMENT_WHEN = "when";

  /**
   * Element name this expression is registered under and that definitionName reports.
   */
  static final String XML_ELEMENT_NAME = "choose";

  /**
   * Used to hold a value/condition pair of calculators, usually as part of a
   * when block.
   */
  private final static class ConditionValue<CONDITION, VALUE> {

    /**
     * The condition calculator.
     */
    private final Calculator<? extends CONDITION> condition;

    /**
     * The value computed if the condition matches the test value.
     */
    private final Calculator<? extends VALUE> value;

    /**
     * Holds the two calculators unevaluated, so the caller decides whether either is ever
     * computed.
     */
    public ConditionValue(
      final Calculator<? extends CONDITION> condition,
      final Calculator<? extends VALUE> value) {
      this.condition = condition;
      this.value = value;
    }

    public Calculator<? extends CONDITION> condition() {
      return condition;
    }

    public Calculator<? extends VALUE> value() {
      return value;
    }
  }

  /**
   * Implements the &lt;condition> element from the study rules XML schema.
   */
  public final class Condition extends AbstractUnaryExpression<Object> {

    @Override
    public String definitionName() {
      return ELEMENT_CONDITION;
    }

    @Override
    public boolean equals(final Object object) {
      if (this == object) {
        return true;
      } else if (object instanceof Condition) {
        final Condition that = (Condition) object;
        // Two conditions are equal when their child expression lists are equal, so identity of the
        // wrapper does not matter.
        return that.childExpressions().equals(childExpressions());
      } else {
        return false;
      }
    }

    @Override
    protected Object monitoredEvaluate(final EvaluationContext<?> context) {
      final Object value = childExpression().evaluate(context);
      return value;
    }

    @Override
    public Type returnType() {
      return childExpression().returnType();
    }

    @Override
    public void writeRuleDoc(
      final ContentHandler contentHandler,
      final DocumentationContext context) throws SAXException {
      childExpression().writeRuleDoc(contentHandler, context);
    }
  }

  /**
   * Implements the &lt;otherwise> element from the study rules XML schema.
   */
  public final class Otherwise extends AbstractExpression<Object> {

    /**
     * The value computed if none of the {@link When} statements match. Can be
     * null if no value is defined for the &lt;otherwise> element.
     */
    private Value value;

    @Override
    public List<Expression<?>> childExpressions() {
      // Empty until readExpressionXML has assigned value, so a freshly built Otherwise reports no
      // children.
      final List<Expression<?>> expressions = new ArrayList<Expression<?>>();
      if (value != null) {
        expressions.add(value);
      }
      return Collections.unmodifiableList(expressions);
    }

    @Override
    public String definitionName() {
      return ELEMENT_OTHERWISE;
    }

    @Override
    public boolean equals(final Object object) {
      if (this == object) {
        return true;
      } else if (object instanceof Otherwise) {
        final Otherwise that = (Otherwise) object;
        return Equals.calculate(that.value, value);
      } else {
        return false;
      }
    }

    @Override
    protected Object monitoredEvaluate(final EvaluationContext<?> context) {
      // Runs only when calculate finds no matching when block, since the choose hands this
      // expression over as a calculator rather than a computed value.
      final Object value = this.value.evaluate(context);
      return value;
    }

    @Override
    protected void readExpressionXML(final LocatedElement xml) {
      final LocatedElement valueElement = xml.getChild(ELEMENT_VALUE);
      // A Value is always created, whether or not getChild found a value element; readChildXml
      // receives whatever getChild returned.
      value = new Value();
      expressionParser.readChildXml(this, value, valueElement);
    }

    @Override
    public Type returnType() {
      // Null before readExpressionXML has run, meaning the type is not yet known.
      if (value == null) {
        return null;
      } else if (value.returnType() instanceof NullType) {
        // A literal null value adopts the type of the enclosing expression, so an otherwise
        // returning null still checks against the choose's declared type.
        return getParent().returnType();
      } else {
        return value.returnType();
      }
    }

    Expression<?> value() {
      return value;
    }

    @Override
    public void writeRuleDoc(
      final ContentHandler contentHandler,
      final DocumentationContext context) throws SAXException {
      final SimpleContentHandler handler = new SimpleContentHandler(
        contentHandler);
      // Produces two table cells: a label cell for "Otherwise" and a cell listing the value,
      // matching the two columns of the choose table header.
      handler.startElement("TD");
      RuleDocUtility.writeExpressionLine(
        contentHandler, context, this, "Otherwise");
      handler.endElement("TD");

      handler.startElement("TD");
      RuleDocUtility.startList(contentHandler);
      RuleDocUtility.startListItem(contentHandler);
      value.writeRuleDoc(contentHandler, context);
      RuleDocUtility.endListItem(contentHandler);
      RuleDocUtility.endList(contentHandler);
      handler.endElement("TD");
    }
  }

  /**
   * Implements the &lt;test> element from the study rules XML schema.
   */
  private final static class Test extends AbstractUnaryExpression<Object> {

    /**
     * The test calculator that returns true.
     */
    public static Calculator<? extends Boolean> TRUE_CALCULATOR = new AbstractCalculator<Boolean>() {

      @Override
      protected Boolean calculateValue() {
        return Boolean.TRUE;
      }
    };

    @Override
    public String definitionName() {
      return ELEMENT_TEST;
    }

    @Override
    public boolean equals(final Object object) {
      if (this == object) {
        return true;
      } else if (object instanceof Test) {
        final Test that = (Test) object;
        // Equality rests only on the wrapped child expression.
        return Equals.calculate(that.childExpression(), childExpression());
      } else {
        return false;
      }
    }

    @Override
    protected Object monitoredEvaluate(final EvaluationContext<?> context) {
      final Object value = childExpression().evaluate(context);
      return value;
    }

    @Override
    public Type returnType() {
      return childExpression().returnType();
    }

    @Override
    public void writeRuleDoc(
      final ContentHandler contentHandler,
      final DocumentationContext context) throws SAXException {
      childExpression().writeRuleDoc(contentHandler, context);
    }
  }

  /**
   * Implements the &lt;value> element from the study rules XML schema.
   */
  public final class Value extends AbstractUnaryExpression<Object> {

    @Override
    public String definitionName() {
      return ELEMENT_VALUE;
    }

    @Override
    public boolean equals(final Object object) {
      if (this == object) {
        return true;
      } else if (object instanceof Value) {
        final Value that = (Value) object;
        // Equality rests only on the wrapped child expression, as for Test.
        return Equals.calculate(that.childExpression(), childExpression());
      } else {
        return false;
      }
    }

    @Override
    protected Object monitoredEvaluate(final EvaluationContext<?> context) {
      final Object value = childExpression().evaluate(context);
      return value;
    }

    @Override
    public Type returnType() {
      return childExpression().returnType();
    }

    @Override
    public void writeRuleDoc(
      final ContentHandler contentHandler,
      final DocumentationContext context) throws SAXException {
      childExpression().writeRuleDoc(contentHandler, context);
    }

  }

  /**
   * Implements the &lt;when> element from the study rules XML schema.
   */
  private final class When extends AbstractExpression<ConditionValue<?, ?>> {

    /**
     * The condition compared against the test value.
     */
    private Condition condition;

    /**
     * The value returned when the condition matches.
     */
    private Value value;

    @Override
    public List<Expression<?>> childExpressions() {
      final List<Expression<?>> expressions = new ArrayList<Expression<?>>();
      // Either child may be absent if its element was missing, so only present children are
      // listed; validate reports the missing ones.
      if (condition != null) {
        expressions.add(condition);
      }
      if (value != null) {
        expressions.add(value);
      }
      return Collections.unmodifiableList(expressions);
    }

    @Override
    public String definitionName() {
      return ELEMENT_WHEN;
    }

    @Override
    public boolean equals(final Object object) {
      if (this == object) {
        return true;
      } else if (object instanceof When) {
        final When that = (When) object;
        // Both the condition and the value must match for two when blocks to be equal.
        return Equals.calculate(that.condition, condition)
          && Equals.calculate(that.value, value);
      } else {
        return false;
      }
    }

    @Override
    protected ConditionValue<?, ?> monitoredEvaluate(
      final EvaluationContext<?> context) {
      final Calculator<?> condition = this.condition.getCalculator(context);
      // Obtain calculators for the condition and the value rather than
      // evaluating them here.
      final Calculator<?> value = this.value.getCalculator(context);
      // The pair is a plain holder; Expression_choose.calculate later computes conditions in order
      // and only the matched value.
      final ConditionValue<?, ?> output = new ConditionValue<Object, Object>(
        condition, value);
      return output;
    }

    @Override
    protected void readExpressionXML(final LocatedElement xml) {
      // Both children are optional when reading; a missing element leaves its field null, and
      // validate turns that into a missing-setting problem.
      final LocatedElement test = xml.getChild(ELEMENT_CONDITION);
      if (test != null) {
        condition = new Condition();
        expressionParser.readChildXml(this, condition, test);
      }
      final LocatedElement value = xml.getChild(ELEMENT_VALUE);
      if (value != null) {
        this.value = new Value();
        expressionParser.readChildXml(this, this.value, value);
      }
    }

    @Override
    public JavaType returnType() {
      // The result is a ConditionValue type parameterised with the condition type and the value
      // type, or null when either is still unknown.
      final Type conditionType = condition.returnType();
      final Type valueType = value.returnType();
      if (conditionType == null || valueType == null) {
        return null;
      } else if (valueType instanceof NullType) {
        // A null value takes the return type of the enclosing choose.
        final Type defaultType = getParent().returnType();
        if (defaultType == null) {
          return null;
        } else {
          // A null value borrows the choose's type, which stays null until the choose's validate
          // has resolved it.
          return new JavaType(ConditionValue.class, false, conditionType,
            defaultType);
        }
      } else {
        return new JavaType(
          ConditionValue.class, false, conditionType, valueType);
      }
    }

    @Override
    public ValidationProblemCollection validate(
      final Map<String, RuleSet> ruleSets) {
      final ValidationProblemCollection
        problems = super.validate(ruleSets);

      if (condition == null) {
        problems.add(createMissingSettingProblem(ELEMENT_CONDITION));
      } else if (testStatement == null) {
        problems.add(expectReturnType(new JavaType(Boolean.class), condition));
      }

      if (value == null) {
        problems.add(createMissingSettingProblem(ELEMENT_VALUE));
      }
      return problems;
    }

    Expression<?> value() {
      return value;
    }

    @Override
    public void writeRuleDoc(
      final ContentHandler contentHandler,
      final DocumentationContext context) throws SAXException {
      final SimpleContentHandler handler = new SimpleContentHandler(
        contentHandler);
      // Writes a condition cell and a value cell, each wrapped in a one-item list, to fill one row
      // of the choose table.
      handler.startElement("TD");
      RuleDocUtility.startList(contentHandler);
      RuleDocUtility.startListItem(contentHandler);
      condition.writeRuleDoc(contentHandler, context);
      RuleDocUtility.endListItem(contentHandler);
      RuleDocUtility.endList(contentHandler);
      handler.endElement("TD");

      handler.startElement("TD");
      RuleDocUtility.startList(contentHandler);
      RuleDocUtility.startListItem(contentHandler);
      value.writeRuleDoc(contentHandler, context);
      RuleDocUtility.endListItem(contentHandler);
      RuleDocUtility.endList(contentHandler);
      handler.endElement("TD");
    }
  }

  /**
   * Performs a multi-way test for equality, to determine which of a sequence
   * of {@link ConditionValue}s should be returned. The conditions are checked
   * in order and the first one equal to the test value wins.
   *
   * @param <RETURN>
   *          the return type of the matched condition.
   * @param <TEST>
   *          the test type to be matched in comparisons.
   * @param test
   *          the test {@link Calculator} to be switched upon.
   * @param conditionValues
   *          the sequence of {@link ConditionValue} entries to loop over.
   * @param otherwise
   *          the otherwise {@link Calculator}
   *          to be used if no case matches.
   * @return the value of the matching {@link ConditionValue}, otherwise the
   *         value of the otherwise calculator.
   */
  private static <RETURN, TEST> RETURN calculate(
    final Calculator<? extends TEST> test,
    final Iterable<ConditionValue<? extends TEST, ? extends RETURN>>
    conditionValues,
    final Calculator<? extends RETURN> otherwise) {
    // The test is computed once and then compared with each condition in turn. Conditions after
    // the first match are never computed. Example: test 2, conditions 1, 2, 3: the first condition
    // is unequal, the second equals 2, its value is returned, and neither the third condition nor
    // the otherwise calculator is run.
    final TEST testValue = test.getValue();
    for (final ConditionValue<? extends TEST, ? extends RETURN> value : conditionValues) {
      if (Equals.calculate(testValue, value.condition().getValue())) {
        final RETURN returnValue = value.value().getValue();
        return returnValue;
      }
    }
    // Reached only when no condition equals the test value, or when there are no when blocks at
    // all.
    return otherwise.getValue();
  }

  /**
   * Resolver for the declared return type of this expression.
   */
  private TypeResolver declaredType;

  @Inject
  private ExpressionParser expressionParser;


  /**
   * list of {@link When} statement blocks.
   */
  private List<When> whenStatements;

  /**
   * The {@link Otherwise} statement block used when no {@link When} matches.
   */
  private Otherwise otherwiseStatement;

  /**
   * The optional test expression compared against each condition.
   */
  private Test testStatement;

  /**
   * The resolved return {@link Type} of this expression.
   */
  private Type returnType;

  @Override
  public List<Expression<?>> childExpressions() {
    // Children are listed as test first, then the when blocks in order, then otherwise.
    final List<Expression<?>> expressions = new ArrayList<Expression<?>>();
    if (testStatement != null) {
      expressions.add(testStatement);
    }
    if (whenStatements != null) {
      expressions.addAll(whenStatements);
    }
    if (otherwiseStatement != null) {
      expressions.add(otherwiseStatement);
    }
    return Collections.unmodifiableList(expressions);
  }

  @Override
  public String definitionName() {
    return XML_ELEMENT_NAME;
  }

  @Override
  public boolean equals(final Object object) {
    if (this == object) {
      return true;
    } else if (object instanceof Expression_choose) {
      final Expression_choose that = (Expression_choose) object;
      // The list of when blocks is compared as a whole, so the same blocks in a different order
      // make two choose expressions unequal.
      return Equals.calculate(that.testStatement, testStatement)
        && Equals.calculate(that.whenStatements, whenStatements)
        && Equals.calculate(that.otherwiseStatement, otherwiseStatement);
    } else {
      return false;
    }
  }

  /**
   * Returns the unresolved declared type as read from the type element.
   */
  TypeResolver getDeclaredType() {
    return declaredType;
  }

  @Override
  protected Object monitoredEvaluate(final EvaluationContext<?> context) {

    // Every when block is turned into a calculator pair up front, but no condition or value is
    // computed here.
    final List<ConditionValue<?, ?>> whenConditionValues
      = new ArrayList<ConditionValue<?, ?>>(
      whenStatements.size());
    for (final When when : whenStatements) {
      // The cast holds because When.monitoredEvaluate returns a ConditionValue.
      final ConditionValue<?, ?> pair = (ConditionValue<?, ?>) when.evaluate(
        context);
      whenConditionValues.add(pair);
    }
    // Passed as a calculator so it is computed only if no when block matches.
    final Calculator<?> otherwise
      = otherwiseStatement.getCalculator(context);

    // With no test element the constant true calculator is used, turning the when blocks into an
    // ordered chain of boolean guards.
    final Calculator<?> test
      = testStatement == null ? Test.TRUE_CALCULATOR
        : testStatement.getCalculator(context);
    final Object output = Expression_choose.calculate(test,
      whenConditionValues, otherwise);
    return output;
  }

  @Override
  protected void readExpressionXML(final LocatedElement xml) {
    // The type element is required: its first child element gives the declared return type, which
    // is resolved later in validate.
    final LocatedElement typeElement = xml.getChild(ELEMENT_TYPE);
    final TypeResolver type
      = TypeResolverFactory.get(typeElement.firstChildElement());
    declaredType = type;

    final LocatedElement test = xml.getChild(ELEMENT_TEST);
    if (test != null) {
      testStatement = new Test();
      expressionParser.readChildXml(this, testStatement, test);
    }

    final List<When> whenStatements
      = new ArrayList<When>(xml.childElements().size() - 1);
    for (final LocatedElement whenElement : xml.getChildren(ELEMENT_WHEN)) {
      final When when = new When();
      expressionParser.readChildXml(this, when, whenElement);
      whenStatements.add(when);
    }
    this.whenStatements = Collections.unmodifiableList(whenStatements);
    // Each When is given this choose as parent, which When.returnType relies on through getParent
    // when its value is null.
    for (final When when : whenStatements) {
      when.setParent(this);
    }

    final LocatedElement otherwise = xml.getChild(ELEMENT_OTHERWISE);
    // An Otherwise is always created, so evaluation and validation can use otherwiseStatement
    // without a null check.
    otherwiseStatement = new Otherwise();
    expressionParser.readChildXml(this, otherwiseStatement, otherwise);
  }

  @Override
  public Type returnType() {
    return returnType;
  }

  @Override
  public ValidationProblemCollection validate(
    final Map<String, RuleSet> ruleSets) {
    final ValidationProblemCollection
      problems = super.validate(ruleSets);

    // On failure returnType keeps its previous value and the problem is recorded.
    try {
      returnType = declaredType.resolveType(
        ruleSets, owningAttribute().owningClass().owningRuleSet(), true);
    } catch (final TypeResolutionException e) {
      addTypeResolutionProblem(problems, e);
    }

    // Value types cannot be checked once errors have been found.
    if (problems.containsErrors()) {
      return problems;
    }

    // Each when value and the otherwise value must be assignable to the declared type.
    for (final When whenStatement : whenStatements) {
      problems.add(validateValueType(whenStatement.value()));
    }

    problems.add(validateValueType(otherwiseStatement.value()));

    return problems;
  }

  private ValidationProblemCollection validateValueType(
    final Expression<?> value) {
    final ValidationProblemCollection problems
      = new ValidationProblemCollection();
    // The problem is attached to the value's parent, the When or Otherwise element, so it is
    // reported against that block.
    final Type valueType = value.returnType();
    // A value whose type is unknown cannot be checked.
    if (valueType != null && !(returnType.isAssignableFrom(valueType))) {
      final AppException e
        = EXPRESSIONCHOOSEExceptionCreator.INVALID_CHILD_VALUE_TYPE(
          "Choose", returnType.toString(), valueType.toString());
      final ExpressionContainer<?> parent = value.getParent();
      problems.add(parent.createProblem(e, Severity.ERROR));
    }
    return problems;
  }

  @Override
  public void writeRuleDoc(
    final ContentHandler contentHandler,
    final DocumentationContext context) throws SAXException {
    final SimpleContentHandler handler = new SimpleContentHandler(
      contentHandler);
    // The rule documentation is a bordered table: a header row with "If" (plus the test followed
    // by "==" when present) and "Then", one row per when block, and a final otherwise row.
    final SimpleAttributes tableAttributes = new SimpleAttributes();
    tableAttributes.addAttribute("border", "1");
    handler.startElement("TABLE", tableAttributes);

    handler.startElement("TR");
    handler.startElement("TH");
    handler.chars("If");
    if (testStatement != null) {
      RuleDocUtility.startList(contentHandler);
      RuleDocUtility.startListItem(contentHandler);
      testStatement.writeRuleDoc(contentHandler, context);
      handler.chars(" ==");
      RuleDocUtility.endListItem(contentHandler);
      RuleDocUtility.endList(contentHandler);
    }
    handler.endElement("TH");
    handler.startElement("TH");
    handler.chars("Then");
    handler.endElement("TH");
    handler.endElement("TR");

    for (final When whenStatement : whenStatements) {
      handler.startElement("TR");
      whenStatement.writeRuleDoc(contentHandler, context);
      handler.endElement("TR");
    }

    handler.startElement("TR");
    otherwiseStatement.writeRuleDoc(contentHandler, context);
    handler.endElement("TR");
    handler.endElement("TABLE");
  }
}
