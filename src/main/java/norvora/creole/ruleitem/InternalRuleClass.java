/*
 * Extends the public rule-class view with the mutators and resolution steps used while a rule
 * class is built from XML. It also narrows several inherited return types to their internal
 * counterparts, so callers keep access to those mutators. Each resolve, create and validate step
 * reports problems by returning a ValidationProblemCollection rather than throwing, and the steps
 * that take a map receive rule sets keyed by name.
 */
package norvora.creole.ruleitem;

import norvora.creole.validation.ValidationLevel;
import norvora.creole.validation.ValidationProblemCollection;
import norvora.creole.xml.LocatedElement;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.List;
import java.util.Map;
import java.util.Set;

@AccessLevel(AccessLevelType.INTERNAL)
public interface InternalRuleClass extends RuleClass {

  @Override
  InternalRuleSet owningRuleSet();

  void addAttribute(InternalRuleAttribute attribute);

  void addCreatedBy(Expression<?> expression);

  void addReadAllBy(Expression<?> expression);

  ValidationProblemCollection confirmReturnTypes();

  ValidationProblemCollection createAttributeNamesMap(
    Map<String, RuleSet> ruleSetsMap);

  @Override
  List<? extends InternalRuleAttribute> declaredAttributes();

  List<RuleAttribute> getDeclaredInitializedAttributes();

  @Override
  InternalRuleAttribute getAttribute(String name);

  /**
   * Looks up, by attribute name, the record pairing this class with one of its attributes; the
   * record also links to the corresponding record at superclass level.
   */
  InternalRuleAttributeAvailability getAttributeAvailability(String name);

  void readXML(LocatedElement xmlElement, ValidationLevel validationLevel);

  void removeAttribute(RuleAttribute attribute);

  ValidationProblemCollection resolveAncestry();

  ValidationProblemCollection resolveAttributeTypes(
    Map<String, RuleSet> ruleSetsMap);

  ValidationProblemCollection resolveSuperclass(
    Map<String, RuleSet> ruleSetsMap);

  void setAbstract(boolean isAbstract);

  void setExtendsRuleClass(String name);

  @Override
  Set<? extends InternalRuleAttribute> allAttributes();

  Set<Expression<?>> createdBy();

  Set<Expression<?>> readAllBy();

  Set<? extends InternalRuleAttributeAvailability> allAttributeAvailabilities();

  boolean hasReadall();

  void setExtendsRuleSet(String name);

  void setAnnotations(List<? extends RuleItemAnnotation> annotations);

  void setName(String name);

  void setOwningRuleSet(InternalRuleSet ruleSet);

  ValidationProblemCollection validateAllAnnotations(
    Map<String, RuleSet> ruleSetsMap);

  ValidationProblemCollection validateExpressions(
    Map<String, RuleSet> ruleSetsMap);

  /**
   * Narrowed so the superclass chain can be walked with internal access; RuleClass requires
   * ancestry to be resolved first, which is what resolveAncestry is for.
   */
  @Override
  InternalRuleClass superclass();

}
