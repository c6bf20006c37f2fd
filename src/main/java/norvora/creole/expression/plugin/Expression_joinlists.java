package norvora.creole.expression.plugin;

import norvora.creole.execution.EvaluationContext;
import norvora.creole.expression.Equals;
import norvora.creole.ruledoc.DocumentationContext;
import norvora.creole.ruledoc.RuleDocUtility;
import norvora.creole.ruleitem.AbstractListProcessor;
import norvora.creole.ruleitem.RuleSet;
import norvora.creole.type.JavaType;
import norvora.creole.type.Type;
import norvora.creole.validation.ValidationProblemCollection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * 
 * 
 * Expression that creates a list from the contents of the list of lists evaluated 
 * from its child [expression]
 */
final class Expression_joinlists
  extends AbstractListProcessor<List<? extends Object>> {

  static final String XML_ELEMENT_NAME = "joinlists";

  /**
   * Joins the given collections into a single list, in iteration order.
   */
  private static <ITEM> List<? extends ITEM> calculate(
    final Iterable<? extends Collection<? extends ITEM>> list) {

    // A new list is built each time and the inputs are left unchanged. Order and duplicates are
    // kept, and an empty outer iterable gives an empty list.
    final List<ITEM> result = new ArrayList<ITEM>();
    for (final Collection<? extends ITEM> collection : list) {
      // A null inner collection fails here, because ArrayList.addAll rejects null.
      result.addAll(collection);
    }
    return result;
  }

  private JavaType returnType;

  /**
   * {@inheritDoc}
   */
  public String definitionName() {

    return XML_ELEMENT_NAME;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean equals(Object obj) {

    if (this == obj) {
      return true;
    } else if (obj instanceof Expression_joinlists) {
      Expression_joinlists expression_joinlists =
        (Expression_joinlists) obj;
      // Equality compares only the child expression; returnType is not compared.
      return Equals.calculate(
        expression_joinlists.childExpression(), childExpression());
    }
    return false;
  }

  @Override
  protected List<? extends Object> monitoredEvaluate(
    EvaluationContext<?> evaluationContext) {

    // childValue has an iterable of lists
    final Iterable<? extends List<?>> childValue =
      (Iterable<? extends List<?>>) childExpression()
        .evaluate(evaluationContext);

    // join the lists
    final List<? extends Object> result = calculate(childValue);

    return result;
  }

  /**
   * {@inheritDoc}
   */
  public JavaType returnType() {

    return this.returnType;
  }

  @Override
  public ValidationProblemCollection validate(
    Map<String, RuleSet> ruleSetsMap) {

    final ValidationProblemCollection validationProblemCollection =
      super.validate(ruleSetsMap);

    // reset result type
    this.returnType = null;

    // the child expression must return a list of lists
    validationProblemCollection.add(expectReturnType(
      new JavaType(List.class, true, new JavaType(List.class)),
      childExpression()));

    // return if we have a problem
    if (validationProblemCollection.containsErrors()) {
      // The casts and get(0) calls below depend on this list-of-lists check having passed.
      return validationProblemCollection;
    }

    // by now our child expression is a list of lists
    // and the result type of this list must
    // be a list in its parameter type

    final Type childReturnType =
      childExpression().returnType();

    // return if the child return type is null
    if (childReturnType == null) {
      // With no child type, the return type stays null even though validation passed.
      return validationProblemCollection;
    }

    // calculate the return type based on the child expression type resolved
    // item type
    final JavaType childReturnJavaType =
      (JavaType) childReturnType;

    // The first type parameter is the inner list type. For example, List of List of Number gives
    // List of Number here.
    final Type childReturnListType =
      childReturnJavaType.getParameters().get(0);

    final JavaType childReturnListJavaType =
      (JavaType) childReturnListType;

    // This is the item type of the inner lists, Number in that example, which becomes the item
    // type of the joined list.
    final Type childInnerType =
      childReturnListJavaType.getParameters().get(0);

    // wrap this type in a list (it will have the same parameter types
    // as the child expression that is a list-of-lists)
    this.returnType = new JavaType(List.class, true, childInnerType);

    return validationProblemCollection;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void writeRuleDoc(ContentHandler handler,
    DocumentationContext documentationContext) throws SAXException {

    RuleDocUtility.writeExpressionLine(handler,
      documentationContext, this, "Join together the lists within:");
    RuleDocUtility.startList(handler);
    RuleDocUtility.startListItem(handler);
    childExpression().writeRuleDoc(handler, documentationContext);
    RuleDocUtility.endListItem(handler);
    RuleDocUtility.endList(handler);
  }
}
