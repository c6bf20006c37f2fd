/*
 * Evaluates a single child expression that yields a list and joins its elements into one Message
 * with Concat.calculate. validate requires the child's return type to be a List, which is what
 * lets monitoredEvaluate cast the child's result.
 */
package norvora.creole.expression.plugin;

import norvora.creole.execution.EvaluationContext;
import norvora.creole.expression.Concat;
import norvora.creole.expression.Equals;
import norvora.creole.ruledoc.DocumentationContext;
import norvora.creole.ruledoc.RuleDocUtility;
import norvora.creole.ruleitem.AbstractListProcessor;
import norvora.creole.ruleitem.RuleSet;
import norvora.creole.type.JavaType;
import norvora.creole.type.Type;
import norvora.creole.validation.ValidationProblemCollection;
import norvora.creole.value.Message;

import java.util.List;
import java.util.Map;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Implements the &lt;concat> element from the study rules XML schema.
 */
final class Expression_concat extends AbstractListProcessor<Message> {

  static final String XML_ELEMENT_NAME = "concat";

  @Override
  public String definitionName() {
    return XML_ELEMENT_NAME;
  }

  @Override
  public boolean equals(final Object object) {
    if (this == object) {
      return true;
    } else if (object instanceof Expression_concat) {
      final Expression_concat that = (Expression_concat) object;
      // Equality rests only on the single child expression.
      return Equals.calculate(that.childExpression(), childExpression());
    } else {
      return false;
    }
  }

  @Override
  protected Message monitoredEvaluate(
    final EvaluationContext<?> context) {
    // The cast relies on the List return type that validate checks.
    final List<? extends Object> output
      = (List<?>) childExpression().evaluate(context);
    final Message value = Concat.calculate(output);
    return value;
  }

  @Override
  public Type returnType() {
    return new JavaType(Message.class);
  }

  @Override
  public ValidationProblemCollection validate(
    final Map<String, RuleSet> ruleSets) {
    final ValidationProblemCollection
      problems = super.validate(ruleSets);
    // Adds a problem when the child expression's return type does not match List.
    problems.add(
      expectReturnType(
      // The underlying native type is List.
      new JavaType(List.class), childExpression()));
    return problems;
  }

  @Override
  public void writeRuleDoc(
    final ContentHandler contentHandler,
    final DocumentationContext context) throws SAXException {
    // The child writes its own items inside the list opened here.
    RuleDocUtility.writeExpressionLine(
      contentHandler, context, this, "Concatenate:");

    RuleDocUtility.startList(contentHandler);
    childExpression().writeRuleDoc(contentHandler, context);
    RuleDocUtility.endList(contentHandler);
  }
}
