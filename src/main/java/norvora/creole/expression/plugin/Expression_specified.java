/*
 * Marks a value that must be supplied from outside the rules: it has no children and reads nothing
 * from XML, and its type is whatever its owning attribute declares. Evaluating it always throws
 * VALUE_MUST_BE_SPECIFIED, so any evaluation that actually reaches this expression fails.
 */
package norvora.creole.expression.plugin;

import norvora.creole.execution.EvaluationContext;
import norvora.creole.message.CREOLEINFRASTRUCTURE;
import norvora.creole.ruledoc.DocumentationContext;
import norvora.creole.ruledoc.RuleDocUtility;
import norvora.creole.ruleitem.AbstractExpression;
import norvora.creole.ruleitem.Expression;
import norvora.creole.type.Type;
import norvora.creole.xml.LocatedElement;
import norvora.util.exception.AppRuntimeException;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public final class Expression_specified extends AbstractExpression<Object> {
  
  static final String XML_ELEMENT_NAME = "specified";

  @Override
  public List<Expression<?>> childExpressions() {

    // A new empty list is returned on each call.
    return new ArrayList<Expression<?>>();
  }

  public String definitionName() {

    return XML_ELEMENT_NAME;
  }

  @Override
  public boolean equals(Object obj) {

    // The expression has no state, so every instance equals every other one.
    return obj == this || obj instanceof Expression_specified;
  }

  @Override
  protected Object monitoredEvaluate(
    @SuppressWarnings("unused") EvaluationContext<?> evaluationContext) {

    // throw an exception to indicate that the value must be specified
    throw new AppRuntimeException(
      CREOLEINFRASTRUCTURE.VALUE_MUST_BE_SPECIFIED);
  }

  @Override
  protected void readExpressionXML(
    @SuppressWarnings("unused") LocatedElement xmlElement) {

    // nothing to do
  }

  public Type returnType() {

    // The type comes from the owning attribute, so this expression fits wherever that attribute's
    // value is expected.
    return owningAttribute().returnType();
  }

  public void writeRuleDoc(ContentHandler contentHandler,
      DocumentationContext documentationContext) throws SAXException {

    RuleDocUtility.writeExpressionLine(contentHandler, documentationContext,
      this, "Specified externally.");
  }
}
