package norvora.creole.expression.plugin;

import norvora.creole.execution.EvaluationContext;
import norvora.creole.expression.Equals;
import norvora.creole.message.impl.EXPRESSIONCURRENTExceptionCreator;
import norvora.creole.ruledoc.DocumentationContext;
import norvora.creole.ruledoc.RuleDocUtility;
import norvora.creole.ruleitem.AbstractExpression;
import norvora.creole.ruleitem.Expression;
import norvora.creole.ruleitem.ExpressionContainer;
import norvora.creole.ruleitem.ListProcessor;
import norvora.creole.ruleitem.RuleSet;
import norvora.creole.type.JavaType;
import norvora.creole.type.Type;
import norvora.creole.validation.Severity;
import norvora.creole.validation.ValidationProblemCollection;
import norvora.creole.xml.LocatedElement;
import norvora.creole.xml.SimpleContentHandler;
import norvora.util.exception.AppException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Expression implementation which represents the current object within a
 * list.
 */
final class Expression_current extends AbstractExpression<Object> {

  /**
   * Element name associated with the <code>alias</code> attribute.
   */
  private static final String ATTRIBUTE_ALIAS = "alias";

  /**
   * XML element name associated with this expression.
   */
  static final String XML_ELEMENT_NAME = "current";

  /**
   * Alias associated with list content.
   */
  private String alias;

  /**
   * Reference type associated with list content.
   */
  private Type referenceToType;

  /**
   * Checks for the equality between this and the specified
   * <code>ListExpression</code>.
   *
   * @param list The list whose alias is to be check for equality.
   *
   * @return <code>true</code> if the aliases are equal : <br>
   *         <code>false</code> otherwise.
   */
  private boolean aliasEqual(final ListExpression list) {

    String listAlias = list.alias();

    return Equals.calculate(this.alias, listAlias);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public List<Expression<?>> childExpressions() {

    // This expression has no children; a new list is returned on each call.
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

    if (this == obj) {

      return true;

    } else if (obj instanceof Expression_current) {

      // Cast the item object to an Expression_current
      Expression_current expression_current = (Expression_current) obj;

      // Check member variables
      return Equals.calculate(expression_current.alias, this.alias);
    } else {
      return false;
    }
  }

  /**
   * Finds and returns the list expression which references the current
   * object.
   *
   * @return The required <code>ListExpression</code>.
   */
  private ListExpression getList() {

    Expression<?> expression = this;
    // Walks up from this expression itself. The first enclosing list processor whose list alias
    // matches wins, so with nested lists the innermost match is used.
    while (expression != null) {

      if (expression instanceof ListProcessor) {

        ListProcessor<?> listProcessor = (ListProcessor<?>) expression;
        ListExpression listExpression = listProcessor.list();

        // Check the aliases (will matter on nested lists)
        if (aliasEqual(listExpression)) {
          return listExpression;
        }
      }

      ExpressionContainer<?> parent = expression.getParent();

      // The walk stops at the first parent that is not an expression, such as a rule attribute,
      // and returns null.
      if (parent instanceof Expression<?>) {

        expression = (Expression<?>) parent;

      } else {
        expression = null;
      }
    }
    return null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected Object monitoredEvaluate(
      final EvaluationContext<?> evaluationContext) {

    // At run time the item is looked up by alias alone. Validation is what ensures an enclosing
    // list exists.
    return evaluationContext.current(this.alias);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void readExpressionXML(final LocatedElement xmlElement) {

    // Read the Attribute value
    final String Alias = xmlElement.getAttributeValue(ATTRIBUTE_ALIAS);
    this.alias = Alias;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Type returnType() {

    return referenceToType;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ValidationProblemCollection validate(
      final Map<String, RuleSet> ruleSetsMap) {

    final ValidationProblemCollection problemCollection = super
        .validate(ruleSetsMap);

    // Reset retrieval type in event of early return
    this.referenceToType = null;

    // Locate the enclosing List Expression
    final ListExpression list = getList();

    // Check if the current element is part of a defined list?
    if (list == null) {

      if (this.alias != null) {

        final AppException appException = EXPRESSIONCURRENTExceptionCreator
            .EXPRESSION_MUST_BE_NESTED_WITHIN_LIST_ITEM_EXPRESSION_WITH_ALIAS(
                this.alias);
        problemCollection.add(createProblem(appException, Severity.ERROR));
        return problemCollection;

      } else {

        final AppException appException = EXPRESSIONCURRENTExceptionCreator
            .EXPRESSION_MUST_BE_NESTED_WITHIN_LIST_ITEM_EXPRESSION();
        problemCollection.add(createProblem(appException, Severity.ERROR));
        return problemCollection;
      }
    }

    // Validate against the defined list
    // Check if the list returns a value?
    final Type listReturnType = list.returnType();

    // An unknown list type adds no problem here and leaves referenceToType null.
    if (listReturnType == null) {
      return problemCollection;
    }

    // Can the list return a java list type?
    if (!(listReturnType instanceof JavaType)
        || (!Iterable.class.isAssignableFrom(
            ((JavaType) listReturnType).getJavaClass()))) {

      // Report on the invalid return
      AppException appExceptionExpressionList = EXPRESSIONCURRENTExceptionCreator
          .LIST_DOES_NOT_RETURN_ITERABLE_OBJECT("list",
              XML_ELEMENT_NAME, "list");
      problemCollection.add(
          list.createProblem(appExceptionExpressionList, Severity.ERROR));

      // Report on the unknown reference type
      AppException appException = EXPRESSIONCURRENTExceptionCreator
          .LIST_DOES_NOT_RETURN_ITERABLE_OBJECT("list",
              XML_ELEMENT_NAME, "list");
      problemCollection.add(createProblem(appException, Severity.ERROR));
      return problemCollection;
    }

    // Return pass type
    final Type listItemReturnType = ((JavaType) listReturnType)
        .getParameters().get(0);

    if (listItemReturnType == null) {
      return problemCollection;
    }

    // Pass validation, capture return type
    this.referenceToType = listItemReturnType;
    return problemCollection;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void writeRuleDoc(final ContentHandler contentHandler,
      final DocumentationContext context) throws SAXException {

    SimpleContentHandler simpleContentHandler = new SimpleContentHandler(
        contentHandler);
    // Gives, for example, "(List item p: " for alias p. It needs referenceToType, which only
    // successful validation sets.
    RuleDocUtility.writeExpressionLine(contentHandler, context, this, "(List item"
        + (this.alias == null ? "" : " " + this.alias) + ": ");

    referenceToType.writeRuleDocType(contentHandler, context);
    simpleContentHandler.chars(")");
  }
}
