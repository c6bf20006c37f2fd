package norvora.creole.expression.plugin;

import norvora.creole.execution.EvaluationContext;
import norvora.creole.expression.Equals;
import norvora.creole.ruledoc.DocumentationContext;
import norvora.creole.ruledoc.RuleDocUtility;
import norvora.creole.ruleitem.AbstractUnaryExpression;
import norvora.creole.ruleitem.RuleSet;
import norvora.creole.type.JavaType;
import norvora.creole.type.Type;
import norvora.creole.validation.ValidationProblemCollection;
import norvora.creole.xml.LocatedElement;

import java.util.List;
import java.util.Map;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * List expressions evaluate a child expression returning a list,
 * optionally labelled with an alias.
 *
 */
public final class ListExpression
  extends AbstractUnaryExpression<List<?>> {

  /**
   * Optional XML attribute that labels the list in RuleDoc.
   */
  private static final String ATTRIBUTE_ALIAS = "alias";

  static final String ELEMENT_LIST = "list";

  /** An optional alias for the list */
  private String alias;

  /**
   * Construct the type.
   */
  public ListExpression() {

  }

  /**
   * @return The alias.
   *
   */
  public String alias() {

    return alias;
  }

  /**
   * @return The definition name.
   *
   */
  @Override
  public String definitionName() {

    return ELEMENT_LIST;
  }

  /**
   * Compare this expression to another expression.
   *
   * @param object The other expression.
   *
   * @return <code>true</code> if the expressions are the same.
   *
   */
  @Override
  public boolean equals(Object object) {

    if (object == this) {
      return true;
    }
    if (object instanceof ListExpression) {
      ListExpression listExpression = (ListExpression) object;
      // Both alias and child must match, so two lists that differ only in alias are not equal.
      return Equals.calculate(this.alias, listExpression.alias)
          && Equals.calculate(this.childExpression(),
            listExpression.childExpression());
    }
    return false;
  }

  /**
   * Get the return type of the list item in this list.
   *
   * @return The return type of the list item in this list.
   **/
  Type listItemReturnType() {

    Type itemType = childExpression().returnType();
    // Null means the item type is unknown, for example when the child's type is not a plain Java
    // type.
    if (!(itemType instanceof JavaType)) {
      return null;
    }
    // The item type must be a Java List type.
    JavaType itemJavaType = (JavaType) itemType;
    // A child whose Java class is not a List also gives null rather than an error; validate
    // reports that case.
    if (!List.class.isAssignableFrom(itemJavaType.getJavaClass())) {
      return null;
    }
    // Return the first parameter of the java list type.
    return (Type) itemJavaType.getParameters().get(0);
  }

  /**
   * Evaluate the list expression.
   *
   * @param context The expression context.
   *
   * @return The list.
   *
   */
  @Override
  public List<?> monitoredEvaluate(EvaluationContext<?> context) {

    // Evaluate the child expression.
    List<?> result = (List<?>) childExpression().evaluate(context);
    // A child value that isn't a List fails the cast above with ClassCastException, since
    // validation checks only the declared type.
    return result;
  }

  /**
   * Read in the list attributes.
   *
   * @param xmlElement The XML input.
   *
   */
  @Override
  protected void readExpressionXML(LocatedElement xmlElement) {

    // The superclass reads the child expression before the alias is read.
    super.readExpressionXML(xmlElement);

    // The alias is optional.
    String alias = xmlElement.getAttributeValue(ATTRIBUTE_ALIAS);
    // May be null; equals and writeRuleDoc both allow for that.
    this.alias = alias;
  }

  /**
   * @return The return type.
   *
   */
  @Override
  public Type returnType() {

    // Null when the item type is unknown; otherwise a List of the item type, rebuilt on each call.
    return
      (listItemReturnType() == null) ? null
          : new JavaType(List.class, true, listItemReturnType());
  }

  /**
   * Validate the list expression.
   *
   * @param ruleSetsMap The parent rule sets.
   *
   * @return Any problems found.
   *
   */
  @Override
  public ValidationProblemCollection validate(
    Map<String, RuleSet> ruleSetsMap) {

    ValidationProblemCollection problems =
      super.validate(ruleSetsMap);

    // The child expression must be a list.
    problems.add(
      expectReturnType(new JavaType(List.class), childExpression()));

    return problems;
  }

  /**
   * Write this element as RuleDoc.
   *
   * @param xmlContentHandler The XML content handler.
   *
   * @throws SAXException If problems happen writing to the content
   * handler.
   *
   */
  @Override
  public void writeRuleDoc(ContentHandler xmlContentHandler,
    DocumentationContext context)
    throws SAXException {

    // Write the alias if it is defined.
    if (alias != null) {
      // The alias line comes before the child's own RuleDoc, so it reads as a label, for example
      // "children: ".
      RuleDocUtility.writeExpressionLine(xmlContentHandler, context,
          this, alias + ": ");
    }

    // Write the child expression.
    childExpression().writeRuleDoc(xmlContentHandler, context);
  }
}
