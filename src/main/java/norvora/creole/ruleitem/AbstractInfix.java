package norvora.creole.ruleitem;

import com.google.inject.Inject;

import norvora.creole.message.ABSTRACTINFIX;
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
 * Abstract class for infix expressions
 *
 * @param <ARGUMENTS_VALUE>
 *          Type of value that is acted on by this expression
 * @param <RETURN_VALUE>
 *          The type of value returned by this expression.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public abstract class AbstractInfix<ARGUMENTS_VALUE, RETURN_VALUE> extends
  AbstractExpression<RETURN_VALUE> {

  /**
   * The expression parsing factory
   */
  @Inject
  private ExpressionParser expressionParser;

  /**
   * The expression on the left-hand side of the operator.
   */
  private Expression<?> lhs;

  /**
   * The expression on the right-hand side of the operator.
   */
  private Expression<?> rhs;

  /**
   * Default constructor for subclasses.
   */
  protected AbstractInfix() {
    // Members are injected in the constructor, so expressionParser is set even for instances
    // created with new, before readXML needs it.
    GuiceWrapper.getInjector().injectMembers(this);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public List<Expression<?>> childExpressions() {
    // Always returns two entries, lhs then rhs, and either may be null if readXML has not run.
    List<Expression<?>> children = new ArrayList<Expression<?>>();
    children.add(lhs);
    children.add(rhs);
    return Collections.unmodifiableList(children);
  }

  /**
   * @return the lhs expression in the operator
   */
  protected Expression<?> lhs() {
    return lhs;
  }

  /**
   * {@inheritDoc}
   *
   * <p>
   * Reads the lhs and rhs expressions from the first two non-annotation child
   * elements.
   */
  @Override
  protected void readExpressionXML(LocatedElement xmlElement) {
    AnnotatedElement annotatedElement =
      new AnnotatedElement(xmlElement);
    List<LocatedElement> childElements =
      annotatedElement.nonAnnotationChildElements();
    // Annotation children are skipped. The first remaining element becomes lhs and the second rhs,
    // and any further elements are ignored. With fewer than two, List.get throws
    // IndexOutOfBoundsException.
    lhs = expressionParser.get(this, childElements.get(0));
    rhs = expressionParser.get(this, childElements.get(1));
  }

  /**
   * @return the rhs expression in the operator
   */
  protected Expression<?> rhs() {
    return rhs;
  }

  /**
   * {@inheritDoc}
   *
   * <p>
   * This implementation ensures the {@link #lhs} and {@link #rhs} fields are
   * set.
   */
  @Override
  public ValidationProblemCollection validate(Map<String, RuleSet> ruleSetsMap) {

    ValidationProblemCollection validationProblemCollection =
      super.validate(ruleSetsMap);

    // Both sides are checked independently, so when both are missing two separate problems are
    // reported.
    if (lhs == null) {
      validationProblemCollection.add(
        createMissingSettingProblem(ABSTRACTINFIX.ERR_LHS_EXPRESSION.getMessageText()));
    }

    if (rhs == null) {
      validationProblemCollection.add(
        createMissingSettingProblem(ABSTRACTINFIX.ERR_RHS_EXPRESSION.getMessageText()));
    }

    return validationProblemCollection;
  }
}
