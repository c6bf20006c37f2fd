/*
 * Builds a localisable description of the rule object that owns the current evaluation. The
 * description names that object's rule class and its id, filled into a general message for an
 * undescribed instance. Evaluation hands the owning rule object to the static calculate method,
 * which wraps the localised text in a single-entry XmlMessage. The expression reads nothing from
 * its XML, has no child expressions and always reports a Message Java type.
 */
package norvora.creole.expression.plugin;

import norvora.creole.execution.EvaluationContext;
import norvora.creole.execution.RuleObject;
import norvora.creole.message.GENERALEXPRESSION;
import norvora.creole.ruledoc.DocumentationContext;
import norvora.creole.ruledoc.RuleDocUtility;
import norvora.creole.ruleitem.AbstractExpression;
import norvora.creole.ruleitem.Expression;
import norvora.creole.type.JavaType;
import norvora.creole.type.Type;
import norvora.creole.value.Message;
import norvora.creole.value.XmlMessage;
import norvora.creole.xml.LocatedElement;
import norvora.util.exception.LocalisableString;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Expression to return the default description of a <code>RuleObject</code>.
 */
final class Expression_defaultDescription extends
    AbstractExpression<Message> {

  /**
   * XML element name associated with this expression.
   */
  static final String XML_ELEMENT_NAME = "defaultDescription";

  /**
   * Calculates the default description for a specified
   * <code>ruleObject</code>.
   *
   * @param ruleObject The rule object whose default description
   *          calculation is required.
   *
   * @return The calculate description as a <code>Message</code>.
   */
  private static Message calculate(final RuleObject ruleObject) {

    final LocalisableString ls = new LocalisableString(
        GENERALEXPRESSION.UNDESCRIBED_RULE_CLASS_INSTANCE);
    // The class name is added before the id, so it fills the message's first argument and the id
    // fills the second.
    ls.arg(ruleObject.getRuleClass().name());
    ls.arg(ruleObject.id());

    return new XmlMessage(Collections.singletonList(ls.getMessage()));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public List<Expression<?>> childExpressions() {

    return new ArrayList<>();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String definitionName() {

    return XML_ELEMENT_NAME;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean equals(final Object obj) {

    if (obj == this) {

      return true;

    } else {

      // There are no fields to compare, so any two instances of this class count as equal.
      return obj instanceof Expression_defaultDescription;
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected Message monitoredEvaluate(
      final EvaluationContext<?> evaluationContext) {

    // The object described is the context's owning rule object, not a value produced by a child
    // expression.
    return calculate(evaluationContext.owningRuleObject());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void readExpressionXML(final LocatedElement xmlElement) {

  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Type returnType() {

    return new JavaType(Message.class);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void writeRuleDoc(final ContentHandler contentHandler,
      final DocumentationContext context) throws SAXException {

    // The rule documentation shows only this fixed text, since there are no settings or children
    // to list.
    RuleDocUtility.writeExpressionLine(contentHandler, context, this,
        "Default rule object description.");
  }
}
