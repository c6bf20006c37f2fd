package norvora.creole.expression.plugin;

import norvora.creole.execution.EvaluationContext;
import norvora.creole.expression.Equals;
import norvora.creole.ruledoc.DocumentationContext;
import norvora.creole.ruledoc.RuleDocUtility;
import norvora.creole.ruleitem.AbstractUnaryExpression;
import norvora.creole.ruleitem.RuleSet;
import norvora.creole.type.JavaType;
import norvora.creole.validation.ValidationProblemCollection;
import norvora.creole.xml.LocatedElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Create all possible sublists.
 *
 * Produces a list of all possible sublists of the provided heritage list.
 *
 */
final class Expression_sublists extends
    AbstractUnaryExpression<List<List<? extends Object>>> {

  static final String XML_ELEMENT_NAME = "sublists";
  
 
  /**
   * Return type of this expression.
   */
  private JavaType returnType;
  
  /**
   * Create all possible sublists.
   *
   * <P>The returned list comprises:
   * <UL>
   * <LI>The empty sublist</LI>
   * <LI>All 1 element sublists</LI>
   * <LI>All 2 element sublists</LI>
   * <LI>. . . etc</LI>
   * <LI>All <I>n</I> - 1 element sublists</LI>
   * <LI>All <I>n</I> element sublists</LI>
   * </UL>
   * Where <I>n</I> is the size of the heritage list.
   *
   * <P>There are 2^n sublists in total.
   *
   * @param <ITEM>
   *          The type of elements in the list.
   * @param childCollection
   *         The heritage list.
   *
   * @return a list of lists, each containing a list of items.
   */
  private static <ITEM> List<List<? extends ITEM>> calculate(
    Collection<? extends ITEM> childCollection) {

    // Capacity is 2^n by shift, so a three-item list gives room for 8 sublists.
    List<List<? extends ITEM>> result =
      new ArrayList<List<? extends ITEM>>(1 << childCollection.size());

    // The empty sublist seeds the result, and each item then doubles it. An empty input returns
    // just one empty list.
    List<ITEM> emptyList = new ArrayList<ITEM>();
    result.add(emptyList);

    // iterate over all the list's items
    for (ITEM listItem : childCollection) {

      // New lists are gathered apart and added after the loop. Adding to result while iterating
      // over it would throw ConcurrentModificationException.
      List<List<ITEM>> newListsContainingThisListItem =
        new ArrayList<List<ITEM>>(result.size());

      // add the ListItem to all the lists
      for (List<? extends ITEM> existingList : result) {
        // Each sublist keeps the input order. For [a, b] the result is [], [a], [b], [a, b].
        List<ITEM> newList = new ArrayList<ITEM>(existingList);
        newList.add(listItem);
        newListsContainingThisListItem.add(newList);
      }

      // Appending after the existing lists means every sublist without the item comes before the
      // sublists that contain it.
      result.addAll(newListsContainingThisListItem);
    }

    return result;
  }

  public String definitionName() {

    return XML_ELEMENT_NAME;
  }

  @Override
  public boolean equals(Object obj) {

    if (this == obj) {
      return true;
    } else if (obj instanceof Expression_sublists) {
      Expression_sublists expression_sublists =
        (Expression_sublists) obj;
      return Equals.calculate(expression_sublists.childExpression(),
        this.childExpression());
    } else {
      return false;
    }

  }

  @Override
  protected List<List<? extends Object>> monitoredEvaluate(
    EvaluationContext<?> evaluationContext) {

    /**
     * Heritage list.
     */
    Collection<?> childValue =
      (Collection<?>) childExpression().evaluate(evaluationContext);

    /**
     * Calculate result.
     */
    List<List<? extends Object>> result = calculate(childValue);

    return result;
  }

  @Override
  protected void readExpressionXML(LocatedElement xmlElement) {

    super.readExpressionXML(xmlElement);
  }

  public JavaType returnType() {

    return returnType;
  }

  @Override
  public ValidationProblemCollection
      validate(Map<String, RuleSet> ruleSetsMap) {

    // perform checks common to all rule items
    ValidationProblemCollection validationProblemCollection =
      super.validate(ruleSetsMap);

    {
      // Cleared so a failed type check leaves no type from an earlier run.
      returnType = null;
    }

    // check the heritage list
    {
      validationProblemCollection.add(expectReturnType(new JavaType(
        List.class), this.childExpression()));

      // type check
      if (validationProblemCollection.containsErrors()) {
        return validationProblemCollection;
      }

      // Wraps the child's list type once more. A child of type List<X> gives List<List<X>>.
      returnType =
        new JavaType(List.class, false, childExpression().returnType());
    }

    return validationProblemCollection;
  }

  public void writeRuleDoc(ContentHandler contentHandler,
      DocumentationContext documentationContext) throws SAXException {

    RuleDocUtility.writeExpressionLine(contentHandler, documentationContext,
      this, "Create all the sublists from: ");

    RuleDocUtility.startList(contentHandler);
    RuleDocUtility.startListItem(contentHandler);

    childExpression().writeRuleDoc(contentHandler, documentationContext);

    RuleDocUtility.endListItem(contentHandler);
    RuleDocUtility.endList(contentHandler);
  }
}
