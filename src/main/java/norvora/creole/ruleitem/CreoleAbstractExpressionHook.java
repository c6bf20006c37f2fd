package norvora.creole.ruleitem;

import norvora.creole.execution.EvaluationContext;

/**
 * Defines a function that can be registered via Guice injection
 * inorder to receive notification when Abstract Expressions 
 * are evaluated
 */
public interface CreoleAbstractExpressionHook {

  /**
   * Called whenever a creole expression is evaluated.
   * 
   * @param abstractExpression
   *                 An abstract expression being evaluated
   * @param evaluationContext
   *                 Evaluation context in which the expression is
   *                 being evaluated.
   */
  public void evaluate(final AbstractExpression abstractExpression, 
    final EvaluationContext evaluationContext);

}
