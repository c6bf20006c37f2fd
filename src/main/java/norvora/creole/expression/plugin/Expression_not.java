/*
 * Negates the Boolean result of its single child expression using Not.calculate. Its return type
 * is fixed at Boolean, and validate asks that the child return Boolean as well. Rule documentation
 * writes a "Not" line followed by the child's documentation as the one item of a list.
 */
package norvora.creole.expression.plugin;

import norvora.creole.execution.EvaluationContext;
import norvora.creole.expression.Equals;
import norvora.creole.expression.Not;
import norvora.creole.ruledoc.DocumentationContext;
import norvora.creole.ruledoc.RuleDocUtility;
import norvora.creole.ruleitem.AbstractUnaryExpression;
import norvora.creole.ruleitem.RuleSet;
import norvora.creole.type.JavaType;
import norvora.creole.type.Type;
import norvora.creole.validation.ValidationProblemCollection;

import java.util.Map;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 *
 * Performs a boolean not operation on a child expression.
 */
final class Expression_not
  extends AbstractUnaryExpression<Boolean> {

  /**
   * One shared Boolean type serves both as this expression's fixed return type and as the type the
   * child must return.
   */
  private static final Type BOOLEAN_TYPE =
    new JavaType(Boolean.class);

  static final String XML_ELEMENT_NAME =
    "not";

  /**
   * {@inheritDoc}
   */
  public String definitionName() {

    return XML_ELEMENT_NAME;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean equals(Object obj) {

    if (this == obj) {
      return true;
    } else if (obj instanceof Expression_not) {
      Expression_not expression_not = (Expression_not) obj;
      return Equals.calculate(
        expression_not.childExpression(), childExpression());
    }
    return false;
  }

  /**
   * Evaluates the child expression and negates its value.
   * @return the negated child value
   */
  @Override
  protected Boolean monitoredEvaluate(
    final EvaluationContext<?> evaluationContext) {

    /*
     * Evaluate the contents of the nested contents and apply the logical NOT
     * operation:
     */
    final Boolean childValue =
      (Boolean) childExpression().evaluate(evaluationContext);

    final Boolean result =
      Not.calculate(childValue);

    return result;
  }

  /**
   * {@inheritDoc}
   */
  public Type returnType() {

    // Returned without any validation state, so the type is known even before validate runs.
    return BOOLEAN_TYPE;
  }

  @Override
  public ValidationProblemCollection validate(
    Map<String, RuleSet> ruleSetsMap) {

    // Child problems come first from super.validate; the Boolean check is then added whatever
    // those problems are, since this expression's return type does not depend on the child.
    ValidationProblemCollection validationProblemCollection =
      super.validate(ruleSetsMap);

    // validate child
    validationProblemCollection.add(expectReturnType(BOOLEAN_TYPE,
      childExpression()));

    return validationProblemCollection;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void writeRuleDoc(ContentHandler handler,
    DocumentationContext documentationContext) throws SAXException {

    RuleDocUtility.writeExpressionLine(handler,
      documentationContext, this, "Not");

    RuleDocUtility.startList(handler);
    RuleDocUtility.startListItem(handler);
    // The child's documentation is nested as the only item of the list opened above.
    childExpression().writeRuleDoc(handler, documentationContext);
    RuleDocUtility.endListItem(handler);
    RuleDocUtility.endList(handler);
  }
}
