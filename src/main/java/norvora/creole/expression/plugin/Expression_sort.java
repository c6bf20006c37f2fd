/*
 * Sorts the items of a list expression by one or more keys read from XML: a "list" child gives the
 * items and a "sortorder" child holds "sortitem" elements, each with a direction attribute and one
 * key expression. Evaluation copies the list, asks the SortOrder for a Comparator and sorts the
 * copy with it. That comparator tries each SortItem in document order, and each SortItem evaluates
 * its key expression against both elements and compares the two keys, negated for descending.
 * SortOrder is an inner class so it can reach the enclosing instance's injected parser, and its
 * validation takes the item type from a ListProcessor parent.
 */
package norvora.creole.expression.plugin;

import com.google.inject.Inject;

import norvora.creole.execution.EvaluationContext;
import norvora.creole.execution.RuleObject;
import norvora.creole.expression.Compare;
import norvora.creole.expression.Equals;
import norvora.creole.message.impl.EXPRESSIONCOMPAREExceptionCreator;
import norvora.creole.message.impl.EXPRESSIONSORTORDERExceptionCreator;
import norvora.creole.parser.ExpressionParser;
import norvora.creole.ruledoc.DocumentationContext;
import norvora.creole.ruledoc.RuleDocUtility;
import norvora.creole.ruleitem.AbstractExpression;
import norvora.creole.ruleitem.AbstractUnaryExpression;
import norvora.creole.ruleitem.Expression;
import norvora.creole.ruleitem.ExpressionContainer;
import norvora.creole.ruleitem.ListProcessor;
import norvora.creole.ruleitem.RuleSet;
import norvora.creole.type.JavaType;
import norvora.creole.type.Type;
import norvora.creole.validation.Severity;
import norvora.creole.validation.ValidationProblemCollection;
import norvora.creole.value.CREOLENumber;
import norvora.creole.xml.LocatedElement;
import norvora.creole.xml.SimpleContentHandler;
import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Sorts a list of items.
 * 
 *
 */
