package norvora.creole.ruleitem;

import norvora.creole.calculator.Calculator;
import norvora.creole.execution.EvaluationContext;
import norvora.creole.type.Type;
import norvora.creole.validation.ValidationProblemCollection;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.List;
import java.util.Map;

/**
 * An expression container.
 *
 * @param <RETURN_TYPE>
 *          The type of value returned by contained expressions.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public interface ExpressionContainer<RETURN_TYPE> extends RuleItem {

  /**
   * Return the list of child expressions for this container.
   *
   * @return The child expressions for this container.
   *
   */
  public List<? extends Expression<?>> childExpressions();

  /**
   * Evaluates the expression in the given evaluation context.
   *
   * @param evaluationContext
   *          The context which has access to all required resources.
   * @return the evaluated expression
   */
  public RETURN_TYPE
    evaluate(final EvaluationContext<?> evaluationContext);

  /**
   * This method creates a function which will evaluate this expression in the
   * given context.
   *
   * @param evaluationContext
   *          The evaluation context for this expression.
   * @return The calculator for this expression.
   */
  public Calculator<? extends RETURN_TYPE>
    getCalculator(EvaluationContext<?> evaluationContext);

  /**
   * Returns the attribute which is/or contains the owner of this container.
   *
   * @return The attribute which is/or contains the owner of this container.
   */
  public InternalRuleAttribute owningAttribute();

  /**
   * Returns the fully qualified name of this container.
   *
   * @return The fully qualified name of this container.
   */
  public String qualifiedName();

  /**
   * @return The return type of this container.
   */
  public Type returnType();

  /**
   * Validates this expression container.
   *
   * @param ruleSetsMap
   *          The rule sets for the current data dictionary
   *
   * @return The list of validation problems. It is empty if no problems were
   *         found.
   */
  public ValidationProblemCollection validate(Map<String, RuleSet> ruleSetsMap);

}
