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
 * The _true_ expression evaluates to the Boolean value of _true_.
 *
 */
final class Expression_true
  extends AbstractExpression<Boolean> {

  static final String XML_ELEMENT_NAME = "true";

  /**
   * @return The definition name.
   *
   */
  @Override
  public String definitionName() {

    return XML_ELEMENT_NAME;
  }

  /**
   * @return No child expressions.
   *
   */
  @Override
  public List<Expression<?>> childExpressions() {

    // A fresh empty list is built on each call because this expression has no children, so changes
    // to the result are not shared.
    return new ArrayList<Expression<?>>();
  }

  /**
   * Read in the XML.
   *
   * @param xmlElement The XML input.
   *
   */
  @Override
  protected void readExpressionXML(LocatedElement xmlElement) {

    // Not much to do, nothing to read in.
  }

  /**
   * @return The return type.
   *
   */
  @Override
  public Type returnType() {

    // A new Boolean type object is built on every call rather than one being held.
    return new JavaType(Boolean.class);
  }

  /**
   * Evaluate the _true_ expression.
   *
   * @param context The expression context.
   *
   * @return The _true_ Boolean value.
   *
   */
  @Override
  protected Boolean monitoredEvaluate(EvaluationContext<?> context) {

    return calculate();
  }

  /**
   * @return <code>true</code>;
   *
   */
  private static Boolean calculate() {

    // Always the shared Boolean.TRUE constant, whatever the context.
    return Boolean.TRUE;
  }

  /**
   * Compare this expression to another expression.
   *
   * @param object The other expression.
   *
   * @return <code>true</code> if the expressions are the same.
   *
   */
  @Override
  public boolean equals(Object object) {

    if (object == this) {
      return true;
    }
    // No state is read from XML, so any two instances are equal.
    return object instanceof Expression_true;
  }

  /**
   * Write the rule documentation for this expression.
   *
   * @param xmlContentHandler The XML content handler.
   *
   * @throws SAXException If problems happen writing to the content
   * handler.
   *
   */
  @Override
  public void writeRuleDoc(ContentHandler xmlContentHandler,
    DocumentationContext context)
    throws SAXException {

    // The RuleDoc text comes from the same calculate method, so the document shows exactly the
    // value that evaluation returns.
    RuleDocUtility.writeExpressionLine(xmlContentHandler, context, this,
        calculate().toString());
  }
}