final class Expression_sort extends AbstractExpression<List<? extends Object>>
    implements ListProcessor<List<? extends Object>> {

  static final String XML_ELEMENT_NAME = "sort";

  /**
   * Name of the sort order element.
   */
  private static final String ELEMENT_SORTORDER = "sortorder";

  /**
   * Name of the sort item element.
   */
  private static final String ELEMENT_SORTITEM = "sortitem";

  /**
   * Name of the sort item direction attribute.
   */
  private static final String ATTRIBUTE_DIRECTION = "direction";

  /**
   * An injected instance of the expression parser.
   */
  @Inject
  private ExpressionParser expressionParser;

  /**
   * Sort order.
   */
  private final class SortOrder extends
      AbstractExpression<Comparator<? extends Object>> {

    /**
     * Sort items.
     */
    private List<SortItem> sortitems;

    /**
     * Type for this expression.
     */
    private Type returnType;

    /**
     * Parent list processor.
     */
    private ListProcessor<?> parentListProcessor;

    /**
     * Depends on readExpressionXML having filled sortitems; the list is already unmodifiable, so
     * wrapping it again only keeps callers from changing it.
     */
    @Override
    public List<SortItem> childExpressions() {

      return Collections.unmodifiableList(this.sortitems);
    }

    public String definitionName() {

      return ELEMENT_SORTORDER;
    }

    /**
     * Only the sort items count, and List.equals is order-sensitive, so the same keys in a
     * different sequence make two orders unequal.
     */
    @Override
    public boolean equals(Object obj) {

      if (this == obj) {
        return true;
      } else if (obj instanceof SortOrder) {
        SortOrder sortOrder = (SortOrder) obj;
        return sortOrder.sortitems.equals(this.sortitems);
      } else {
        return false;
      }

    }

    @Override
    protected Comparator<? extends Object> monitoredEvaluate(
      final EvaluationContext<?> evaluationContext) {

      // The comparator keeps the evaluation context and evaluates every SortItem again on each
      // compare call, so the per-key comparators are rebuilt for each pair of elements.
      Comparator<Object> result = new Comparator<Object>() {

        public int compare(Object lhs, Object rhs) {

          for (SortItem sortitem : sortitems) {
            @SuppressWarnings("unchecked")
            Comparator<Object> comparator =
              (Comparator<Object>) sortitem.evaluate(evaluationContext);

            // Keys are tried lexicographically: if the first key ties (0), the second decides, and
            // so on; the first nonzero result wins.
            int comparatorResult = comparator.compare(lhs, rhs);
            if (comparatorResult != 0) {
              return comparatorResult;
            }
          }
          // All keys tie, or there are no sort items; Collections.sort is stable, so such elements
          // keep their original relative order.
          return 0;
        }
      };
      return result;
    }

    @Override
    protected void readExpressionXML(LocatedElement xmlElement) {

      { // read child expressions
        // The capacity counts all child elements, but only "sortitem" children are read; any other
        // children are ignored.
        List<SortItem> sortitems =
          new ArrayList<SortItem>(xmlElement.childElements().size());
        for (LocatedElement childElement : xmlElement
          .getChildren(ELEMENT_SORTITEM)) {
          SortItem sortItem = new SortItem();
          // The parser receives this order as its first argument and fills the new SortItem from
          // its element before it is stored.
          expressionParser.readChildXml(this, sortItem, childElement);
          sortitems.add(sortItem);
        }
        this.sortitems = Collections.unmodifiableList(sortitems);

        // Parent links are set only after every item has been read, so each item points back to
        // this order.
        for (SortItem sortitem : sortitems) {
          sortitem.setParent(this);
        }
      }
    }

    public Type returnType() {

      return returnType;
    }

    @Override
    public ValidationProblemCollection
        validate(Map<String, RuleSet> ruleSetsMap) {

      // perform checks common to all rule items
      ValidationProblemCollection validationProblemCollection =
        super.validate(ruleSetsMap);

      // Cleared first so a type left over from an earlier validation does not survive when the
      // parent no longer yields one.
      returnType = null;

      // its mandatory attributes are set
      {
        // Null only if readExpressionXML never ran; an element with no sortitem children gives an
        // empty list and raises no problem here.
        if (sortitems == null) {
          validationProblemCollection
            .add(createMissingSettingProblem(ELEMENT_SORTITEM));
        }

      }

      {
        ExpressionContainer<?> parent = getParent();

        // The parent is expected to be a ListProcessor such as Expression_sort, whose list
        // supplies the item type the comparator works on.
        if (parent instanceof ListProcessor<?>) {
          parentListProcessor = (ListProcessor<?>) parent;

          Type listItemReturnType =
            parentListProcessor.list().listItemReturnType();

          // An unknown item type leaves returnType null without adding a problem.
          if (listItemReturnType != null) {
            returnType =
              new JavaType(Comparator.class, false, listItemReturnType);
          }
        } else {
          // Any other parent is an error that names the ListProcessor interface the order must sit
          // under.
          AppException appException =
            EXPRESSIONSORTORDERExceptionCreator
              .EXPRESSION_MUST_BE_A_LIST_PROCESSOR(ListProcessor.class
                .getCanonicalName());
          validationProblemCollection
            .add(createProblem(appException, Severity.ERROR));
        }
      }

      return validationProblemCollection;
    }

    public void writeRuleDoc(ContentHandler contentHandler,
        DocumentationContext documentationContext) throws SAXException {

      // Writes one list item per sort key; the surrounding list is opened and closed by the
      // caller.
      for (Expression<?> sortitem : sortitems) {
        RuleDocUtility.startListItem(contentHandler);
        sortitem.writeRuleDoc(contentHandler, documentationContext);
        RuleDocUtility.endListItem(contentHandler);
      }

    }
  }

  /**
   * Sort item.
   */
  private static final class SortItem extends
      AbstractUnaryExpression<Comparator<? extends Object>> {

    /**
     * Direction
     */
    private static enum Direction {
      ASCENDING, DESCENDING
    }

    /**
     * Java type of comparable.
     */
    private static final JavaType COMPARABLE_TYPE =
      new JavaType(Comparable.class);

    /**
     * Java type of comparator.
     */
    private static final JavaType COMPARATOR_TYPE =
      new JavaType(Comparator.class);

    /**
     * Sort direction.
     */
    private Direction direction;

    /**
     * Compares two arguments.
     * 
     * @param lhs
     *          A value in the list.
     * @param rhs
     *          A value in the list.
     * @param direction
     *          Sort direction.
     * 
     * @return A negative integer, zero, or a positive integer as lhs is less
     *         than, equal to, or greater than rhs.
     */
    private static int compare(Object lhs, Object rhs, Direction direction) {

      // Compare.compare gives the ascending result; descending flips its sign, so if it returns -1
      // for (3, 5), descending returns 1 and puts 5 first.
      int comparisonResult = Compare.compare(lhs, rhs);
      switch (direction) {
        case ASCENDING:
          return comparisonResult;
        case DESCENDING:
          return 0 - comparisonResult;
        default:
          // The two enum constants are both handled above, so the current Direction values never
          // reach this branch.
          throw new AppRuntimeException(
            EXPRESSIONCOMPAREExceptionCreator
              .UNKNOWN_SORT_DIRECTION(direction.name()));
      }

    }

    public String definitionName() {

      return ELEMENT_SORTITEM;
    }

    @Override
    public boolean equals(Object obj) {

      if (this == obj) {
        return true;
      } else if (obj instanceof SortItem) {
        SortItem sortItem = (SortItem) obj;
        // Two sort items are equal when both the direction and the key expression match.
        return Equals.calculate(this.direction, sortItem.direction)
          && Equals.calculate(sortItem.childExpression(),
            this.childExpression());
      } else {
        return false;
      }

    }

    @Override
    protected Comparator<? extends Object> monitoredEvaluate(
      final EvaluationContext<?> evaluationContext) {

      // Direction is read from the field each time compare runs, not when the comparator is built.
      Comparator<Object> comparatorProvider = new Comparator<Object>() {

        public int compare(Object lhs, Object rhs) {

          // build a new evaluation context for lhs and rhs
          EvaluationContext<? extends RuleObject> lhsEvaluationContext =
            new EvaluationContext<RuleObject>(evaluationContext, lhs, null);
          // Each element becomes the object of its own child context of the caller's context, so
          // the key expression is evaluated against that element alone.
          EvaluationContext<? extends RuleObject> rhsEvaluationContext =
            new EvaluationContext<RuleObject>(evaluationContext, rhs, null);

          // The key expression runs twice per comparison, once for each side, so its cost
          // multiplies with the number of comparisons the sort makes.
          Object lhsValue =
            childExpression().evaluate(lhsEvaluationContext);

          Object rhsValue =
            childExpression().evaluate(rhsEvaluationContext);

          int comparisonResult =
            SortItem.compare(lhsValue, rhsValue, direction);
          return comparisonResult;
        }

      };
      return comparatorProvider;
    }

    @Override
    protected void readExpressionXML(LocatedElement xmlElement) {

      // read inherited child expressions
      super.readExpressionXML(xmlElement);

      // read mandatory settings
      {
        String directionString =
          xmlElement.getAttributeValue(ATTRIBUTE_DIRECTION);
        // Upper-casing makes the attribute case-insensitive: "descending" maps to DESCENDING. A
        // missing or any other value leaves the direction unset.
        Direction direction = null;
        if (directionString != null) {
          try {
            direction = Direction.valueOf(directionString.toUpperCase());
          } catch (IllegalArgumentException e) {
            // no such direction
          }
        }
        this.direction = direction;
      }
    }

    /**
     * Always the raw Comparator type, unlike SortOrder, which carries the list item type as a
     * parameter.
     */
    public JavaType returnType() {

      return COMPARATOR_TYPE;
    }

    @Override
    public ValidationProblemCollection
        validate(Map<String, RuleSet> ruleSetsMap) {

      // perform checks common to all rule items
      ValidationProblemCollection validationProblemCollection =
        super.validate(ruleSetsMap);

      // its mandatory attributes are set
      {
        // Catches a missing attribute and also an unrecognised value, since both leave direction
        // null after reading.
        if (direction == null) {
          validationProblemCollection
            .add(createMissingSettingProblem(ATTRIBUTE_DIRECTION));
        }
      }

      // numbers are accepted; any other value must be comparable
      {
        // Number keys skip the Comparable check; any other key type must be assignable to
        // Comparable.
        if (!CREOLENumber.NUMBER_TYPE
          .isAssignableFrom(this.childExpression().returnType())) {
          validationProblemCollection.add(expectReturnType(COMPARABLE_TYPE,
            this.childExpression()));
        }
      }

      return validationProblemCollection;
    }

    public void writeRuleDoc(ContentHandler contentHandler,
        DocumentationContext documentationContext) throws SAXException {

      SimpleContentHandler simpleContentHandler =
        new SimpleContentHandler(contentHandler);

      childExpression().writeRuleDoc(contentHandler, documentationContext);

      // Appends the lowercased direction after the key, e.g. "(descending)".
      simpleContentHandler.chars(" (");
      simpleContentHandler.chars(this.direction.name().toLowerCase());
      simpleContentHandler.chars(")");
    }
  }

  // the list to sort
  private ListExpression list;

  // the sort order
  private SortOrder sortorder;

  /**
   * Children are reported in a fixed order: the list first, then the sort order.
   */
  public List<Expression<?>> childExpressions() {

    List<Expression<?>> children = new ArrayList<Expression<?>>();

    children.add(this.list);
    children.add(this.sortorder);

    return Collections.unmodifiableList(children);
  }

  public String definitionName() {

    return XML_ELEMENT_NAME;
  }

  @Override
  public boolean equals(Object obj) {

    if (this == obj) {
      return true;
    } else if (obj instanceof Expression_sort) {
      Expression_sort expression_sort = (Expression_sort) obj;
      return Equals.calculate(expression_sort.list, this.list)
        && Equals.calculate(expression_sort.sortorder, this.sortorder);
    } else {
      return false;
    }

  }

  /**
   * Used by SortOrder.validate, through the ListProcessor interface, to find the item type of the
   * list being sorted.
   */
  public ListExpression list() {

    return this.list;
  }

  @Override
  protected List<? extends Object> monitoredEvaluate(
    EvaluationContext<?> evaluationContext) {

    // The evaluated collection is copied into a new ArrayList so sorting never changes the child's
    // own value, which may itself be unmodifiable.
    List<? extends Object> listValue =
      new ArrayList<Object>((Collection<?>) this.list.evaluate(evaluationContext));
    @SuppressWarnings("unchecked")
    Comparator<Object> comparator =
      (Comparator<Object>) this.sortorder.evaluate(evaluationContext);

    // Collections.sort is stable, so elements that the comparator ranks equal keep the order they
    // had in the source list.
    Collections.sort(listValue, comparator);

    // The sorted copy is returned read-only.
    return Collections.unmodifiableList(listValue);
  }

  @Override
  protected void readExpressionXML(LocatedElement xmlElement) {

    { // read list
      // The list is read directly by ListExpression.readXML, so its parent has to be set here by
      // hand.
      ListExpression list = new ListExpression();
      list.readXML(xmlElement.getChild("list"));
      this.list = list;
      this.list.setParent(this);
    }

    { // read sort order
      // The sort order is parsed through the injected parser; SortOrder's own readExpressionXML
      // reaches that same parser through this enclosing instance.
      this.sortorder = new SortOrder();
      this.expressionParser.readChildXml(this, this.sortorder,
        xmlElement.getChild(ELEMENT_SORTORDER));
    }
  }

  public Type returnType() {

    // Sorting keeps the elements unchanged, so the result has the same type as the list
    // expression.
    return list.returnType();
  }

  @Override
  public ValidationProblemCollection
      validate(Map<String, RuleSet> ruleSetsMap) {

    // perform checks common to all rule items
    ValidationProblemCollection validationProblemCollection =
      super.validate(ruleSetsMap);

    {
      // list is present
      if (list == null) {
        // readExpressionXML always assigns both fields, so these missing-setting problems appear
        // only if it never ran.
        validationProblemCollection
          .add(createMissingSettingProblem("list"));
      }

      // sort order is present
      if (this.sortorder == null) {
        validationProblemCollection
          .add(createMissingSettingProblem(ELEMENT_SORTORDER));
      }
    }

    return validationProblemCollection;
  }

  public void writeRuleDoc(ContentHandler contentHandler,
      DocumentationContext documentationContext) throws SAXException {

    SimpleContentHandler simpleContentHandler =
      new SimpleContentHandler(contentHandler);

    // The document shows "Sort:" over two entries: the list being sorted and, under "According to
    // the order:", one entry per sort key.
    RuleDocUtility.writeExpressionLine(contentHandler, documentationContext,
      this, "Sort:");

    RuleDocUtility.startList(contentHandler);

    {
      RuleDocUtility.startListItem(contentHandler);

      simpleContentHandler.chars("List:");
      RuleDocUtility.startList(contentHandler);
      {
        RuleDocUtility.startListItem(contentHandler);
        this.list.writeRuleDoc(contentHandler, documentationContext);
        RuleDocUtility.endListItem(contentHandler);
      }
      RuleDocUtility.endList(contentHandler);

      RuleDocUtility.endListItem(contentHandler);
    }

    {
      RuleDocUtility.startListItem(contentHandler);

      simpleContentHandler.chars("According to the order:");

      RuleDocUtility.startList(contentHandler);

      this.sortorder.writeRuleDoc(contentHandler, documentationContext);

      RuleDocUtility.endList(contentHandler);

      RuleDocUtility.endListItem(contentHandler);
    }

    RuleDocUtility.endList(contentHandler);
  }
}
