package norvora.creole.ruleitem;

import norvora.creole.execution.EvaluationContext;
import norvora.creole.validation.Severity;
import norvora.creole.validation.ValidationLevel;
import norvora.creole.validation.ValidationProblem;
import norvora.creole.validation.ValidationProblemCollection;
import norvora.creole.xml.LocatedElement;
import norvora.util.exception.AppException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.List;
import java.util.Map;

/**
 * Attributes of a rule class.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public interface InternalRuleAttribute extends RuleAttribute,
  ExpressionContainer<Object> {

  /**
   * Adds an expression to the set of expressions referencing this attribute.
   *
   * @param expression
   *          referencing expression.
   */
  public void addReference(final Expression<?> expression);

  /**
   * Creates a {@code ValidationProblem} object attached to this rule item.
   *
   * @param appException
   *          The {@code AppException} message describing the problem.
   * @param severity
   *          The severity of the problem.
   *
   * @return The created validation problem.
   */
  @Override
  public ValidationProblem createProblem(AppException appException,
    Severity severity);

  /**
   * @return The declared type of this attribute.
   */
  public TypeResolver declaredType();

  /**
   * @return The value of the evaluated expression associated with this rule
   *         attribute at the given evaluation context.
   *
   * @param evaluationContext
   *          The context in which the expression is evaluated.
   */
  @Override
  public Object evaluate(EvaluationContext<?> evaluationContext);

  /**
   * {@inheritDoc}
   *
   */
  @Override
  public InternalRuleClass owningClass();

  /**
   * Reads the attribute from the XML element.
   *
   * @param xmlElement
   *          The element to read attribute data from.
   * @param index
   *          The attribute index therefore making it unique in the rule class.
   * @param validationLevel
   *          The level we validate this read.
   *
   */
  public void readXml(LocatedElement xmlElement, Integer index,
    ValidationLevel validationLevel);

  /**
   * Performs (inter-rule-component) type resolution on this attribute and all
   * its children.
   *
   * @param ruleSetsMap
   *          The rule sets for the current data dictionary
   * @param resolveRuleSetTypes
   *          - if <tt>true</tt> then also resolve the types
   *          of the expressions in the rules sets
   *          reachable from this class/package/involved in
   *          this rule attribute.
   *
   * @return The list of type resolution problems.
   */
  public ValidationProblemCollection resolveType(Map<String, RuleSet> ruleSetsMap,
    boolean resolveRuleSetTypes);

  /**
   * Sets the annotations
   *
   * @param annotations
   *          The annotations
   */
  public void setAnnotations(List<? extends RuleItemAnnotation> annotations);

  /**
   * Sets the derivation expression of this rule attribute.
   *
   * @param expression
   *          the new derivation expression
   */
  public void setDerivation(Expression<?> expression);

  /**
   * Sets the initialization index of this attribute.
   *
   * @param initializationIndex
   *          the initialization index
   */
  public void setInitializationIndex(Integer initializationIndex);

  /**
   * The name of this rule attribute.
   *
   * @param name
   *          the name.
   */
  public void setName(String name);

  /**
   * Records the attribute that this attribute is overriding.
   *
   * @param overriddenAttribute
   *          The overridden attribute.
   */
  public void setOverridesAttribute(InternalRuleAttribute overriddenAttribute);

  /**
   * Sets the rule class that owns this attribute.
   *
   * @param owningRuleClass
   *          The owning rule class.
   */
  public void setOwningRuleClass(InternalRuleClass owningRuleClass);

  /**
   * Sets the type of this attribute.
   *
   * @param type
   *          the type
   */
  public void setType(TypeResolver type);

  /**
   * Validates all annotations of this rule attribute and of its derivation
   * expression, if present.
   *
   * @param ruleSetsMap
   *          The rule sets for the current data dictionary
   *
   * @return The list of validation problems.
   */
  public ValidationProblemCollection validateAllAnnotations(Map<String, RuleSet> ruleSetsMap);

}
