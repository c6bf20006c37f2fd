package norvora.creole.ruleitem;

import norvora.creole.message.impl.ABSTRACTEXPRESSIONExceptionCreator;
import norvora.creole.message.impl.ABSTRACTRULEITEMExceptionCreator;
import norvora.creole.parser.ClasspathHelper;
import norvora.creole.parser.Parser_Annotations;
import norvora.creole.type.Type;
import norvora.creole.validation.RuleSetNotFoundException;
import norvora.creole.validation.Severity;
import norvora.creole.validation.TypeResolutionException;
import norvora.creole.validation.ValidationLevel;
import norvora.creole.validation.ValidationProblem;
import norvora.creole.validation.ValidationProblemCollection;
import norvora.creole.xml.LocatedElement;
import norvora.creole.xml.SourceLocation;
import norvora.util.exception.AppException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.InputSource;

/**
 * Base implementation for all rule items.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public abstract class AbstractRuleItem implements InternalRuleItem {

  /**
   * The attribute name representing the internal ID of a rule element.
   */
  private static final String ATTRIBUTE_INTERNAL_ID = "internalID";

  @Override
  public void setInternalID(String value) {
    this.internalID = value;
  }

  /**
   * Annotations on this rule element.
   */
  private List<RuleItemAnnotation> annotations = Collections.emptyList();

  /**
   * The internal ID of this rule element.
   */
  private String internalID;

  /**
   * Source location denoting where the rule item was defined within the parsed
   * XML, or {@code null} if the rule item was not created from the parsed XML.
   */
  private SourceLocation sourceLocation = null;

  /**
   * Adds a type resolution problem to the validation collection.
   *
   * @param validationProblemCollection
   *          The validaiton problem collection to add to.
   * @param e
   *          The type resolution exception to parse errors from.
   */
  protected void addTypeResolutionProblem(
    ValidationProblemCollection validationProblemCollection,
    TypeResolutionException e) {
    AppException appException =
      ABSTRACTRULEITEMExceptionCreator.PROBLEM_RESOLVING_TYPE(e.getMessage());
    validationProblemCollection.add(createProblem(appException, Severity.ERROR));
  }

  /**
   *
   * Adds a rule set not found problem to the problem collection.
   *
   * @param validationProblemCollection
   *          The validation problem collection to add to.
   * @param e
   *          The rule set not found exception to parse errors from.
   */
  protected void addRuleSetNotFoundProblem(
    ValidationProblemCollection validationProblemCollection,
    RuleSetNotFoundException e) {
    // Reuses the type-resolution message but uses the rule-set-not-found severity, so callers can
    // tell the two cases apart.
    AppException appException =
      ABSTRACTRULEITEMExceptionCreator.PROBLEM_RESOLVING_TYPE(e.getMessage());
    validationProblemCollection.add(createProblem(appException,
      e,
      Severity.ERROR_RULE_SET_NOT_FOUND));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public List<? extends RuleItemAnnotation> annotations() {
    return Collections.unmodifiableList(annotations);
  }

  /**
   * Creates a problem when a required setting is missing.
   *
   * @param settingName
   *          Name of the missing setting.
   * @return A validation problem as a result of missing a required setting.
   */
  protected ValidationProblem createMissingSettingProblem(
    String settingName) {
    AppException appException =
      ABSTRACTEXPRESSIONExceptionCreator.MISSING_EXPRESSION_SETTING(settingName);
    return createProblem(appException, Severity.ERROR);
  }

  /**
   * Creates a problem code at the given severity.
   *
   * @param appException
   *          The problem code.
   * @param severity
   *          The severity of the problem.
   *
   * @return The created validation problem.
   */
  @Override
  public ValidationProblem createProblem(AppException appException,
    Severity severity) {
    ValidationProblem validationProblem =
      new ValidationProblem(this, appException, severity);
    // The location is null for items not read from XML.
    validationProblem.setSourceLocation(getSourceLocation());
    return validationProblem;
  }

  /**
   * Creates a problem when a rule set was not found
   *
   * @param appException
   *          The problem code.
   * @param ruleSetNotFoundException
   *          The rule set exception
   * @param severity
   *          The severity of the problem.
   *
   * @return The created validation problem.
   */
  protected ValidationProblem createProblem(AppException appException,
    RuleSetNotFoundException ruleSetNotFoundException,
    Severity severity) {

    // Unlike the two-argument overload, this records the missing rule set's name and sets no
    // source location.
    ValidationProblem validationProblem = new ValidationProblem(this,
      ruleSetNotFoundException.getRuleSetName(), appException, severity);
    return validationProblem;
  }

  /**
   * Creates a problem when an annotation name is used more than once among the
   * annotations of this rule item.
   *
   * @param annotation
   *          An instance of the duplicated annotation.
   * @return A validation problem for the duplicated annotation.
   */
  private ValidationProblem
    duplicateAnnotationNameProblem(RuleItemAnnotation annotation) {
    AppException appException =
      ABSTRACTRULEITEMExceptionCreator.DUPLICATE_ANNOTATION(annotation.definitionName());
    // The problem is created by the annotation, not this item, so it points at the annotation's
    // own source location.
    return annotation.createProblem(appException, Severity.ERROR);
  }

  /**
   * Determines the return type of a child expression and compares it with an
   * expected return type.
   * <p>
   * If the return type of the child expression cannot assigned to the expected
   * return type, then a return type error is added to the collection. No
   * problem is reported if either the child expression's return type or the
   * expected return type is unknown.
   *
   * @param expectedChildReturnType
   *          The expected return type for the child expression.
   * @param childExpression
   *          The child expression to test.
   * @return The list of validation problems. It is empty if no problems were
   *         found.
   */
  protected ValidationProblemCollection
    expectReturnType(Type expectedChildReturnType,
      Expression<?> childExpression) {

    ValidationProblemCollection validationProblemCollection =
      new ValidationProblemCollection();

    // childExpression must not be null; a null return type skips the check below.
    Type actualChildReturnType = childExpression.returnType();

    // Skip the check when either type is unknown.
    if (actualChildReturnType != null && expectedChildReturnType != null) {
      // Report an error only if the actual type is not assignable to the
      // expected type.
      if (!expectedChildReturnType.isAssignableFrom(actualChildReturnType)) {
        AppException appException =
          ABSTRACTRULEITEMExceptionCreator.INVALID_CHILD_RETURN_TYPE(childExpression.definitionName(),
            actualChildReturnType.toString(),
            expectedChildReturnType.toString());

        validationProblemCollection.add(createProblem(appException,
          Severity.ERROR));
      }
    }

    return validationProblemCollection;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public <RULE_ITEM_ANNOTATION extends RuleItemAnnotation>
    RULE_ITEM_ANNOTATION getAnnotation(
      Class<? extends RULE_ITEM_ANNOTATION> ruleItemAnnotationClass) {
    // Returns the first annotation that is an instance of the class, including subclasses, or null
    // if none matches. The isInstance check backs the unchecked cast.
    for (RuleItemAnnotation ruleItemAnnotation : annotations()) {
      if (ruleItemAnnotationClass.isInstance(ruleItemAnnotation)) {
        return (RULE_ITEM_ANNOTATION) ruleItemAnnotation;
      }
    }
    return null;
  }

  /**
   *
   * @return The XML schema for this rule item's XML.
   */
  public InputSource getSchemaContribution() {

    // Maps the class to a schema resource beside it, so a.b.C gives "a/b/C.xsd". A nested class
    // a.b.Outer.Inner gives "a/b/Outer/Inner.xsd". getCanonicalName returns null for anonymous and
    // local classes, which throws here.
    @SuppressWarnings("unchecked")
    final Class<? extends AbstractRuleItem> ruleItemClass =
      (Class<? extends AbstractRuleItem>) getClass();

    final String xsdResourceName =
      ruleItemClass.getCanonicalName().replace('.', '/') + ".xsd";

    final InputSource schemaContribution =
      ClasspathHelper.getClasspathResource(xsdResourceName);
    // The public ID is the resource name, so SAX parse errors can identify which schema they came
    // from.
    schemaContribution.setPublicId(xsdResourceName);
    return schemaContribution;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public SourceLocation getSourceLocation() {
    return sourceLocation;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String internalID() {
    return internalID;
  }

  /**
   * Read annotations from the given XML element.
   *
   * @param xmlElement
   *          The element to read annotation data from.
   * @param validationLevel
   *          The level of validation being applied to the implementation.
   */
  protected void readAnnotations(LocatedElement xmlElement,
    ValidationLevel validationLevel) {
    LocatedElement annotationsElement =
      xmlElement.getChild("Annotations");

    List<RuleItemAnnotation> annotations;
    // A missing Annotations element yields an empty list, never null.
    if (annotationsElement == null) {
      annotations = Collections.emptyList();
    } else {
      Parser_Annotations parser_Annotations =
        new Parser_Annotations();

      annotations = parser_Annotations.parse(annotationsElement,
        validationLevel, this);
    }

    setAnnotations(annotations);

  }

  /**
   * {@inheritDoc}
   * <p>
   * This implementation reads the internal ID of the rule item, and nothing
   * else.
   */
  protected void
    readXML(LocatedElement xmlElement, ValidationLevel validationLevel) {

    // A null element leaves the internal ID null.
    internalID =
      xmlElement == null ? null
        : xmlElement.getAttributeValue(ATTRIBUTE_INTERNAL_ID);
  }

  /**
   * Sets the list of annotations
   *
   * @param annotations
   *          The annotations
   */
  public void setAnnotations(List<? extends RuleItemAnnotation> annotations) {
    // The list is copied, so later changes to the caller's list are not seen here. A null argument
    // throws NullPointerException in the ArrayList constructor.
    this.annotations =
      Collections.unmodifiableList(new ArrayList<RuleItemAnnotation>(annotations));
  }

  /**
   * Sets the source location denoting where the rule item was defined within
   * the parsed XML, or {@code null} if the rule item was not created from the
   * parsed XML.
   *
   * @param sourceLocation
   *          The source location
   */
  protected void setSourceLocation(SourceLocation sourceLocation) {
    this.sourceLocation = sourceLocation;
  }

  /**
   * Validates the annotations for this rule item.
   *
   * @param ruleSetsMap
   *          The rule sets for the current data dictionary
   *
   * @return The list of validation problems. It is empty if no problems were
   *         found.
   */
  protected ValidationProblemCollection
    validateAnnotations(Map<String, RuleSet> ruleSetsMap) {
    ValidationProblemCollection validationProblemCollection =
      new ValidationProblemCollection();

    Map<String, RuleItemAnnotation> existingAnnotations =
      new HashMap<String, RuleItemAnnotation>();

    for (RuleItemAnnotation annotation : annotations()) {

      // Every annotation is validated, including duplicates.
      validationProblemCollection.add(annotation.validate(ruleSetsMap));

      // put returns the earlier annotation with the same name, and both are reported. With three
      // annotations named the same, the middle one gets two problems and the others one each.
      RuleItemAnnotation existingAnnotation =
        existingAnnotations.put(annotation.definitionName(), annotation);

      if (existingAnnotation != null) {
        validationProblemCollection.add(duplicateAnnotationNameProblem(annotation));
        validationProblemCollection.add(duplicateAnnotationNameProblem(existingAnnotation));
      }
    }

    return validationProblemCollection;
  }

}
