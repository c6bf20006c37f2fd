/*
 * Keeps the elements of a list for which a Boolean item expression is true, in their original
 * order. Each element is bound under the list's alias in a child evaluation context, and the item
 * expression is evaluated in that context. Its return type is the list expression's own type, and
 * validate reports a missing list, a missing item expression, or an item expression whose return
 * type is not Boolean.
 */
package norvora.creole.expression.plugin;

import norvora.creole.execution.EvaluationContext;
import norvora.creole.execution.RuleObject;
import norvora.creole.expression.Equals;
import norvora.creole.ruledoc.DocumentationContext;
import norvora.creole.ruledoc.RuleDocUtility;
import norvora.creole.ruleitem.AbstractExpression;
import norvora.creole.ruleitem.Expression;
import norvora.creole.ruleitem.ListProcessor;
import norvora.creole.ruleitem.RuleSet;
import norvora.creole.type.JavaType;
import norvora.creole.type.Type;
import norvora.creole.validation.ValidationProblemCollection;
import norvora.creole.xml.LocatedElement;
import norvora.creole.xml.SimpleContentHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Rule expression: filter.
 */
final class Expression_filter
  extends AbstractExpression<List<? extends Object>>
  implements ListProcessor<List<? extends Object>> {

  /** XML element name. **/
  static final String XML_ELEMENT_NAME = "filter";

  /**
   * list.
   *
   */
  private ListExpression list;

  /**
   * Condition evaluated once per element; validate expects it to return Boolean.
   */
  private ListItemExpression listitemexpression;

  @Override
  public List<Expression<?>> childExpressions() {
    // Children are listed as list first, then item expression.
    final List<Expression<?>> children = new ArrayList<Expression<?>>();
    children.add(list);
    children.add(listitemexpression);
    return Collections.unmodifiableList(children);
  }

  @Override
  public String definitionName() {
    return "filter";
  }

  @Override
  public boolean equals(final Object obj) {

    if (this == obj) {
      return true;
    }

    if (obj instanceof Expression_filter) {
      final Expression_filter that =
        (Expression_filter) obj;
      // Equality compares only the list and item expressions.
      return Equals.calculate(that.list, this.list)
        && Equals.calculate(that.listitemexpression,
          this.listitemexpression);
    }
    return false;
  }

  @Override
  public ListExpression list() {
    return list;
  }

  /**
   * {@inheritDoc}.
   */
  @Override
  protected List<? extends Object>
    monitoredEvaluate(final EvaluationContext<?> evalContext) {

    final List<?> listValues = list.evaluate(evalContext);

    // Collects kept elements in the order they are met in the source list.
    final List<Object> valueList = new ArrayList<Object>();

    for (final Object listValue : listValues) {

      // The child context binds the element under list.alias(); the condition is read from it, and
      // a kept element is read back from it through the same alias. Example: elements a, b, c with
      // the condition true for a and c give a, c.
      final EvaluationContext<? extends RuleObject> thisContext =
        new EvaluationContext<RuleObject>(evalContext, listValue,
          list.alias());

      // get true or false - used to filter the processed list
      final Boolean isValuePresentInList =
        (Boolean) listitemexpression.evaluate(thisContext);

      // The isValuePresentInList flag is checked and
      // only those list items whose flag is true are added
      // into the resultList.
      // Thus the final resultList only contains the filtered
      // list.
      if (isValuePresentInList) {
        // add filtered list item to final list
        valueList.add(thisContext.current(list.alias()));
      }
    }

    // Returned unmodifiable; an empty source list or no matches gives an empty list.
    return Collections.unmodifiableList(valueList);

  }

  @Override
  protected void
    readExpressionXML(final LocatedElement xmlElement) {
    final ListExpression list = new ListExpression();

    // The "list" child element is read by a fresh ListExpression, which is then made a child of
    // this expression.
    final LocatedElement listElement = xmlElement.getChild("list");
    list.readXML(listElement);
    this.list = list;
    list.setParent(this);

    final ListItemExpression listitemexpression =
      new ListItemExpression();

    // The "listitemexpression" child element is read the same way and attached as the second
    // child.
    final LocatedElement listitemexpressionElement =
      xmlElement.getChild("listitemexpression");

    listitemexpression.readXML(listitemexpressionElement);
    this.listitemexpression = listitemexpression;
    listitemexpression.setParent(this);

  }

  /**
   * {@inheritDoc}.
   */
  @Override
  public Type returnType() {
    // Filtering removes elements but does not change their type, so the list expression's type is
    // returned as is; this needs list to be set.
    return list().returnType();
  }

  /**
   * Validates the expression as follows:
   * <ul>
   * <li>Ensure that list is set.</li>
   * <li>Ensure that listitem is set.</li>
   * <li>Ensure that the listitem return type is boolean.</li>
   * </ul>
   *
   */
  @Override
  public ValidationProblemCollection validate(
    final Map<String, RuleSet> ruleSetsMap) {

    final ValidationProblemCollection problems =
      super.validate(ruleSetsMap);

    // Missing children are reported without stopping, so all problems are collected in one pass.
    if (this.list == null) {
      problems.add(createMissingSettingProblem("list"));
    }

    if (this.listitemexpression == null) {
      problems
        .add(createMissingSettingProblem("listitemexpression"));
    }
    // Boolean is required because evaluation casts each condition result to Boolean before testing
    // it.
    final Type expectedReturnType = new JavaType(Boolean.class);
    // if the return Type of list Item Expression is not boolean
    // which is the expected return type, issue a problem.
    problems.add(
      expectReturnType(expectedReturnType, this.listitemexpression));

    return problems;
  }

  @Override
  public void writeRuleDoc(final ContentHandler handler,
    final DocumentationContext documentationContext)
    throws SAXException {
    final SimpleContentHandler contentHandler =
      new SimpleContentHandler(handler);

    // Rule doc is a nested bullet list: the source list under "For each entry in the list:", then
    // the condition under "Find all records where:".
    RuleDocUtility.writeExpressionLine(handler,
      documentationContext, this, "Filter:");

    RuleDocUtility.startList(handler);

    RuleDocUtility.startListItem(handler);
    contentHandler.chars("For each entry in the list:");

    RuleDocUtility.startList(handler);
    RuleDocUtility.startListItem(handler);

    list.writeRuleDoc(handler, documentationContext);

    RuleDocUtility.endListItem(handler);
    RuleDocUtility.endList(handler);

    RuleDocUtility.endListItem(handler);

    RuleDocUtility.startListItem(handler);
    contentHandler.chars("Find all records where:");

    RuleDocUtility.startList(handler);
    RuleDocUtility.startListItem(handler);

    listitemexpression.writeRuleDoc(handler, documentationContext);

    RuleDocUtility.endListItem(handler);

    RuleDocUtility.endList(handler);

    RuleDocUtility.endListItem(handler);

    RuleDocUtility.endList(handler);
  }
}
