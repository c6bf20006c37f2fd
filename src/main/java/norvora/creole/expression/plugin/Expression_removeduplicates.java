/*
 * Returns the list produced by its single child expression with repeated values removed, keeping
 * the first occurrence of each value in the original order. validate requires the child to return
 * a List. The return type is the child's type unchanged, since dropping items does not change the
 * item type.
 */
package norvora.creole.expression.plugin;

import norvora.creole.execution.EvaluationContext;
import norvora.creole.expression.Equals;
import norvora.creole.ruledoc.DocumentationContext;
import norvora.creole.ruledoc.RuleDocUtility;
import norvora.creole.ruleitem.AbstractListProcessor;
import norvora.creole.ruleitem.RuleSet;
import norvora.creole.type.JavaType;
import norvora.creole.type.Type;
import norvora.creole.validation.ValidationProblemCollection;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * <b>Removeduplicates</b> expression implementation.
 *
 */
final class Expression_removeduplicates extends
AbstractListProcessor<List<? extends Object>> {

  static final String XML_ELEMENT_NAME =
    "removeduplicates";

  /**
   * Compares each item against every item kept so far with Equals.calculate, so the work grows
   * with the square of the list length. For example, [a, b, a, c, b] gives [a, b, c]. An empty
   * input gives an empty list.
   */
  private static <ITEM> List<? extends ITEM> calculate(
      Iterable<? extends ITEM> childValue) {
    List<ITEM> result = new ArrayList<ITEM>();

    for (ITEM childItem : childValue) {
      boolean duplicate = false;

      for (ITEM resultItem : result) {
        if (Equals.calculate(childItem, resultItem)) {
          duplicate = true;

          break;
        }
      }

      if (!duplicate) {
        result.add(childItem);
      }
    }

    return result;
  }

  @Override
  public String definitionName() {
    return XML_ELEMENT_NAME;
  }

  @Override
  public boolean equals(Object obj) {
    final boolean equals;

    if (this == obj) {
      equals = true;

    } else if (obj instanceof Expression_removeduplicates) {
      Expression_removeduplicates expression_removeduplicates =
        (Expression_removeduplicates) obj;
      // Two instances are equal when their child expressions are equal; there is no other state.
      equals =
        Equals.calculate(
            expression_removeduplicates.childExpression(),
            childExpression());

    } else {
      equals = false;
    }

    return equals;
  }

  @SuppressWarnings("unchecked")
  @Override
  protected List<? extends Object> monitoredEvaluate(
      EvaluationContext<?> evaluationContext) {
    // The child's value is cast without a check; validate has only ensured that the declared
    // return type is a List.
    Iterable<? extends List<?>> childValue =
      (Iterable<? extends List<?>>) this.childExpression()
      .evaluate(evaluationContext);

    List<? extends Object> result = calculate(childValue);

    return result;
  }

  @Override
  public Type returnType() {
    return this.childExpression().returnType();
  }

  @Override
  public ValidationProblemCollection validate(Map<String, RuleSet> ruleSetsMap) {
    ValidationProblemCollection validationProblemCollection =
      super.validate(ruleSetsMap);

    // The child's declared return type must be List; a child returning any other type is reported
    // as a problem here.
    validationProblemCollection.add(expectReturnType(new JavaType(List.class),
        childExpression()));

    if (validationProblemCollection.containsErrors()) {
      return validationProblemCollection;
    }

    return validationProblemCollection;
  }

  @Override
  public void writeRuleDoc(
      ContentHandler contentHandler,
      DocumentationContext context
  ) throws SAXException {

    // Writes a "Remove duplicates from:" line, then the child expression inside a single nested
    // list item.
    RuleDocUtility.writeExpressionLine(contentHandler, context, this,
        "Remove duplicates from:");

    RuleDocUtility.startList(contentHandler);
    RuleDocUtility.startListItem(contentHandler);

    // Write the list we are operating on.
    this.childExpression().writeRuleDoc(contentHandler, context);

    RuleDocUtility.endListItem(contentHandler);
    RuleDocUtility.endList(contentHandler);
  }
}
