/*
 * Stands for the literal null: evaluation returns null, it has no child expressions, it reads
 * nothing from its XML element, and its return type is a NullType.
 */
package norvora.creole.expression.plugin;

import norvora.creole.execution.EvaluationContext;
import norvora.creole.ruledoc.DocumentationContext;
import norvora.creole.ruledoc.RuleDocUtility;
import norvora.creole.ruleitem.AbstractExpression;
import norvora.creole.ruleitem.Expression;
import norvora.creole.type.NullType;
import norvora.creole.type.Type;
import norvora.creole.xml.LocatedElement;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 *
 * Expression that always returns the null value.
 */
final class Expression_null
  extends
    AbstractExpression<Object> {

  static final String XML_ELEMENT_NAME =
    "null";

  /**
   * {@inheritDoc}
   */
  public List<Expression<?>> childExpressions() {

    // A new empty list is built on each call, so callers walking the expression tree find no
    // children here.
    return new ArrayList<Expression<?>>();
  }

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

    // Having no state, every instance of this class equals every other.
    return obj == this || obj instanceof Expression_null;
  }

  @Override
  protected Object monitoredEvaluate(
    EvaluationContext<?> evaluationContext) {

    return null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void readExpressionXML(
    LocatedElement xmlElement) {}

  /**
   * {@inheritDoc}
   */
  public Type returnType() {

    return new NullType();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void writeRuleDoc(ContentHandler handler,
    DocumentationContext documentationContext) throws SAXException {

    // The documentation line is just NullType's display name, with no nested list.
    RuleDocUtility.writeExpressionLine(handler,
      documentationContext, this, NullType.NULL_NAME);
  }
}
