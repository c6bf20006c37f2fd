/*
 * Evaluates an "all" rule expression: the single child must yield a list of Booleans, and the
 * result is TRUE only when no item is false. The child is evaluated in a context that carries TRUE
 * under "_useOnDemandList". Each item is read through list.get inside a try, so a failure while
 * reading one item can be held back while the remaining items are checked. A class-wide flag read
 * once from Configuration chooses between rethrowing at once and deferring. validate checks that
 * the child's return type is a list of Booleans.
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
import norvora.util.resources.Configuration;

import java.util.List;
import java.util.Map;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * An {@link norvora.creole.ruleitem.Expression Expression} for returning true
 * when all of a list of boolean {@link norvora.creole.ruleitem.Expression
 * Expressions} are true.
 */
final class Expression_all
    extends AbstractListProcessor<Boolean> {

  static final String XML_ELEMENT_NAME = "all";

  /**
   * Environment variable name to control the exception reporting behaviour,
   * contained in boolean composition.
   */
  public static final String ENV_IMMEDIATE_EXCEPTION_REPORTING =
      "norvora.creole.expression.immediateexceptionreporting";

  /**
   * Immediate exception reporting
   */
  static final boolean immediateExceptionReporting =
      Configuration.getBooleanProperty(
          ENV_IMMEDIATE_EXCEPTION_REPORTING);

  /**
   * Scans in order and stops at the first false. Exceptions are rethrown at once when
   * immediateExceptionReporting is set, otherwise the first one is kept. [error, false] gives
   * FALSE, [error, true] rethrows the error, and an empty list gives TRUE.
   */
  private static Boolean calculate(final List<? extends Boolean> list) {

    // capture any exceptions thrown while short-circuiting through the list
    RuntimeException throwable = null;
    for (int i = 0; i < list.size(); ++i) {
      try {
        final Boolean item = list.get(i);
        // Unboxing a null item throws NullPointerException, which the catch below treats like any
        // other failure.
        if (item) {
          continue;
        } else {
          // Returning here drops any exception captured earlier, because a single false already
          // decides the result.
          return Boolean.FALSE;
        }
      } catch (final RuntimeException e) {
        // The flag is a static final read once when the class loads, so changing the property
        // later has no effect.
        if (immediateExceptionReporting) {
          throw e;
        } else {
          // Only the first failure is kept; later failures are skipped and not reported.
          if (throwable == null) {
            throwable = e;
          }
          continue;
        }
      }
    }

    // Reached only when no item was false; a captured failure then wins over TRUE, because the
    // answer cannot be known for certain.
    if (throwable != null) {
      throw throwable;
    }

    return Boolean.TRUE;
  }

  public String definitionName() {
    return XML_ELEMENT_NAME;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    } else if (obj instanceof Expression_all) {
      final Expression_all expr = (Expression_all) obj;
      return Equals.calculate(expr.childExpression(), childExpression());
    } else {
      return false;
    }
  }

  @Override
  protected Boolean
      monitoredEvaluate(final EvaluationContext<?> evaluationContext) {
    // The extra context layer sets "_useOnDemandList" to TRUE for the child's evaluation only; the
    // caller's context is passed as its parent.
    final EvaluationContext<? extends RuleObject> onDemandListEvaluationContext =
        new EvaluationContext<RuleObject>(
            evaluationContext, Boolean.TRUE, "_useOnDemandList");

    // This cast is unchecked; validate is what requires the child to return a list of Booleans.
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

    // expect the argument to be a List of Booleans
    expressionProblems.add(expectReturnType(
        new JavaType(List.class, true, new JavaType(Boolean.class)),
        childExpression()));

    return expressionProblems;
  }

  /**
   * Writes an "All of:" line and nests the child expression's documentation in a list.
   */
  public void writeRuleDoc(final ContentHandler contentHandler,
      final DocumentationContext documentationContext)
      throws SAXException {
    RuleDocUtility.writeExpressionLine(contentHandler, documentationContext,
        this, "All of:");

    RuleDocUtility.startList(contentHandler);
    childExpression().writeRuleDoc(contentHandler, documentationContext);
    RuleDocUtility.endList(contentHandler);
  }
}
