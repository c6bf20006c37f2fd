package norvora.creole.expression.plugin;

import norvora.creole.execution.EvaluationContext;
import norvora.creole.execution.RuleObject;
import norvora.creole.ruledoc.DocumentationContext;
import norvora.creole.ruledoc.RuleDocUtility;
import norvora.creole.ruleitem.AbstractExpression;
import norvora.creole.ruleitem.Expression;
import norvora.creole.type.Type;
import norvora.creole.xml.LocatedElement;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * The _this_ expression evaluates to the rule object owning the
 * current evaluation context.
 *
 */
final class Expression_this
  extends AbstractExpression<RuleObject> {

  /**
   * Element name read from rule XML; definitionName returns it too.
   */
  static final String XML_ELEMENT_NAME = "this";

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

    // A fresh empty list is built on each call because this expression has no children, so a
    // caller that alters the result changes nothing shared.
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

    // Not much to do here, nothing to read in.
  }

  /**
   * Evaluate the _this_ expression.
   *
   * @param context The expression context.
   *
   * @return The _this_ object.
   *
   */
  @Override
  protected RuleObject monitoredEvaluate(EvaluationContext<?> context) {

    return calculate(context);
  }

  /**
   * Get the _this_ object.
   *
   * @param context The expression context.
   *
   * @return The _this_ object.
   *
   */
  private static <RULE_OBJECT extends RuleObject> RULE_OBJECT calculate(
    EvaluationContext<RULE_OBJECT> context) {

    // This generic helper binds the context's wildcard type to a RuleObject subtype, so the owning
    // rule object can be returned with no cast.
    return context.owningRuleObject();
  }

  /**
   * Get the return type.
   *
   * @return The owning class.
   *
   */
  @Override
  public Type returnType() {

    // The type depends on where the expression sits: the same expression under an attribute of
    // another class gives that class.
    return this.owningAttribute().owningClass();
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
    return object instanceof Expression_this;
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

    // The RuleDoc line names the owning class, for example "This Person".
    RuleDocUtility.writeExpressionLine(xmlContentHandler, context, this,
        "This " + owningAttribute().owningClass().name());
  }

}
