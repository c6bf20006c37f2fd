package norvora.creole.expression.plugin;

import norvora.creole.execution.EvaluationContext;
import norvora.creole.expression.Equals;
import norvora.creole.message.impl.EXPRESSIONLISTITEMEXPRESSIONExceptionCreator;
import norvora.creole.ruledoc.DocumentationContext;
import norvora.creole.ruleitem.AbstractUnaryExpression;
import norvora.creole.ruleitem.ExpressionContainer;
import norvora.creole.ruleitem.ListProcessor;
import norvora.creole.ruleitem.RuleSet;
import norvora.creole.type.Type;
import norvora.creole.validation.Severity;
import norvora.creole.validation.ValidationProblemCollection;
import norvora.util.exception.AppException;

import java.util.Map;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * List item expressions give the value of an item within a list
 * processor.
 *
 */
public final class ListItemExpression
  extends AbstractUnaryExpression<Object> {

  /** XML element name for this expression.*/
  public static final String ELEMENT_LISTITEMEXPRESSION = "listitemexpression";

  /**
   * Construct the expression.
   */
  public ListItemExpression() {

  }

  /**
   * @return The name.
   *
   */
  @Override
  public String definitionName() {

    return ELEMENT_LISTITEMEXPRESSION;
  }

  /**
   * Compare two expressions.
   *
   * @param object The object to compare with.
   *
   * @return <code>true</code> if this expression is the same as the
   * one passed in.
   *
   */
  @Override
  public boolean equals(Object object) {

    if (object == this) {
      return true;
    }
    if (object instanceof ListItemExpression) {
      ListItemExpression listItemExpression =
        (ListItemExpression) object;
      // Equality rests on the child alone because this expression has no attributes of its own.
      return Equals.calculate(listItemExpression.childExpression(),
          this.childExpression());
    }
    return false;
  }

  /**
   * Evaluate the child expression for the current list item.
   *
   * @param context The evaluation context.
   *
   * @return The value of the child expression.
   *
   */
  @Override
  protected Object monitoredEvaluate(EvaluationContext<?> context) {

    // Evaluate the child expression.
    Object result = childExpression().evaluate(context);
    // The current list item comes from the context that the enclosing list processor supplies;
    // nothing is looked up here.
    return result;
  }

  /**
   * @return The return type.
   *
   */
  @Override
  public Type returnType() {

    // Same type as the child, since the child's value is returned unchanged.
    return childExpression().returnType();
  }

  /**
   * Validate the expression; its parent must be a list processor.
   *
   * @param ruleSets The rule sets.
   *
   * @return The problems.
   *
   */
  @Override
  public ValidationProblemCollection validate(
    Map<String, RuleSet> ruleSets) {
    ValidationProblemCollection problems =
      super.validate(ruleSets);
    ExpressionContainer<?> container = getParent();
    // The parent rule is enforced at validation time only; evaluation does not check it.
    if (!(container instanceof ListProcessor)) {
      AppException e =
        EXPRESSIONLISTITEMEXPRESSIONExceptionCreator.EXPRESSION_MUST_BE_A_LIST_PROCESSOR(ListProcessor.class.getCanonicalName());
      // Added as an error next to any problems the superclass found, which are kept.
      problems.add(createProblem(e, Severity.ERROR));
    }
    return problems;
  }

  /**
   * Write document for the expression.
   *
   * @param xmlContentHandler The content handler used to write the
   * rule doc.
   *
   * @throws SAXException If problems happen writing to the content
   * handler.
   *
   */
  @Override
  public void writeRuleDoc(ContentHandler xmlContentHandler,
    DocumentationContext context)
    throws SAXException {

    // No line of its own is written; the RuleDoc shows only the child.
    childExpression().writeRuleDoc(xmlContentHandler, context);
  }
}
