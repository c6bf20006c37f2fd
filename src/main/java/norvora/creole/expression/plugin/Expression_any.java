/*
 * Evaluates an "any" rule expression: the single child yields a list of Booleans, and the result
 * is TRUE as soon as one item is true. The child is evaluated in a context that carries TRUE under
 * "_useOnDemandList", and items are read one at a time through list.get. A failure while reading
 * an item is always deferred here, not controlled by a configuration flag. It is rethrown only
 * when no item turns out true. validate requires the child's return type to be a list of Booleans.
 */
package norvora.creole.expression.plugin;

import norvora.creole.execution.EvaluationContext;
import norvora.creole.execution.RuleObject;
import norvora.creole.expression.Equals;
import norvora.creole.ruledoc.DocumentationContext;
import norvora.creole.ruledoc.RuleDocUtility;
import norvora.creole.ruleitem.AbstractListProcessor;
import norvora.creole.ruleitem.RuleSet;
import norvora.creole.type.JavaType;
import norvora.creole.type.Type;
import norvora.creole.validation.ValidationProblemCollection;

import java.util.List;
import java.util.Map;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * An {@link norvora.creole.ruleitem.Expression Expression} for returning true
 * when any of a list of boolean {@link norvora.creole.ruleitem.Expression
 * Expressions} are true.
 *
 */
final class Expression_any
    extends AbstractListProcessor<Boolean> {

  static final String XML_ELEMENT_NAME = "any";

  /**
   * Scans in order and returns TRUE at the first true item. [error, true] gives TRUE, [false,
   * error] rethrows the error, and an empty list gives FALSE.
   */
  private static Boolean calculate(final List<? extends Boolean> list) {

    // capture any exceptions thrown while short-circuiting through the list
    RuntimeException throwable = null;
    for (int i = 0; i < list.size(); ++i) {
      try {
        final Boolean item = list.get(i);
        // A null item fails on unboxing with NullPointerException, which is caught and deferred
        // like other failures.
        if (!item) {
          continue;
        } else {
          // Any exception captured earlier is dropped, because one true item already decides the
          // result.
          return Boolean.TRUE;
        }

      } catch (final RuntimeException e) {
        // Only the first failure is kept, so later ones go unreported.
        if (throwable == null) {
          throwable = e;
        }
        continue;
      }
    }

    // Reached only when no item was true; a captured failure is rethrown, because FALSE could be
    // wrong.
    if (throwable != null) {
      throw throwable;
    }

    return Boolean.FALSE;
  }

  public String definitionName() {
    return XML_ELEMENT_NAME;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    } else if (obj instanceof Expression_any) {
      final Expression_any expr = (Expression_any) obj;
      return Equals.calculate(expr.childExpression(), childExpression());
    } else {
      return false;
    }
  }

  @Override
  protected Boolean
      monitoredEvaluate(final EvaluationContext<?> evaluationContext) {
    // Wraps the caller's context and sets "_useOnDemandList" to TRUE only for evaluating the child
    // list.
    final EvaluationContext<? extends RuleObject> onDemandListEvaluationContext =
        new EvaluationContext<RuleObject>(
            evaluationContext, Boolean.TRUE, "_useOnDemandList");

    // This cast is unchecked; validate is what checks that the child's type is a list of Booleans.
    final List<? extends Boolean> childValue = (List<? extends Boolean>) childExpression()
        .evaluate(onDemandListEvaluationContext);

    final Boolean result = calculate(childValue);

    return result;
  }

  public Type returnType() {
    return new JavaType(Boolean.class);
  }

  @Override
  public ValidationProblemCollection validate(
      final Map<String, RuleSet> ruleSetMap) {

    final ValidationProblemCollection expressionProblems =
        super.validate(ruleSetMap);

    // expect that the result of the argument is a List of Booleans
    expressionProblems.add(expectReturnType(
        new JavaType(List.class, true, new JavaType(Boolean.class)),
        childExpression()));

    return expressionProblems;
  }

  /**
   * Writes an "Any of:" line with the child expression's documentation nested in a list.
   */
  public void writeRuleDoc(final ContentHandler contentHandler,
      final DocumentationContext documentationContext)
      throws SAXException {
    RuleDocUtility.writeExpressionLine(contentHandler, documentationContext,
        this, "Any of:");

    RuleDocUtility.startList(contentHandler);
    childExpression().writeRuleDoc(contentHandler, documentationContext);
    RuleDocUtility.endList(contentHandler);
  }
}
