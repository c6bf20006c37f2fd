/*
 * Holds a rule set's classes and precedent rule sets and answers class lookups by name.
 * createClassNamesMap must run before getClass or findClass, since it builds the name-to-class map
 * they read and reports duplicate names as errors. findClass wraps getClass and throws when the
 * name is absent. populatePrecedentRuleSets rebuilds the precedent map through a
 * RuleSetDependencyTracker, and precedentRuleSets returns a copy of its values.
 * validateAllAnnotations checks this set's annotations and then each class's, except in the rule
 * set named RootRuleSet.
 */
package norvora.creole.ruleitem;

import norvora.creole.message.ABSTRACTSESSION;
import norvora.creole.message.impl.RULEITEMRULESETExceptionCreator;
import norvora.creole.rulesetdependency.RuleSetDependencyTracker;
import norvora.creole.validation.Severity;
import norvora.creole.validation.ValidationLevel;
import norvora.creole.validation.ValidationProblem;
import norvora.creole.validation.ValidationProblemCollection;
import norvora.creole.xml.LocatedElement;
import norvora.creole.xml.SourceLocation;
import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@AccessLevel(AccessLevelType.RESTRICTED)
public final class RuleSetImpl extends AbstractRuleItem
  implements
    InternalRuleSet {

  /**
   * Backed by a ConcurrentHashMap, so adding and removing need no external lock and iteration does
   * not fail if classes change meanwhile; iteration order is unspecified.
   */
  private Set<InternalRuleClass> classes = Collections
    .newSetFromMap(new ConcurrentHashMap<InternalRuleClass, Boolean>());

  /** A map that associates each class name with an InternalRuleClass object */
  private Map<String, InternalRuleClass> classesMap;

  /**
   * Keyed by rule set name; replaced wholesale on each populatePrecedentRuleSets call.
   */
  private Map<String, InternalRuleSet> precedentRuleSetsMap =
    new ConcurrentHashMap<>();

  private String name;

  @Override
  public void addClass(final InternalRuleClass ruleClass) {
    classes.add(ruleClass);
  }

  @Override
  public Set<? extends InternalRuleClass> classes() {
    return Collections.unmodifiableSet(classes);
  }

  /**
   * Populates a map that holds all the class names for this rule set plus the
   * corresponding InternalRuleClass object. In doing so it checks for any
   * duplicate class names.
   */
  @Override
  public ValidationProblemCollection createClassNamesMap() {

    final ValidationProblemCollection validationProblemCollection =
      new ValidationProblemCollection();

    // Rebuilt from scratch on each call, so it reflects the classes present now; later addClass or
    // removeClass calls do not update it.
    classesMap = new ConcurrentHashMap<>();

    for (final InternalRuleClass ruleClass : classes) {
      final InternalRuleClass existingClass =
        classesMap.put(ruleClass.name(), ruleClass);

      // Both the clashing class and the one it displaced get a problem. With three classes named X
      // met in order X1, X2, X3, the map keeps X3 and four problems result, X2 being reported
      // twice.
      if (existingClass != null) {
        validationProblemCollection.add(duplicateClassNameProblem(ruleClass));
        validationProblemCollection.add(duplicateClassNameProblem(existingClass));
      }
    }
    return validationProblemCollection;
  }

  @Override
  public void populatePrecedentRuleSets() {

    // Replaced before the tracker runs, so precedents from an earlier call are dropped.
    precedentRuleSetsMap = new ConcurrentHashMap<>();
    final RuleSetDependencyTracker ruleSetDependencyTracker =
      new RuleSetDependencyTracker();
    ruleSetDependencyTracker.populatePrecedents(this);

  }

  @Override
  public void addPrecedent(final InternalRuleSet ruleSet) {
    // A second precedent with the same name replaces the first.
    precedentRuleSetsMap.put(ruleSet.name(), ruleSet);
  }

  private ValidationProblem
    duplicateClassNameProblem(final RuleClass ruleClass) {
    final AppException appException = RULEITEMRULESETExceptionCreator
      .MORE_THAN_ONE_RULE_CLASS_HAS_SAME_NAME(ruleClass.name());

    return ruleClass.createProblem(appException, Severity.ERROR);
  }

  @Override
  public RuleClass findClass(final String className) {

    final RuleClass ruleClass = getClass(className);

    if (ruleClass == null) {
      final AppRuntimeException appRuntimeException = new AppRuntimeException(
        ABSTRACTSESSION.RULE_SET_DOES_NOT_CONTAIN_RULE_CLASS);
      // The message arguments are this rule set's name, then the missing class name.
      appRuntimeException.getAppException().arg(this.name()).arg(className);

      throw appRuntimeException;
    }

    return ruleClass;
  }

  @Override
  public InternalRuleClass getClass(final String className) {
    // Returns null for an unknown name; the map exists only after createClassNamesMap has run.
    return classesMap.get(className);
  }

  @Override
  public String location() {
    return name();
  }

  @Override
  public String name() {
    return name;
  }

  @Override
  public RuleSet owningRuleSet() {
    return this;
  }

  @Override
  public void removeClass(final InternalRuleClass ruleClass) {

    final RuleClass superclass = ruleClass.superclass();

    if (superclass != null) {
      superclass.directSubclasses().remove(ruleClass);
    }

    classes.remove(ruleClass);
  }

  @Override
  public void setInternalID(final LocatedElement xmlElement) {
    readXML(xmlElement, ValidationLevel.FULL);
  }

  @Override
  public void setName(final String name) {

    this.name = name;

    for (final InternalRuleClass ruleClass : classes) {
      // Passes each class the name it already has, so class names stay unchanged.
      ruleClass.setName(ruleClass.name());
    }
  }

  @Override
  public void setSourceLocation(final SourceLocation sourceLocation) {
    super.setSourceLocation(sourceLocation);
  }

  @Override
  public String toString() {
    return "Rule set: '" + name + "'";
  }

  /** {@inheritDoc} */
  @Override
  public ValidationProblemCollection
    validateAllAnnotations(final Map<String, RuleSet> ruleSetsMap) {

    // None of the Creole IDE annotations are prohibited in the Root rule set.
    if ("RootRuleSet".equals(name)) {
      // Skips both this set's own annotation checks and those of every class in it.
      return new ValidationProblemCollection();
    }

    final ValidationProblemCollection validationProblemCollection =
      validateAnnotations(ruleSetsMap);

    // Validates all the annotations in all of the rule classes for this rule
    // set
    for (final InternalRuleClass ruleClass : classes) {
      validationProblemCollection
        .add(ruleClass.validateAllAnnotations(ruleSetsMap));
    }

    return validationProblemCollection;
  }

  /**
   * {@inheritDoc}
   *
   */
  @Override
  public Set<? extends InternalRuleSet> precedentRuleSets() {
    // A new set on each call, so callers may change it without touching the precedent map; empty
    // when no precedents were added.
    final Set<InternalRuleSet> precedentRuleSets = new HashSet<>();
    for (final InternalRuleSet precedent : precedentRuleSetsMap.values()) {
      precedentRuleSets.add(precedent);
    }

    return precedentRuleSets;
  }
}
