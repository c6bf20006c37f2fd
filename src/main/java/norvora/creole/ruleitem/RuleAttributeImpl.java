package norvora.creole.ruleitem;

import com.google.inject.Inject;

import norvora.creole.calculator.AbstractCalculator;
import norvora.creole.calculator.CalculationException;
import norvora.creole.calculator.Calculator;
import norvora.creole.execution.EvaluationContext;
import norvora.creole.expression.plugin.Expression_specified;
import norvora.creole.message.impl.ABSTRACTRULEITEMExceptionCreator;
import norvora.creole.parser.ExpressionParser;
import norvora.creole.ruledoc.DocumentationContext;
import norvora.creole.type.Type;
import norvora.creole.type.TypeContainer;
import norvora.creole.type.TypeResolverFactory;
import norvora.creole.validation.RuleSetNotFoundException;
import norvora.creole.validation.Severity;
import norvora.creole.validation.TypeResolutionException;
import norvora.creole.validation.ValidationLevel;
import norvora.creole.validation.ValidationProblemCollection;
import norvora.creole.xml.LocatedElement;
import norvora.util.exception.AppException;
import norvora.util.exception.UnimplementedException;
import norvora.util.persistence.GuiceWrapper;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * An attribute of a rule class, read from XML. It is initialized (non-null index, derivation an
 * Expression_specified), derived (parsed derivation) or abstract (null derivation).
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public final class RuleAttributeImpl extends AbstractRuleItem implements
InternalRuleAttribute, TypeContainer {

  private static final String ATTRIBUTE_NAME = "name";

  private static final String ELEMENT_ABSTRACT = "abstract";

  private static final String ELEMENT_DERIVATION = "derivation";

  private static final String ELEMENT_TYPE = "type";

  @Override
  public void setInitializationIndex(final Integer value) {
    initializationIndex = value;
  }

  // Placeholder derivation used when the rule XML is read with lax validation;
  // it is never evaluated.
  private static class LaxExpressionPlaceholder extends
  AbstractExpression<Object> {

    @Override
    public boolean equals(final Object obj) {
      throw new UnimplementedException();
    }

    @Override
    public List<? extends Expression<?>> childExpressions() {
      throw new UnimplementedException();
    }

    @Override
    public String definitionName() {
      // Every member except this one and readExpressionXML throws, so evaluating, typing or
      // documenting an attribute read with LAX validation fails at once.
      return null;
    }

    @Override
    protected Object monitoredEvaluate(EvaluationContext<?> evaluationContext) {
      throw new UnimplementedException();
    }

    @Override
    protected void readExpressionXML(LocatedElement xmlElement) {
    }

    @Override
    public Type returnType() {
      throw new UnimplementedException();
    }

    @Override
    public void writeRuleDoc(ContentHandler contentHandler,
      DocumentationContext documentationContext) throws SAXException {
      throw new UnimplementedException();
    }
  }

  /**
   * Constructor for RuleAttributeImpl.
   */
  public RuleAttributeImpl() {
    // Inject the expression parser.
    GuiceWrapper.getInjector().injectMembers(this);

  }

  /**
   * Holds the parsed or placeholder derivation; it stays empty for abstract and initialized
   * attributes, and is null until readXml or setDerivation runs.
   */
  protected List<Expression<?>> childExpressions;

  /**
   * The declared type of the attribute, resolved into {@link #returnType}.
   */
  private TypeResolver declaredType;

  /**
   * The expression that defines the initialization or derivation of this
   * attribute; null if the attribute is abstract.
   */
  private Expression<?> derivation;

  @Inject
  private ExpressionParser expressionParser;

  /**
   * Non-null only for an initialized attribute.
   */
  private Integer initializationIndex;

  private String name;

  /**
   * The attribute on an ancestor of the containing {@link RuleClass} which the
   * current {@link RuleAttribute} overrides.
   */
  private InternalRuleAttribute overridesAttribute;

  /**
   * Each {@link RuleAttribute} must be declared within a class.
   */
  private InternalRuleClass owningClass;

  /**
   * The expressions that reference this attribute; reset when the type is
   * resolved.
   */
  private Set<Expression<?>> references;

  /**
   * The return type of the attribute, set when the declared type is resolved.
   */
  private Type returnType;

  /**
   * The name of the attribute qualified by the qualified name of its owning
   * class.
   */
  private String qualifiedName;


  /** {@inheritDoc} */
  @Override
  public void addReference(final Expression<?> expression) {
    // references is created in resolveType, so this must only be called after type resolution.
    references.add(expression);

  }

  /** {@inheritDoc} */
  @Override
  public List<Expression<?>> childExpressions() {
    return childExpressions;
  }

  /** {@inheritDoc} */
  @Override
  public TypeResolver declaredType() {
    return declaredType;
  }

  /** {@inheritDoc} */
  @Override
  public Expression<?> derivation() {
    return derivation;
  }

  /** {@inheritDoc} */
  @Override
  public Object evaluate(final EvaluationContext<?> evaluationContext) {

    try {

      return derivation.evaluate(evaluationContext);

    } catch (final CalculationException e) {
      e.addLocation(new CalculationException.Location(this,
        evaluationContext.owningRuleObject()));
      throw e;
    } catch (final RuntimeException e) {
      // Any other runtime failure is wrapped, tagged with this attribute and the rule object being
      // evaluated.
      final CalculationException calculationException =
        new CalculationException(e);
      final CalculationException.Location location =
        new CalculationException.Location(this,
          evaluationContext.owningRuleObject());
      calculationException.addLocation(location);
      throw calculationException;
    }

  }

  /** {@inheritDoc} */
  @Override
  public Calculator<? extends Object> getCalculator(
    final EvaluationContext<?> evaluationContext) {

    // Each call builds a new calculator whose value comes from evaluate with the given context.
    return new AbstractCalculator<Object>() {

      @Override
      protected Object calculateValue() {
        return RuleAttributeImpl.this.evaluate(evaluationContext);
      }
    };
  }

  /** {@inheritDoc} */
  @Override
  public Integer initializationIndex() {
    return initializationIndex;
  }

  /**
   * Returns true if the attribute has no derivation.
   */
  @Override
  public boolean isAbstract() {
    return (derivation == null);
  }

  /** {@inheritDoc} */
  @Override
  public String name() {
    return name;
  }

  /** {@inheritDoc} */
  @Override
  public InternalRuleAttribute overridesAttribute() {
    return overridesAttribute;
  }

  /**
   * {@inheritDoc}
   *
   * This implementation of {@link TypeContainer} always returns {@code this}.
   */
  @Override
  public RuleAttributeImpl owningAttribute() {
    return this;
  }

  /** {@inheritDoc} */
  @Override
  public InternalRuleClass owningClass() {
    return owningClass;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public RuleSet owningRuleSet() {
    return owningClass.owningRuleSet();
  }

  /** {@inheritDoc} */
  @Override
  public String qualifiedName() {
    return qualifiedName;
  }

  /**
   * Reads XML for an attribute.
   *
   * If the initialization index is non-null, the attribute is initialized
   * rather than derived, and its derivation is an Expression_specified.
   *
   * @param xmlElement
   *          XML for attribute.
   * @param initializationIndex
   *          Null unless the attribute is initialized.
   * @param validationLevel
   *          Validation level used to read the derivation and annotations.
   */
  @Override
  public void readXml(
    final LocatedElement xmlElement,
    final Integer initializationIndex,
    final ValidationLevel validationLevel) {

    // The base item is always read with FULL validation, whatever level was passed; the passed
    // level applies only to the derivation and annotations below.
    super.readXML(xmlElement, ValidationLevel.FULL);
    setSourceLocation(xmlElement.sourceLocation());

    this.initializationIndex = initializationIndex;

    // Retrieve the type information.
    final LocatedElement typeElement = xmlElement.getChild(ELEMENT_TYPE);
    // The type is only recorded here; resolveType turns it into returnType later.
    final TypeResolver type =
      TypeResolverFactory.get(typeElement.firstChildElement());
    this.declaredType = type;

    // Set the name of the attribute.
    final String name = xmlElement.getAttributeValue(ATTRIBUTE_NAME);
    // setName builds the qualified name from owningClass, so the owning class must be set before
    // readXml is called.
    setName(name);

    // Initialize the derivation.

    childExpressions = new ArrayList<Expression<?>>();

    // An initialized attribute gets an Expression_specified as its derivation, which is not added
    // to childExpressions.
    if (initializationIndex != null) {
      final ExpressionCreator<?> expressionCreator = new Expression_specified();
      expressionCreator.setParent(this);
      derivation = expressionCreator;
    } else {
      // The derivation is either present or abstract.

      // Retrieve the derivation.
      final LocatedElement derivationElement =
        xmlElement.getChild(ELEMENT_DERIVATION);

      // Only the first child element of the derivation element is used.
      final LocatedElement derivationChildElement =
        derivationElement.firstChildElement();

      // An abstract child element leaves the derivation null and childExpressions empty.
      if (derivationChildElement.getName().equals(ELEMENT_ABSTRACT)) {
        derivation = null;
      } else {

        switch (validationLevel) {
          case NONE:
          case PARTIAL:
          case FULL:
            derivation = expressionParser.get(
              this, derivationChildElement);
            break;
          case LAX:
            // LAX skips parsing entirely; the placeholder only keeps isAbstract false.
            derivation = new LaxExpressionPlaceholder();
            break;
          default:
            throw new UnimplementedException();
        }
        childExpressions.add(derivation);
      }
    }
    // Registered with the owning class only after name and derivation are set; annotations are
    // read last.
    owningClass().addAttribute(this);
    readAnnotations(xmlElement, validationLevel);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Set<Expression<?>> references() {
    return Collections.unmodifiableSet(references);
  }

  /** {@inheritDoc} */
  @Override
  public ValidationProblemCollection resolveType(
      final Map<String, RuleSet> ruleSetsMap, final boolean strictChecking) {
    final ValidationProblemCollection validationProblemCollection
    = new ValidationProblemCollection();
    // To ensure that the return type is correctly re-resolved on resolution,
    // the return type must be set to null at the start.
    this.returnType = null;
    // Every resolution starts with a fresh reference set, dropping earlier references; the set is
    // backed by a ConcurrentHashMap, so concurrent additions are allowed.
    this.references = Collections.newSetFromMap(
        new ConcurrentHashMap<Expression<?>, Boolean>());
    try {
      // On failure returnType stays null and the problem is collected instead of thrown.
      this.returnType = this.declaredType.resolveType(ruleSetsMap,
          owningAttribute().owningClass().owningRuleSet(), strictChecking);
    } catch (final RuleSetNotFoundException e) {
      addRuleSetNotFoundProblem(validationProblemCollection, e);
    } catch (final TypeResolutionException e) {
      addTypeResolutionProblem(validationProblemCollection, e);
    }
    return validationProblemCollection;
  }

  /** {@inheritDoc} */
  @Override
  public Type returnType() {
    return returnType;
  }

  /**
   * Sets the derivation to an {@link Expression}. If null is specified, the
   * derivation is abstract.
   */
  @Override
  public void setDerivation(final Expression<?> newDerivation) {

    // The child list is rebuilt, so a previous derivation is no longer a child; a null derivation
    // leaves the list empty.
    childExpressions = new ArrayList<Expression<?>>();

    if (newDerivation == null) {
      this.derivation = null;
    } else {
      this.derivation = newDerivation;
      childExpressions.add(derivation);
    }
  }

  /** {@inheritDoc} */
  @Override
  public void setName(final String name) {
    this.name = name;
    // Needs owningClass to be set. If the class's qualified name is Q and the name is age, this
    // gives Q.age.
    this.qualifiedName = this.owningClass.qualifiedName() + "." + name;
  }

  /** {@inheritDoc} */
  @Override
  public void setOverridesAttribute(final InternalRuleAttribute overridesAttribute) {
    this.overridesAttribute = overridesAttribute;
  }

  @Override
  public void setOwningRuleClass(final InternalRuleClass ruleClass) {
    this.owningClass = ruleClass;
    // Re-applies the current name so that qualifiedName follows the new owning class.
    setName(name);
  }

  @Override
  public void setType(final TypeResolver declaredType) {
    this.declaredType = declaredType;
  }

  /**
   * Overridden to ensure equivalence with {@link #qualifiedName()}.
   */
  @Override
  public String toString() {
    return qualifiedName();
  }

  /** {@inheritDoc} */
  @Override
  public ValidationProblemCollection validate(final Map<String, RuleSet> ruleSetsMap) {
    final ValidationProblemCollection validationProblemCollection =
      new ValidationProblemCollection();
    // Abstract attributes skip the return-type check, since there is no derivation to compare.
    if (!isAbstract()) {
      // Check the derivation against the return type
      validationProblemCollection.add(expectReturnType(this.returnType(), this.derivation()));
    }

    // If the name does not start with a lower-case character, display a
    // warning.
    if (name.length() > 0) {
      final char initialChar = name.charAt(0);
      // Digits, underscores and upper-case letters are all not lower case, so a name such as "Age"
      // or "_age" gets the warning.
      if (!Character.isLowerCase(initialChar)) {
        final AppException appException =
          ABSTRACTRULEITEMExceptionCreator
            .NAME_DISCOURAGED(name);
        validationProblemCollection.add(createProblem(appException, Severity.WARNING));
      }
    }

    return validationProblemCollection;
  }

  @Override
  public ValidationProblemCollection validateAllAnnotations(
    final Map<String, RuleSet> ruleSetsMap) {

    final ValidationProblemCollection validationProblemCollection =
      validateAnnotations(ruleSetsMap);

    // An abstract attribute has only its own annotations checked.
    if (derivation != null) {
      validationProblemCollection.add(derivation.validateAllAnnotations(ruleSetsMap));
    }

    return validationProblemCollection;
  }

}
