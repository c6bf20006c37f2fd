/*
 * Constant expression that always evaluates to Boolean false. It has no children and reads nothing
 * from XML, any two instances are equal, and its rule doc line is the text of the value.
 */
package norvora.creole.expression.plugin;

import norvora.creole.execution.EvaluationContext;
import norvora.creole.ruledoc.DocumentationContext;
import norvora.creole.ruledoc.RuleDocUtility;
import norvora.creole.ruleitem.AbstractExpression;
import norvora.creole.ruleitem.Expression;
import norvora.creole.type.JavaType;
import norvora.creole.type.Type;
import norvora.creole.xml.LocatedElement;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Rule expression: false.
 */
final class Expression_false
  extends AbstractExpression<Boolean> {

  /** XML element name. **/
  static final String XML_ELEMENT_NAME = "false";

  /**
   * calculate result.
   *
   */
  private static Boolean calculate() {
    // Shared by evaluation and the rule doc, so both use the same value.
    return Boolean.valueOf(false);
  }

  @Override
  public List<Expression<?>> childExpressions() {
    // A fresh empty list is returned on each call, since the expression has no children.
    final List<Expression<?>> children =
      new ArrayList<Expression<?>>();
    return children;
  }

  @Override
  public String definitionName() {
    return "false";
  }

  @Override
  public boolean equals(final Object obj) {

    if (obj == this) {
      return true;
    }

    // With no state, every instance of this class equals every other.
    if (obj instanceof Expression_false) {
      // there is no state, therefore no comparison.
      return true;
    }
    return false;
  }

  @Override
  protected Boolean monitoredEvaluate(
    final EvaluationContext<?> evalContext) {

    final Boolean calculate = calculate();

    return calculate;
  }

  @Override
  protected void
    readExpressionXML(final LocatedElement xmlElement) {
    // nothing to read.
  }

  @Override
  public Type returnType() {
    return new JavaType(Boolean.class);
  }

  @Override
  public void writeRuleDoc(final ContentHandler handler,
    final DocumentationContext documentationContext)
    throws SAXException {
    // The doc text comes from calculate(), so it reads "false".
    RuleDocUtility.writeExpressionLine(handler,
      documentationContext, this, calculate().toString());
  }

}
