package norvora.creole.ruleitem;

import com.google.inject.Inject;

import norvora.creole.message.ABSTRACTUNARYEXPRESSION;
import norvora.creole.parser.ExpressionParser;
import norvora.creole.validation.ValidationProblemCollection;
import norvora.creole.xml.AnnotatedElement;
import norvora.creole.xml.LocatedElement;
import norvora.util.persistence.GuiceWrapper;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Abstract base class for all unary operators.
 *
 * @param <RETURN_VALUE>
 *          The type of value returned by this expression.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public abstract class AbstractUnaryExpression<RETURN_VALUE> extends
  AbstractExpression<RETURN_VALUE> {

  /**
   * The child expression that this unary expression operates on.
   */
  private Expression<?> childExpression = null;

  /**
   * The expression parser instance
   */
  @Inject
  private ExpressionParser expressionParser;

  /**
   * Creates a new expression
   */
  protected AbstractUnaryExpression() {
    // Members are injected in the constructor so expressionParser is available before readXML
    // runs.
    GuiceWrapper.getInjector().injectMembers(this);
  }

  /**
   * @return The child expression that this unary expression operates on.
   */
  public Expression<?> childExpression() {
    // This is null until readXML has run; validate reports that case.
    return childExpression;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public List<Expression<?>> childExpressions() {
    List<Expression<?>> childExpressions = new ArrayList<Expression<?>>();
    // When no child has been read, the list is empty rather than holding a null, unlike
    // AbstractInfix, which always returns two entries.
    if (childExpression != null) {
      childExpressions.add(childExpression);
    }
    return Collections.unmodifiableList(childExpressions);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void readExpressionXML(LocatedElement xmlElement) {
    AnnotatedElement annotatedElement = new AnnotatedElement(xmlElement);
    // Only the first non-annotation child is used; any later child elements are ignored.
    childExpression =
      expressionParser.get(this, annotatedElement.firstNonAnnotationChildElement());
  }

  /**
   * {@inheritDoc}
   *
   * <p>
   * Ensures that the child expression exists.
   */
  @Override
  public ValidationProblemCollection validate(Map<String, RuleSet> ruleSetsMap) {
    ValidationProblemCollection validationProblemCollection =
      super.validate(ruleSetsMap);
    // A missing child is reported as a missing setting, on top of any parent problem from the
    // superclass.
    if (childExpression == null) {
      validationProblemCollection.add(createMissingSettingProblem(ABSTRACTUNARYEXPRESSION.ERR_CHILD_EXPRESSION.getMessageText()));
    }
    return validationProblemCollection;
  }
}
