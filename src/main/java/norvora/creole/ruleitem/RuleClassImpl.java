package norvora.creole.ruleitem;

import norvora.creole.execution.RuleObject;
import norvora.creole.execution.session.UsuallyEmptySet;
import norvora.creole.message.impl.RULEITEMCLASSExceptionCreator;
import norvora.creole.message.impl.RULEITEMRULESETExceptionCreator;
import norvora.creole.parser.Parser_Attribute;
import norvora.creole.parser.Parser_InitializedAttribute;
import norvora.creole.ruledoc.DerivationMode;
import norvora.creole.ruledoc.DocumentationContext;
import norvora.creole.type.NullType;
import norvora.creole.type.Type;
import norvora.creole.validation.RuleSetNotFoundException;
import norvora.creole.validation.Severity;
import norvora.creole.validation.ValidationLevel;
import norvora.creole.validation.ValidationProblem;
import norvora.creole.validation.ValidationProblemCollection;
import norvora.creole.xml.LocatedElement;
import norvora.creole.xml.SimpleAttributes;
import norvora.creole.xml.SimpleContentHandler;
import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Represents a class in a {@link RuleSet}.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public final class RuleClassImpl extends AbstractRuleItem implements InternalRuleClass {

  /**
   * Specifies whether the class can have its static instances created.
   */
  private static final String ATTRIBUTE_ABSTRACT = "abstract";

  /**
   * Specifies the superclass that this class extends.
   */
  private static final String ATTRIBUTE_EXTENDS_RULE_CLASS = "extends";

  /**
   * Specifies the ruleset that holds the superclass that this class extends.
   */
  private static final String ATTRIBUTE_EXTENDS_RULE_SET = "extendsRuleSet";

  /**
   * Specifies the name of the class.
   */
  private static final String ATTRIBUTE_NAME = "name";

  /**
   * Specifies the attributes for the rule class.
   */
  private static final String ELEMENT_ATTRIBUTE = "Attribute";

  /**
   * Initialization expression block.
   */
  private static final String ELEMENT_INITIALIZATION = "Initialization";

  /**
   * All the attributes: Inherited and own (keyed on attribute name).
   */
  private Map<String, InternalRuleAttribute> allAttributesMap;

  /**
   * All the attribute avilabilities: Inherited, new visible and overridden
   * (keyed on name).
   */
  private Map<String, InternalRuleAttributeAvailability> allAttributeAvailabilitiesMap;

  /**
   * Expressions that can create instances of the created class.
   */
  private Set<Expression<?>> createdBy;

  /**
   * The declared attributes, in the order of declaration.
   */
  private List<InternalRuleAttribute> declaredAttributes = new ArrayList<InternalRuleAttribute>();

  /**
   * The declared attributes, keyed on name.
   */
  private Map<String, InternalRuleAttribute> declaredAttributesMap;

  /**
   * The unresolved extended class, as specified by the attribute,
   * null if unspecified.
   */
  private String extendsRuleClassString;

  /**
   * The unresolved extended ruleset, as specified by the attribute, null if unspecified.
   */
  private String extendsRuleSetString;

  /**
   * Whether this class can have static instances created.
   */
  private boolean isAbstract;

  /**
   * The name of the class.
   */
  private String name;

  /**
   * The ruleset that contains this rule class (invariant).
   */
  private InternalRuleSet owningRuleSet;

  /**
   * Expressions that can read all instances of this class.
   */
  private Set<Expression<?>> readAllBy;

  /**
   * The direct subclasses.
   */
  private Set<RuleClass> subclasses = new UsuallyEmptySet<RuleClass>();

  /**
   * If the class extends the another class, a reference to that. Otherwise null.
   */
  private RuleClassImpl superclass;

  /**
   * The qualified name of the rule class.
   * e.g. MyRuleset.MyRule.
   */
  private String qualifiedName;

  @Override
  public void addAttribute(final InternalRuleAttribute attribute) {
    this.declaredAttributes.add(attribute);
  }

  @Override
  public void addCreatedBy(final Expression<?> expression) {
    this.createdBy.add(expression);
  }

  @Override
  public void addReadAllBy(final Expression<?> expression) {
    this.readAllBy.add(expression);

  }

  @Override
  public Set<? extends InternalRuleAttribute> allAttributes() {
    // Returns a copy; the maps are null before createAttributeNamesMap and after resolveAncestry,
    // so calling then throws NullPointerException.
    return new HashSet<InternalRuleAttribute>(this.allAttributesMap.values());
  }

  @Override
  public Set<? extends InternalRuleAttributeAvailability> allAttributeAvailabilities() {
    return new HashSet<InternalRuleAttributeAvailability>(
      this.allAttributeAvailabilitiesMap.values());
  }

  /**
   * Confirm the return types of the concrete expressions for each declared ruleattribute.
   *
   * @return the validation problems which are a result of the check.
   */
  @Override
  public ValidationProblemCollection confirmReturnTypes() {
    ValidationProblemCollection validationProblemCollection = new ValidationProblemCollection();
    for (InternalRuleAttribute ruleAttribute : this.declaredAttributes) {
      validationProblemCollection.add(confirmReturnTypesOnDescendent(ruleAttribute));
    }
    return validationProblemCollection;
  }

  /**
   * Confirm the return types of the concrete for the given expression's descendents.
   *
   * @return the validation problems which are a result of the check.
   */
  private ValidationProblemCollection confirmReturnTypesOnDescendent(
    ExpressionContainer<?> expressionContainer) {
    ValidationProblemCollection validationProblemCollection = new ValidationProblemCollection();
    // Children are checked before their container, and every container must be an AbstractRuleItem
    // for the cast below.
    for (Expression<?> childExpression : expressionContainer.childExpressions()) {
      validationProblemCollection
        .add(confirmReturnTypesOnDescendent(childExpression));
    }
    // Check return type
    if (expressionContainer.returnType() == null) {
      AppException appException = RULEITEMCLASSExceptionCreator.RETURN_TYPE_COULD_NOT_BE_DETERMINED(
        expressionContainer.getSourceLocation().toString());
      validationProblemCollection.add(((AbstractRuleItem) expressionContainer)
        .createProblem(appException, Severity.ERROR));
    }
    return validationProblemCollection;
  }

  @Override
  public ValidationProblemCollection createAttributeNamesMap(
    Map<String, RuleSet> ruleSetsMap) {
    ValidationProblemCollection validationProblemCollection = new ValidationProblemCollection();
    // A non-null availability map means the maps are already built; resolveAncestry nulls it so
    // the next call rebuilds them.
    if (this.allAttributeAvailabilitiesMap != null) {
      // Already created - nothing to do
      return validationProblemCollection;
    }
    // These sets are replaced on every rebuild, so expressions recorded earlier through
    // addCreatedBy or addReadAllBy are dropped, including the set made in resolveSuperclass.
    this.createdBy = new UsuallyEmptySet<Expression<?>>();
    this.readAllBy = new UsuallyEmptySet<Expression<?>>();
    this.declaredAttributesMap = new ConcurrentHashMap<String, InternalRuleAttribute>();
    this.allAttributesMap = new ConcurrentHashMap<String, InternalRuleAttribute>();
    this.allAttributeAvailabilitiesMap = new ConcurrentHashMap<String, InternalRuleAttributeAvailability>();
    // Add superclass attributes
    Map<String, InternalRuleAttributeAvailability> superclassAttributeAvailabilities;
    if (this.superclass == null) {
      superclassAttributeAvailabilities = Collections.emptyMap();
    } else {
      // The maps of this class are assigned before this recursion, so an ancestry loop that leads
      // back here returns at the null check above instead of recursing forever.
      validationProblemCollection.add(this.superclass.createAttributeNamesMap(
        ruleSetsMap));
      // Inherited attributes are copied in first, so a declaration below with the same name
      // replaces its entry and put returns the attribute it overrides.
      this.allAttributesMap.putAll(this.superclass.allAttributesMap);
      superclassAttributeAvailabilities = this.superclass.allAttributeAvailabilitiesMap;
    }

    // Inherited attributes form part of the availability map
    for (Map.Entry<String, InternalRuleAttributeAvailability> superclasssAttributeAvailabilitiesEntry : superclassAttributeAvailabilities
      .entrySet()) {
      String ruleAttributeName = superclasssAttributeAvailabilitiesEntry
        .getKey();
      InternalRuleAttributeAvailability superclassAttributeAvailability = superclasssAttributeAvailabilitiesEntry
        .getValue();
      // New attribute availability for this rule class.
      // - Origin class - this rule class
      // - Origin attribute - the inherited attribute being made available
      // - Overridden availability - the inherited attribute availability.
      InternalRuleAttributeAvailability thisRuleClassAttributeAvailability = new RuleAttributeAvailabilityImpl(
        this, superclassAttributeAvailability.ruleAttribute(),
        superclassAttributeAvailability);
      // Each inherited name gets an availability owned by this class that wraps the superclass
      // one; an own declaration of the same name replaces it below.
      this.allAttributeAvailabilitiesMap.put(ruleAttributeName,
        thisRuleClassAttributeAvailability);

    }

    for (InternalRuleAttribute ruleAttribute : declaredAttributes()) {
      String ruleAttributeName = ruleAttribute.name();
      // put returns the earlier declaration with this name, so both it and the new one are
      // reported; two attributes named "amount" give two errors.
      InternalRuleAttribute existingDeclaredAttribute = this.declaredAttributesMap
        .put(ruleAttributeName, ruleAttribute);
      if (existingDeclaredAttribute != null) {
        // Report duplicates
        validationProblemCollection.add(
          duplicateAttributeNameProblem(ruleAttribute));
        validationProblemCollection.add(
          duplicateAttributeNameProblem(existingDeclaredAttribute));
      }
      // Attribute returns
      validationProblemCollection
        .add(ruleAttribute.resolveType(ruleSetsMap, false));
      // Only the first declaration of a name takes part in overriding and availability; later
      // duplicates are reported but allAttributesMap keeps the first.
      if (existingDeclaredAttribute == null) {
        // Returns the inherited attribute with this name, or null when the name is new to the
        // hierarchy.
        RuleAttribute overridesAttribute = this.allAttributesMap
          .put(ruleAttributeName, ruleAttribute);
        ruleAttribute
          .setOverridesAttribute((InternalRuleAttribute) overridesAttribute);

        // Null when no ancestor offers this name, so the new availability then has nothing to
        // override.
        InternalRuleAttributeAvailability ancestorAttributeAvailability = superclassAttributeAvailabilities
          .get(ruleAttributeName);

        //  This is to create a new available attribute that's new to the class adding now
        InternalRuleAttributeAvailability attributeAvailability = new RuleAttributeAvailabilityImpl(
          this, ruleAttribute, ancestorAttributeAvailability);
        this.allAttributeAvailabilitiesMap.put(ruleAttributeName,
          attributeAvailability);
      }
    }
    // All attributes are now available, so validate the Description Attribute.
    validationProblemCollection.add(validateDescriptionAttribute());
    return validationProblemCollection;
  }

  @Override
  public Set<Expression<?>> createdBy() {
    // Read-only view of the live set, so later additions show through it.
    return Collections.unmodifiableSet(this.createdBy);
  }

  @Override
  public List<? extends InternalRuleAttribute> declaredAttributes() {
    // Returns the live list, so changes by the caller affect this class.
    return this.declaredAttributes;
  }

  @Override
  public SortedSet<RuleAttribute> declaredAttributesSorted() {
    // Sorted by name over all attributes, inherited ones included; names are map keys, so no two
    // entries compare as equal.
    SortedSet<RuleAttribute> result
      = new TreeSet<RuleAttribute>(new Comparator<RuleAttribute>() {

        @Override
        public int compare(
          RuleAttribute attributeLhs,
          RuleAttribute attributeRhs) {
          return attributeLhs.name().compareTo(attributeRhs.name());
        }
      });
    result.addAll(this.allAttributesMap.values());
    return result;
  }

  @Override
  public Set<RuleClass> directSubclasses() {
    // Returns the live set, to which resolveSuperclass of each subclass adds.
    return this.subclasses;
  }

  /**
   * Create a duplicate atribute name problem.
   *
   * @param ruleAttribute The attribute causing the problem.
   *
   * @return The problem instance.
   */
  private ValidationProblem duplicateAttributeNameProblem(
    InternalRuleAttribute ruleAttribute) {
    AppException appException
      = RULEITEMCLASSExceptionCreator.CLASS_CONTAINS_MORE_THAN_ONE_ATTRIBUTE_WITH_SAME_NAME(
        ruleAttribute.name(), this.name);
    return ruleAttribute.createProblem(appException, Severity.ERROR);
  }

  @Override
  public InternalRuleAttribute getAttribute(String attributeName) {
    return this.allAttributesMap.get(attributeName);
  }

  @Override
  public InternalRuleAttributeAvailability getAttributeAvailability(
    String attributeName) {
    return this.allAttributeAvailabilitiesMap.get(attributeName);
  }

  /**
   * Retrieve a sorted set, sorted by initialization index,
   * of declared ruleAttribute associated with this rule class.
   * 
   * @return A sorted list of initialized attributes.
   */
  @Override
  public List<RuleAttribute> getDeclaredInitializedAttributes() {
    SortedSet<RuleAttribute> sortedInitializedAttributes
      = new TreeSet<RuleAttribute>(new Comparator<RuleAttribute>() {

        @Override
        public int compare(RuleAttribute lhs,
          RuleAttribute rhs) {
          // Two attributes with the same index compare as equal, so the TreeSet keeps only one of
          // them.
          return lhs.initializationIndex().compareTo(rhs.initializationIndex());
        }
      });

    for (RuleAttribute ruleAttribute : this.declaredAttributes) {
      // Attributes without an index are left out, because the comparator cannot compare a null
      // index.
      if (ruleAttribute.initializationIndex() != null) {
        sortedInitializedAttributes.add(ruleAttribute);
      }
    }

    List<RuleAttribute> result = new ArrayList<RuleAttribute>(sortedInitializedAttributes.size());
    result.addAll(sortedInitializedAttributes);
    return result;
  }

  /**
   * Returns a unstructured list of supercalss attributes for this ruleclass,
   * if any and all the declared initialized attributes of this class.
   * @return unstructured list of inherited and declared initialized attributes.
   */
  @Override
  public List<RuleAttribute> getInitializedAttributes() {
    List<RuleAttribute> initializedAttributes = new ArrayList<RuleAttribute>();
    if (this.superclass != null) {
      // Superclass attributes come first, recursively up to the root, followed by this class's
      // own.
      initializedAttributes.addAll(this.superclass.getInitializedAttributes());
    }
    initializedAttributes.addAll(this.getDeclaredInitializedAttributes());
    return Collections.unmodifiableList(initializedAttributes);
  }

  @Override
  public boolean isAbstract() {
    return this.isAbstract;
  }

  private boolean isAssignableFrom(RuleClassImpl anotherRuleClass) {
    RuleClassImpl ancestor = anotherRuleClass;
    while (ancestor != null) {
      // Compares by qualified name, not identity, walking up from the other class; with B
      // extending A, A accepts B but B does not accept A.
      if (this.qualifiedName().equals(ancestor.qualifiedName())) {
        return true;
      }
      ancestor = ancestor.superclass;
    }
    return false;
  }

  @Override
  public boolean isAssignableFrom(Type anotherType) {
    // A null object can be tested to be an instance of any object.
    if (anotherType instanceof NullType) {
      return true;
    }
    if (anotherType instanceof RuleClassImpl) {
      RuleClassImpl anotherRuleClass = (RuleClassImpl) anotherType;
      return isAssignableFrom(anotherRuleClass);
    }
    return false;
  }

  @Override
  public boolean isInstance(Object value) {
    if (value instanceof RuleObject) {
      RuleObject ruleObject = (RuleObject) value;
      // Only rule objects count; any other value, including null, is not an instance.
      return isAssignableFrom(ruleObject.getRuleClass());
    }
    return false;
  }

  private boolean isRootClass() {
    // The root is recognised by both its class name and its rule set name.
    return this.name.equals("RootRuleClass")
      && this.owningRuleSet.name().equals("RootRuleSet");
  }

  @Override
  public String location() {
    return name();
  }

  @Override
  public String name() {
    return this.name;
  }

  @Override
  public String nameForDisplay() {
    return toJavaCode();
  }

  @Override
  public InternalRuleSet owningRuleSet() {
    return this.owningRuleSet;
  }

  @Override
  public String qualifiedName() {
    return this.qualifiedName;
  }

  @Override
  public void readXML(
    LocatedElement xmlElement,
    ValidationLevel validationLevel) {
    // The base item is always read at FULL; the given level goes only to the attribute parsers and
    // annotations.
    super.readXML(xmlElement, ValidationLevel.FULL);
    // Read the name
    setSourceLocation(xmlElement.sourceLocation());
    setName(xmlElement.getAttributeValue(ATTRIBUTE_NAME));
    // Abstract?
    String abstractString = xmlElement.getAttributeValue(ATTRIBUTE_ABSTRACT);
    // A missing attribute means not abstract; Boolean.valueOf gives true only for "true" in any
    // case, so any other text is false.
    this.isAbstract = abstractString == null ? false
      : Boolean.valueOf(abstractString).booleanValue();
    // Extends as string
    this.extendsRuleClassString = xmlElement
      .getAttributeValue(ATTRIBUTE_EXTENDS_RULE_CLASS);
    this.extendsRuleSetString = xmlElement
      .getAttributeValue(ATTRIBUTE_EXTENDS_RULE_SET);

    // Initialization.
    LocatedElement initializationBlock
      = xmlElement.getChild(ELEMENT_INITIALIZATION);

    if (initializationBlock != null) {
      // Indexes run from 0 in document order within the Initialization block and decide the order
      // of getDeclaredInitializedAttributes.
      int initializationIndex = 0;
      for (LocatedElement initializedAttributeElement : initializationBlock
        .getChildren(ELEMENT_ATTRIBUTE)) {
        // Add in the order of declaration.
        new Parser_InitializedAttribute(initializedAttributeElement,
          this, initializationIndex, validationLevel);
        initializationIndex++;
      }
    }

    // Read the attributes
    for (LocatedElement ruleAttributeElement : xmlElement
      .getChildren(ELEMENT_ATTRIBUTE)) {
      new Parser_Attribute(ruleAttributeElement, this, validationLevel);
    }
    // Read any annotations
    readAnnotations(xmlElement, validationLevel);
  }

  @Override
  public void removeAttribute(RuleAttribute ruleAttribute) {
    this.declaredAttributes.remove(ruleAttribute);
    // Removal through the values view removes the map entry whose value equals the attribute.
    this.allAttributesMap.values().remove(ruleAttribute);
    this.declaredAttributesMap.values().remove(ruleAttribute);
    // The availability is removed by name, whether it was declared here or inherited.
    this.allAttributeAvailabilitiesMap.remove(ruleAttribute.name());
  }

  @Override
  public ValidationProblemCollection resolveAncestry() {
    ValidationProblemCollection validationProblemCollection = new ValidationProblemCollection();
    // Check for ancestral loops
    RuleClassImpl ancestor = this.superclass;
    Set<RuleClassImpl> visited = new HashSet<RuleClassImpl>();
    while (ancestor != null && visited.add(ancestor)) {
      if (ancestor.equals(this)) {
        AppException appException
          = RULEITEMCLASSExceptionCreator.CIRCULAR_REFERENCE_IN_SUPERCLASS_HIERARCHY();
        validationProblemCollection
          .add(createProblem(appException, Severity.ERROR));
        break;
      }
      ancestor = ancestor.superclass;
    }
    // Clean up, so that createAttributeNamesMap rebuilds the maps.
    this.allAttributesMap = null;
    this.allAttributeAvailabilitiesMap = null;

    return validationProblemCollection;
  }

  @Override
  public ValidationProblemCollection resolveAttributeTypes(
    Map<String, RuleSet> ruleSetsMap) {
    ValidationProblemCollection validationProblemCollection
      = new ValidationProblemCollection();
    for (InternalRuleAttribute ruleAttribute : declaredAttributes()) {
      // Each attribute gets its type resolved
      validationProblemCollection.add(
        ruleAttribute.resolveType(ruleSetsMap, true));
      // If the attribute overrides another
      RuleAttribute overridesAttribute = ruleAttribute.overridesAttribute();
      if (overridesAttribute != null) {
        // Check type compatibility
        Type ruleAttributeType = ruleAttribute.returnType();
        Type overridesAttributeType = overridesAttribute.returnType();
        // When either type is unresolved the compatibility check is skipped; the failure is
        // reported where the type was resolved.
        if (ruleAttributeType != null && overridesAttributeType != null) {
          // The overridden type must accept the overriding type, so an override may narrow the
          // type but not widen it.
          if (!overridesAttributeType
            .isAssignableFrom(ruleAttributeType)) {
            // Types not compatible
            AppException appException
              = RULEITEMCLASSExceptionCreator.INVALID_ATTRIBUTE_TYPE(
                ruleAttributeType.nameForDisplay(),
                overridesAttribute.owningClass().name(),
                overridesAttributeType.nameForDisplay());
            validationProblemCollection.add(
              ruleAttribute.createProblem(appException, Severity.ERROR));
          }
        }
      }

    }
    // Relies on allAttributesMap from createAttributeNamesMap; an overridden abstract attribute is
    // no longer in the map, so only attributes still abstract after overriding count.
    AppException appException;
    if (!isAbstract()) {
      for (RuleAttribute ruleAttribute : this.allAttributesMap.values()) {
        if (ruleAttribute.isAbstract()) {
          if (ruleAttribute.owningClass().equals(this)) {
            appException = RULEITEMCLASSExceptionCreator
              .CLASS_DECLARATION_MUST_BE_ABSTRACT_OR_ATTRIBUTE_CALCULATION_PROVIDED(
                ATTRIBUTE_ABSTRACT, ruleAttribute.name());
          } else {
            appException = RULEITEMCLASSExceptionCreator
              .CLASS_DECLARATION_MUST_BE_ABSTRACT_OR_ATTRIBUTE_CALCULATION_PROVIDED_INHERITED_FROM_CLASS(
                ATTRIBUTE_ABSTRACT, ruleAttribute.name(),
                ruleAttribute.owningClass().name());
          }

          validationProblemCollection
            .add(createProblem(appException, Severity.ERROR));
        }

      }

    }
    return validationProblemCollection;

  }

  @Override
  public ValidationProblemCollection resolveSuperclass(
    Map<String, RuleSet> ruleSetsMap) {
    ValidationProblemCollection validationProblemCollection = new ValidationProblemCollection();
    // Created before any early return, so readAllBy exists even when superclass resolution fails.
    this.readAllBy = Collections
      .newSetFromMap(new ConcurrentHashMap<Expression<?>, Boolean>());
    // A rule set without a class is an error; returning here leaves the superclass as it was.
    if (this.extendsRuleClassString == null
      && this.extendsRuleSetString != null) {
      AppException appException
        = RULEITEMCLASSExceptionCreator.EXTENDS_SPECIFIES_RULE_SET_BUT_NOT_RULE_CLASS();
      validationProblemCollection
        .add(createProblem(appException, Severity.ERROR));
      return validationProblemCollection;
    }
    if (this.extendsRuleClassString == null
      && this.extendsRuleSetString == null) {
      if (isRootClass()) {
        // Root class is the only class that can have no superclass
        this.superclass = null;
      } else {
        // Every class without "extends" except the root gets RootRuleClass as superclass, so
        // ruleSetsMap must hold "RootRuleSet".
        RuleSet ruleSet = ruleSetsMap.get("RootRuleSet");
        this.superclass = (RuleClassImpl) ruleSet
          .findClass("RootRuleClass");
      }
    } else {
      // Default the "Extends rule set" to our own rule set
      String ruleSetName = this.extendsRuleSetString == null ? this.owningRuleSet
        .name() : this.extendsRuleSetString;
      RuleSet ruleSet = ruleSetsMap.get(ruleSetName);
      if (ruleSet == null) {
        AppException appException = RULEITEMRULESETExceptionCreator
          .RULE_SET_NOT_FOUND(ruleSetName);
        RuleSetNotFoundException rsnfe = new RuleSetNotFoundException(
          appException.getMessage(), ruleSetName);
        validationProblemCollection.add(
          createProblem(appException, rsnfe, Severity.ERROR_RULE_SET_NOT_FOUND));
        return validationProblemCollection;
      }
      // findClass signals an unknown class by AppRuntimeException; the superclass then keeps its
      // previous value.
      try {
        this.superclass = (RuleClassImpl) ruleSet
          .findClass(this.extendsRuleClassString);
      } catch (AppRuntimeException e) {
        // Names the class as written, e.g. "Other.Base" when a rule set was given and "Base"
        // otherwise.
        String extendsClassQualifiedName = extendsRuleSetString == null ? ""
          : extendsRuleSetString + '.';
        extendsClassQualifiedName += extendsRuleClassString;
        AppException appException
          = RULEITEMCLASSExceptionCreator.SUPERCLASS_NOT_FOUND(
            extendsClassQualifiedName);
        validationProblemCollection
          .add(createProblem(appException, Severity.ERROR));
      }
    }
    if (this.superclass != null) {
      // Registers this class as a direct subclass of its resolved parent.
      this.superclass.subclasses.add(this);
    }

    return validationProblemCollection;
  }

  @Override
  public Set<Expression<?>> readAllBy() {
    return Collections.unmodifiableSet(this.readAllBy);
  }

  @Override
  public Set<RuleClass> ruleClassParameters() {
    RuleClass ruleClass;
    ruleClass = this;
    // Immutable set holding only this class.
    return Collections.singleton(ruleClass);
  }
  
  @Override
  public void setAbstract(boolean isAbstract) {
    this.isAbstract = isAbstract;
  }

  @Override
  public void setExtendsRuleClass(String extendsRuleClassString) {

    this.extendsRuleClassString = extendsRuleClassString;
  }

  @Override
  public void setExtendsRuleSet(String extendsRuleSetString) {

    this.extendsRuleSetString = extendsRuleSetString;
  }

  /**
   * Set the name of the RuleClass.
   *
   * @param name String.
   */
  @Override
  public void setName(String name) {
    this.name = name;
    // The qualified name needs the owning rule set, so it must be set before setName is called;
    // e.g. "MyRuleset.MyRule".
    this.qualifiedName = this.owningRuleSet.name() + '.' + name;
    // Update contained elements
    for (InternalRuleAttribute declaredAttribute : this.declaredAttributes) {
      // This makes sure that the qualified name it up to date
      declaredAttribute.setName(declaredAttribute.name());
    }
  }

  @Override
  public void setOwningRuleSet(InternalRuleSet ruleSet) {
    this.owningRuleSet = ruleSet;
    // Reapplying the name refreshes the qualified names of the class and its attributes for the
    // new rule set.
    setName(this.name);
  }

  @Override
  public RuleClassImpl superclass() {
    return this.superclass;
  }

  @Override
  public String toJavaCode() {
    // e.g. rule set "MyRuleset" and class "MyRule" give
    // "norvora.creole.ruleclass.MyRuleset.impl.MyRule".
    return "norvora.creole.ruleclass"
      + '.' + this.owningRuleSet.name() + '.'
      + "impl" + '.' + this.name;
  }

  @Override
  public String toString() {
    return qualifiedName();
  }

  /**
   * Validate annotations. Validation of annotations is in two parts. The first part is to
   * valiadte which first level annotations are present and which not and are they valid
   * for the Rule Class in scope.The second part is the validation of Attribute type
   * annnotations that are specified doe the individual attributes, where we need to
   * validate that the attribute in scope supports those annnotations.
   *
   * @param ruleSetsMap
   * @return the validation problems which are a result of the checks.
   */
  @Override
  public ValidationProblemCollection validateAllAnnotations(
      Map<String, RuleSet> ruleSetsMap) {
    ValidationProblemCollection validationProblemCollection = validateAnnotations(
        ruleSetsMap);
    for (InternalRuleAttribute ruleAttribute : this.declaredAttributes) {
      validationProblemCollection
          .add(ruleAttribute.validateAllAnnotations(ruleSetsMap));
    }
    return validationProblemCollection;
  }

  /**
   * Validate the descendants of the given ExpressionContainer.
   *
   * @param ruleSetsMap
   * @param expressionContainer
   * @return the validation problems which are a result of the checks.
   */
  public static ValidationProblemCollection validateDescendents(
    Map<String, RuleSet> ruleSetsMap,
    ExpressionContainer<?> expressionContainer) {

    ValidationProblemCollection validationProblemCollection = new ValidationProblemCollection();
    // Validate the children
    for (Expression<?> childExpression : expressionContainer.childExpressions()) {
      // Null child slots are skipped; children are validated before their container.
      if (childExpression != null) {
        validationProblemCollection
          .add(validateDescendents(ruleSetsMap, childExpression));
      }
    }
    // Validate the current container
    validationProblemCollection
      .add(expressionContainer.validate(ruleSetsMap));
    return validationProblemCollection;

  }

  /**
   * Check if this class or any of its ancestors implement a 'description' attribute.
   * If the 'description' attribute can't be found a problem is returned. 
   * Abstract classes are not validated. 
   *
   * @return a validation problem which is a result of the check.
   */
  protected ValidationProblemCollection validateDescriptionAttribute() {
    ValidationProblemCollection validationProblemCollection = new ValidationProblemCollection();

    // Do not perform this validation for abstract classes
    // which may not implement all attributes.
    RuleAttribute descriptionAttribute = getAttribute("description");
    // Only a warning; a description inherited solely from RootRuleClass counts as missing, and
    // abstract classes are not checked.
    if (!isAbstract && (descriptionAttribute == null || (descriptionAttribute
      .owningClass().name().equals("RootRuleClass")))) {
      AppException appException
        = RULEITEMCLASSExceptionCreator.CLASS_DOES_NOT_SPECIFY_OR_INHERIT_DESCRIPTION_ATTRIBUTE(
          this.name, "description");
      validationProblemCollection.add(createProblem(appException, Severity.WARNING));
    }
    return validationProblemCollection;
  }
  
  /**
   * Validate the expressions.
   * @param ruleSetsMap The ruleset.
   * @return the validation problems which are a result of the checks.
   */
  @Override
  public ValidationProblemCollection validateExpressions(
    Map<String, RuleSet> ruleSetsMap) {
    ValidationProblemCollection validationProblemCollection = new ValidationProblemCollection();
    for (InternalRuleAttribute ruleAttribute : this.declaredAttributes) {
      validationProblemCollection
        .add(validateDescendents(ruleSetsMap, ruleAttribute));
    }
    return validationProblemCollection;
  }

  /**
   * Adds a link to this rule class unless session documentation is being derived,
   * or just outputs the name otherwise.
   *
   * @param contentHandler Receives the output SAX events.
   * @param documentationContext The context of the documentation.
   *
   * @throws SAXException If there is a problem writing the link.
   */
  @Override
  public void writeRuleDocType(
    final ContentHandler contentHandler,
    final DocumentationContext documentationContext) throws SAXException {
    SimpleContentHandler simpleContentHandler = new SimpleContentHandler(
      contentHandler);
    SimpleAttributes linkAttributes = new SimpleAttributes();
    // Session documentation gets plain text; otherwise a link such as "../MyRuleset/MyRule.html".
    boolean writeHyperlink = documentationContext
      .derivationMode() != DerivationMode.SESSION_DOC;
    if (writeHyperlink) {
      linkAttributes.addAttribute("href",
        "../" + this.owningRuleSet.name() + '/' + this.name + ".html");
      simpleContentHandler.startElement("A", linkAttributes);
    }
    simpleContentHandler.chars(name());
    if (writeHyperlink) {
      simpleContentHandler.endElement("A");
    }
  }

  @Override
  public boolean hasReadall() {
    return (!this.readAllBy.isEmpty());
  }

}
