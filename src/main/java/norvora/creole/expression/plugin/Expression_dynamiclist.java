/*
 * Builds a list by evaluating a list expression and, for each of its elements, asking the item
 * expression for a Calculator bound to a child evaluation context that holds that element under
 * the list's alias. The calculators are gathered in element order into an OnDemandList. The
 * context value "_useOnDemandList" chooses whether that list is returned as is or copied into an
 * ArrayList. readExpressionXML builds both child expressions, and validate must run before
 * returnType reports anything, because validate derives a List type from the item expression's
 * return type.
 */
package norvora.creole.expression.plugin;

import norvora.creole.calculator.Calculator;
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
import norvora.creole.value.OnDemandList;
import norvora.creole.xml.LocatedElement;
import norvora.creole.xml.SimpleContentHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Rule expression: dynamiclist.
 */
final class Expression_dynamiclist
  extends AbstractExpression<List<? extends Object>>
  implements ListProcessor<List<? extends Object>> {

  /** XML element name. **/
  static final String XML_ELEMENT_NAME = "dynamiclist";

  /**
   * list.
   *
   */
  private ListExpression list;

  /**
   * Item expression applied to each element; evaluation takes a Calculator from it rather than a
   * finished value.
   */
  private ListItemExpression listitemexpression;

  /**
   * Cached by validate from the item expression's return type; it stays null when that type is
   * unknown.
   */
  private Type listItemReturnType;

  /**
   * Only validate sets this, to a List of listItemReturnType, so returnType() gives null until a
   * validation has found an item type.
   */
  private Type returnType;

  @Override
  public List<Expression<?>> childExpressions() {
    // Children are listed as list first, then item expression; either may be null if XML has not
    // been read.
    final List<Expression<?>> children = new ArrayList<Expression<?>>();
    children.add(list);
    children.add(listitemexpression);
    return Collections.unmodifiableList(children);
  }

  @Override
  public String definitionName() {
    return "dynamiclist";
  }

  @Override
  public boolean equals(final Object obj) {

    if (this == obj) {
      return true;
    }

    if (obj instanceof Expression_dynamiclist) {
      final Expression_dynamiclist that =
        (Expression_dynamiclist) obj;
      // Equality looks only at the two child expressions; the types cached by validate take no
      // part.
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
  protected List<Object> monitoredEvaluate(
    final EvaluationContext<?> evalContext) {

    final List<?> listValues = list.evaluate(evalContext);

    // Presized to the element count, since exactly one calculator is added per element, in the
    // same order.
    final List<Calculator<?>> calculators =
      new ArrayList<Calculator<?>>(listValues.size());

    for (final Object listValue : listValues) {
      // Each element gets its own child context that binds the element under list.alias(), so the
      // item expression can refer to the current element by that alias.
      final EvaluationContext<? extends RuleObject> listItemEvalContext =
        new EvaluationContext<RuleObject>(evalContext, listValue,
          list.alias());

      // get calculator from listitemexpression
      final Calculator<?> calculator =
        listitemexpression.getCalculator(listItemEvalContext);

      // store the calculators
      calculators.add(calculator);
    }

    final OnDemandList<Object> valueList =
      new OnDemandList<Object>(calculators);

    final List<? extends Object> returnList;
    // The flag is read as text, and Boolean.valueOf gives true only for "true" in any letter case;
    // for any other text the values are copied into an ArrayList here instead of returning the
    // OnDemandList itself.
    if (Boolean.valueOf(
      evalContext.current("_useOnDemandList").toString())) {
      returnList = valueList;
    } else {
      returnList = new ArrayList<Object>(valueList);

    }

    // Both variants are wrapped, so callers cannot change the returned list.
    return Collections.unmodifiableList(returnList);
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

  @Override
  public Type returnType() {
    return this.returnType;
  }

  /**
   * Validates the expression as follows:
   * <ul>
   * <li>Ensure that list is set.</li>
   * <li>Ensure that listitem is set.</li>
   * </ul>
   *
   */
  @Override
  public ValidationProblemCollection validate(
    final Map<String, RuleSet> ruleSetsMap) {

    final ValidationProblemCollection problems =
      super.validate(ruleSetsMap);

    // A missing list is reported but validation continues, so the item expression is still
    // checked.
    if (this.list == null) {
      problems.add(createMissingSettingProblem("list"));
    }

    // Without an item expression no type can be derived, so validation returns early and
    // returnType is not set here.
    if (this.listitemexpression == null) {
      problems.add(
        createMissingSettingProblem("listitemexpression"));
      return problems;
    } else {
      listItemReturnType = this.listitemexpression.returnType();

      // Example: an item expression typed String yields a return type of List of String; if the
      // item type is null, returnType is left unchanged.
      if (listItemReturnType != null) {
        // the return type is a list of the list item return type
        this.returnType =
          new JavaType(List.class, true, listItemReturnType);
      }
    }

    return problems;
  }

  @Override
  public void writeRuleDoc(final ContentHandler handler,
    final DocumentationContext documentationContext)
    throws SAXException {
    final SimpleContentHandler contentHandler =
      new SimpleContentHandler(handler);

    // Rule doc is a nested bullet list: the source list under "For each entry in the list:", then
    // the item expression under "Get:".
    RuleDocUtility.writeExpressionLine(handler,
      documentationContext, this, "Get list:");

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
    contentHandler.chars("Get:");

    RuleDocUtility.startList(handler);
    RuleDocUtility.startListItem(handler);
    listitemexpression.writeRuleDoc(handler, documentationContext);
    RuleDocUtility.endListItem(handler);
    RuleDocUtility.endList(handler);
    RuleDocUtility.endListItem(handler);

    RuleDocUtility.endList(handler);

  }
}
