/*
 * Infix expression that evaluates both operands and compares the two values with Equals.calculate,
 * giving a Boolean. Operand reading is left to AbstractInfix, and the rule doc lists left operand,
 * the words "equal to" and the right operand as three bullet items.
 */
package norvora.creole.expression.plugin;

import norvora.creole.execution.EvaluationContext;
import norvora.creole.expression.Equals;
import norvora.creole.ruledoc.DocumentationContext;
import norvora.creole.ruledoc.RuleDocUtility;
import norvora.creole.ruleitem.AbstractInfix;
import norvora.creole.type.JavaType;
import norvora.creole.type.Type;
import norvora.creole.xml.LocatedElement;
import norvora.creole.xml.SimpleContentHandler;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Rule expression: equals.
 */
final class Expression_equals
  extends AbstractInfix<Object, Boolean> {

  /** XML element name. **/
  static final String XML_ELEMENT_NAME = "equals";

  @Override
  public String definitionName() {
    return "equals";
  }

  @Override
  public boolean equals(final Object obj) {

    if (this == obj) {
      return true;
    }

    if (obj instanceof Expression_equals) {
      final Expression_equals that = (Expression_equals) obj;
      // Two equals expressions match when their left operands match and their right operands
      // match; operands are not compared crosswise.
      return Equals.calculate(lhs(), that.lhs())
        && Equals.calculate(rhs(), that.rhs());
    }
    return false;
  }

  /**
   * calculate result.
   *
   */
  @Override
  protected Boolean monitoredEvaluate(
    final EvaluationContext<?> evalContext) {

    // Left operand is evaluated before the right, and both are evaluated every time; the
    // comparison does not short-circuit.
    final Object lValue = lhs().evaluate(evalContext);

    final Object rValue = rhs().evaluate(evalContext);

    final Boolean calculate =
      Equals.calculate(lValue, rValue);

    return calculate;
  }

  @Override
  protected void
    readExpressionXML(final LocatedElement xmlElement) {
    // No fields of its own; reading the two operands is done entirely by AbstractInfix.
    super.readExpressionXML(xmlElement);
  }

  @Override
  public Type returnType() {
    // Result type is fixed as Boolean, so no validation step is needed to set it.
    return new JavaType(Boolean.class);
  }

  @Override
  public void writeRuleDoc(final ContentHandler handler,
    final DocumentationContext documentationContext)
    throws SAXException {

    final SimpleContentHandler contentHandler =
      new SimpleContentHandler(handler);

    RuleDocUtility.writeExpressionLine(handler,
      documentationContext, this, "Equality check:");
    RuleDocUtility.startList(handler);

    RuleDocUtility.startListItem(handler);
    lhs().writeRuleDoc(handler, documentationContext);
    RuleDocUtility.endListItem(handler);

    RuleDocUtility.startListItem(handler);
    contentHandler.chars(" equal to ");
    RuleDocUtility.endListItem(handler);

    RuleDocUtility.startListItem(handler);
    rhs().writeRuleDoc(handler, documentationContext);
    RuleDocUtility.endListItem(handler);

    RuleDocUtility.endList(handler);
  }
}
