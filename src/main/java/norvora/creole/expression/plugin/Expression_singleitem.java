package norvora.creole.expression.plugin;

import norvora.creole.execution.EvaluationContext;
import norvora.creole.expression.Equals;
import norvora.creole.message.EXPRESSIONSINGLEITEM;
import norvora.creole.ruledoc.DocumentationContext;
import norvora.creole.ruledoc.RuleDocUtility;
import norvora.creole.ruleitem.AbstractUnaryExpression;
import norvora.creole.ruleitem.RuleSet;
import norvora.creole.type.JavaType;
import norvora.creole.type.Type;
import norvora.creole.validation.ValidationProblemCollection;
import norvora.creole.xml.LocatedElement;
import norvora.util.exception.AppRuntimeException;

import java.util.List;
import java.util.Map;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Gets the single item from within a list.
 *
 */
final class Expression_singleitem extends AbstractUnaryExpression<Object> {

  static final String XML_ELEMENT_NAME = "singleitem";

  /**
   * The name of the attribute which specifies what option to take if the list
   * is empty.
   */
  private final static String ATTRIBUTE_ON_EMPTY = "onEmpty";

  /**
   * The name of the attribute which specifies what option to take if the list
   * contains more than one item.
   */
  private final static String ATTRIBUTE_ON_MULTIPLE = "onMultiple";

  /**
   * The options to take if the list is empty.
   */
  private enum OnEmptyOption {
    error, returnNull
  };

  /**
   * The options to take if the list contains more than one item.
   */
  private enum OnMultipleOption {
    error, returnFirst, returnLast, returnNull
  };

  /**
   * The option to take if the list is empty.
   */
  private OnEmptyOption onEmptyOption;

  /**
   * The option to take if the list contains more than one item.
   */
  private OnMultipleOption onMultipleOption;

  /**
   * The return type of this expression.
   */
  private Type returnType;

  /**
   * Calculate the item in the list.
   * 
   * @param <ITEM>
   *          the type of the items in the list.
   * @param list
   *          is evaluation of the heritage list.
   * @param onEmptyOption
   *          the option to take if the list is empty.
   * @param onMultipleOption
   *          the option to take if the list contains more than one item.
   * @return the single item from the list.
   */
  private static <ITEM> ITEM calculate(List<? extends ITEM> list,
      OnEmptyOption onEmptyOption, OnMultipleOption onMultipleOption) {

    // Only the size picks the branch: an empty list goes to onEmpty, a one-item list always
    // returns that item whatever the options say, and two or more items go to onMultiple.
    switch (list.size()) {
      case 0:
        switch (onEmptyOption) {
          case returnNull:
            return null;
          // Every option other than returnNull, which here means error, throws the items-not-found
          // message.
          default:
            throw new AppRuntimeException(
              EXPRESSIONSINGLEITEM.ITEMS_NOT_FOUND_IN_LIST);
        }
      case 1:
        return list.get(0);
      default:
        switch (onMultipleOption) {
          case returnNull:
            return null;
          case returnFirst:
            return list.get(0);
          case returnLast:
            // returnLast takes index size - 1, so a three-item list returns the item at index 2.
            return list.get(list.size() - 1);
          // Reached only for the error option, which throws the more-than-one-item message.
          default:
            throw new AppRuntimeException(
              EXPRESSIONSINGLEITEM.MORE_THAN_ONE_ITEM_FOUND_IN_LIST);
        }
    }

  }

  /** {@inheritDoc} */
  public String definitionName() {

    return XML_ELEMENT_NAME;
  }

  /** {@inheritDoc} */
  @Override
  public boolean equals(Object obj) {

    if (this == obj) {
      return true;
    } else if (obj instanceof Expression_singleitem) {
      Expression_singleitem expression_singleitem =
        (Expression_singleitem) obj;
      // Two single-item expressions are equal only when both options and the child expression all
      // match.
      return Equals.calculate(this.onEmptyOption,
        expression_singleitem.onEmptyOption)
          && Equals.calculate(this.onMultipleOption,
            expression_singleitem.onMultipleOption)
          && Equals.calculate(expression_singleitem.childExpression(),
            this.childExpression());
    } else {
      return false;
    }

  }

