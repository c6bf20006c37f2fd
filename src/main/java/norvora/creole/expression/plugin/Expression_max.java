/*
 * Reduces the value of its single child expression to its largest member by handing it to
 * Max.calculate. The child is checked in validate, which requires it to return a List; the item
 * type of that list is then passed through Expression_compare.toComparableType to become this
 * expression's return type. returnType() answers null until validate has got that far. Rule
 * documentation writes a heading line and then the child's documentation inside a list.
 */
package norvora.creole.expression.plugin;

import norvora.creole.execution.EvaluationContext;
import norvora.creole.expression.Equals;
import norvora.creole.expression.Max;
import norvora.creole.message.impl.EXPRESSIONMAXExceptionCreator;
import norvora.creole.ruledoc.DocumentationContext;
import norvora.creole.ruledoc.RuleDocUtility;
import norvora.creole.ruleitem.AbstractListProcessor;
import norvora.creole.ruleitem.RuleSet;
import norvora.creole.type.JavaType;
import norvora.creole.type.Type;
import norvora.creole.validation.Severity;
import norvora.creole.validation.ValidationProblemCollection;
import norvora.util.exception.AppException;

import java.util.List;
import java.util.Map;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 *
 * Expression that computes the maximum value in a list.
 */
final class Expression_max
  extends AbstractListProcessor<Object> {

  static final String XML_ELEMENT_NAME =
    "max";

  private Type returnType;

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
    } else if (obj instanceof Expression_max) {
      Expression_max expression_max = (Expression_max) obj;
      return Equals.calculate(
        expression_max.childExpression(), childExpression());
    }
    return false;
  }

  @Override
  protected Object monitoredEvaluate(EvaluationContext<?> evaluationContext) {

    // The cast is unchecked; it relies on validation having required a List-returning child.
    final Iterable<? extends Object> childValue =
      (Iterable<? extends Object>) childExpression().evaluate(
        evaluationContext);

    final Object result =
      Max.calculate(childValue);

    return result;
  }

  /**
   * {@inheritDoc}
   */
  public Type returnType() {

    return this.returnType;
  }

  @Override
  public ValidationProblemCollection validate(
    Map<String, RuleSet> ruleSetsMap) {

    ValidationProblemCollection validationProblemCollection =
      super.validate(ruleSetsMap);

    // Cleared before any check so that a validation which stops early leaves no type from an
    // earlier run.
    this.returnType = null;

    /*
     * the child expression must return a list.
     */
    validationProblemCollection.add(expectReturnType(new JavaType(
      List.class), childExpression()));

    // Any error, including those from super.validate on the child, stops here, so the item type
    // below is only read from a child that was found to return a list.
    if (validationProblemCollection.containsErrors()) {
      return validationProblemCollection;
    }

    // work out calculation return type

    final JavaType listReturnType =
      (JavaType) childExpression().returnType();

    if (listReturnType != null) {

      // The first type parameter is taken as the item type: a child of type List<Integer> gives
      // Integer here.
      final Type listItemReturnType =
        listReturnType.getParameters().get(0);

      // coerce
      this.returnType =
        Expression_compare.toComparableType(listItemReturnType);

      // if item cannot be converted then report an error.

      if (this.returnType == null) {

        // A null from toComparableType means the item type has no comparable form, so an error
        // carrying the item type's Java code is recorded and the return type stays null.
        AppException appException =
          EXPRESSIONMAXExceptionCreator.INCOMPARABLE_CHILD_LIST_TYPES(listItemReturnType
            .toJavaCode());

        validationProblemCollection
          .add(createProblem(appException, Severity.ERROR));
      }
    }

    return validationProblemCollection;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void writeRuleDoc(ContentHandler handler,
    DocumentationContext documentationContext) throws SAXException {

    RuleDocUtility.writeExpressionLine(handler,
      documentationContext, this, "Maximum of:");
    RuleDocUtility.startList(handler);
    childExpression().writeRuleDoc(handler, documentationContext);
    RuleDocUtility.endList(handler);
  }
}
