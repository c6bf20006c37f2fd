package norvora.creole.ruleitem;

import norvora.creole.execution.EvaluationContext;
import norvora.creole.message.impl.LITERALEXPRESSIONExceptionCreator;
import norvora.creole.validation.Severity;
import norvora.creole.validation.ValidationProblemCollection;
import norvora.util.exception.AppException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An {@link Expression} to represent a literal value. It stores the literal
 * value and has no child expressions. The {@link LiteralExpression} class is
 * extended by the LiteralExpressions (e.g. StringExpression) that are
 * instantiated when an expression is parsed.
 * 
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public abstract class LiteralExpression<VALUE_TYPE> extends
  AbstractExpression<VALUE_TYPE> {

  // the attribute name
  protected static final String ATTRIBUTE_VALUE = "value";

  /** {@inheritDoc} */
  @Override
  public List<Expression<?>> childExpressions() {
    // A literal has no children; a new empty list is returned on each call, so changes by a caller
    // have no effect on this expression.
    return new ArrayList<Expression<?>>();
  }

  protected VALUE_TYPE getValue() {
    return value;
  }

  /** {@inheritDoc} */
  @Override
  protected VALUE_TYPE monitoredEvaluate(
    final EvaluationContext<?> evaluationContext) {
    // The stored value is returned unchanged; nothing in the evaluation context affects a literal.
    return value;
  }

  protected void setValue(final VALUE_TYPE value) {
    this.value = value;
  }

  /** {@inheritDoc} */
  @Override
  public ValidationProblemCollection validate(
    final Map<String, RuleSet> ruleSetsMap) {
    final ValidationProblemCollection validationProblemCollection =
      super.validate(ruleSetsMap);

    // An unset literal is reported as an error at validation time, whereas evaluation simply
    // returns null.
    if (value == null) {
      final AppException appException =
        LITERALEXPRESSIONExceptionCreator.LITERAL_EXPRESSION_NOT_SET();
      validationProblemCollection.add(createProblem(appException,
        Severity.ERROR));

    }

    return validationProblemCollection;
  }

  // the value of this expression
  private VALUE_TYPE value;

}