  /** {@inheritDoc} */
  @Override
  protected Object monitoredEvaluate(EvaluationContext<?> evaluationContext) {

    /**
     * Heritage list
     */
    List<?> childValue =
      (List<?>) childExpression().evaluate(evaluationContext);

    /**
     * Calculate result
     */
    Object result = calculate(childValue, onEmptyOption, onMultipleOption);

    return result;
  }

  /** {@inheritDoc} */
  @Override
  protected void readExpressionXML(LocatedElement xmlElement) {

    super.readExpressionXML(xmlElement);

    {
      String onEmptyString = xmlElement.getAttributeValue(ATTRIBUTE_ON_EMPTY);
      OnEmptyOption onEmptyOption;
      // Enum.valueOf is case-sensitive and throws for an unknown name, so the attribute must spell
      // a constant exactly, such as returnNull or returnFirst.
      onEmptyOption =
        onEmptyString == null ? null : OnEmptyOption.valueOf(onEmptyString);

      String onMultipleString =
        xmlElement.getAttributeValue(ATTRIBUTE_ON_MULTIPLE);
      OnMultipleOption onMultipleOption;
      onMultipleOption =
        onMultipleString == null ? null : OnMultipleOption
          .valueOf(onMultipleString);

      // Both fields are assigned only after both values parse, so a bad onMultiple value leaves
      // neither option set.
      this.onEmptyOption = onEmptyOption;
      this.onMultipleOption = onMultipleOption;
    }
  }

  /** {@inheritDoc} */
  public Type returnType() {

    return returnType;
  }

  /** {@inheritDoc} */
  @Override
  public ValidationProblemCollection validate(Map<String, RuleSet> ruleSetsMap) {

    ValidationProblemCollection validationProblemCollection =
      super.validate(ruleSetsMap);

    {
      // Cleared first so a failed validation never leaves a type from an earlier run.
      returnType = null;
    }

    if (onEmptyOption == null) {
      validationProblemCollection
        .add(createMissingSettingProblem(ATTRIBUTE_ON_EMPTY));
    }
    if (onMultipleOption == null) {
      validationProblemCollection
        .add(createMissingSettingProblem(ATTRIBUTE_ON_MULTIPLE));
    }

    // Missing options stop validation before the child's type is checked.
    if (validationProblemCollection.containsErrors()) {
      return validationProblemCollection;
    }

    validationProblemCollection.add(expectReturnType(new JavaType(List.class),
      childExpression()));

    if (validationProblemCollection.containsErrors()) {
      return validationProblemCollection;
    }

    {
      Type childReturnType = childExpression().returnType();

      if (childReturnType != null) {
        JavaType childReturnJavaType = (JavaType) childReturnType;

        // The item type is the first type parameter of the child's List type, so List<Number>
        // gives Number. The cast relies on the List check above having passed.
        returnType = childReturnJavaType.getParameters().get(0);
      }
    }

    return validationProblemCollection;
  }

  /** {@inheritDoc} */
  public void writeRuleDoc(ContentHandler contentHandler,
      DocumentationContext documentationContext) throws SAXException {

    // Uses the option names as they are, so both options must be set before rule documentation is
    // written.
    RuleDocUtility.writeExpressionLine(contentHandler, documentationContext,
      this, "Get a single item (if empty, " + onEmptyOption.name()
        + ";  if more than one found " + onMultipleOption.name()
        + ") from :");

    RuleDocUtility.startList(contentHandler);
    childExpression().writeRuleDoc(contentHandler, documentationContext);
    RuleDocUtility.endList(contentHandler);
  }
}
