/*
 * Adds up a list of numbers: the child expression is evaluated to an Iterable of Number and passed
 * to Sum.calculate, whose result is returned. Validation asks that the child return a List of
 * Number, and the result is always typed as CREOLENumber.NUMBER_TYPE, whatever the element
 * subtype.
 */
package norvora.creole.expression.plugin;

import norvora.creole.execution.EvaluationContext;
import norvora.creole.expression.Equals;
import norvora.creole.expression.Sum;
import norvora.creole.ruledoc.DocumentationContext;
import norvora.creole.ruledoc.RuleDocUtility;
import norvora.creole.ruleitem.AbstractListProcessor;
import norvora.creole.ruleitem.RuleSet;
import norvora.creole.type.JavaType;
import norvora.creole.type.Type;
import norvora.creole.validation.ValidationProblemCollection;
import norvora.creole.value.CREOLENumber;

import java.util.List;
import java.util.Map;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Find the sum of a list of numbers.
 *
 */
final class Expression_sum extends AbstractListProcessor<Number> {

  static final String XML_ELEMENT_NAME = "sum";

  public String definitionName() {

    return XML_ELEMENT_NAME;
  }

  @Override
  public boolean equals(Object obj) {

    if (this == obj) {
      return true;
    } else if (obj instanceof Expression_sum) {
      Expression_sum expression_sum = (Expression_sum) obj;
      return Equals.calculate(expression_sum.childExpression(),
        this.childExpression());
    } else {
      return false;
    }

  }

  /**
   * The cast is not checked against element types at run time, so the element types depend on
   * validation having accepted the child's List-of-Number return type.
   */
  @Override
  protected Number monitoredEvaluate(
    EvaluationContext<?> evaluationContext) {

    /**
     * Heritage list.
     */
    Iterable<? extends Number> childValue =
        (Iterable<? extends Number>) childExpression().evaluate(evaluationContext);
    
    

    /**
     * Calculate result.
     */
    Number result = Sum.calculate(childValue);

    return result;
  }
  
  public Type returnType() {

    // The declared type is fixed and does not follow the element subtype of the child list.
    return CREOLENumber.NUMBER_TYPE;
  }

  @Override
  public ValidationProblemCollection
      validate(Map<String, RuleSet> ruleSetsMap) {

    // perform checks common to all rule items
    ValidationProblemCollection validationProblemCollection =
      super.validate(ruleSetsMap);

    // check the heritage list
     validationProblemCollection.add(expectReturnType(new JavaType(
        List.class, true, new JavaType(Number.class)), this.childExpression()));

    return validationProblemCollection;
  }
  
  public void writeRuleDoc(ContentHandler contentHandler,
      DocumentationContext documentationContext) throws SAXException {

    // Writes "Sum of:" and then the child expression inside a nested list.
    RuleDocUtility.writeExpressionLine(contentHandler, documentationContext,
      this, "Sum of:");
    RuleDocUtility.startList(contentHandler);
    childExpression().writeRuleDoc(contentHandler, documentationContext);
    RuleDocUtility.endList(contentHandler);
  }
}
