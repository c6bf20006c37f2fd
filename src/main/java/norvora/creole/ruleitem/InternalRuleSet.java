/*
 * Extends the public rule-set view with the mutators used while a rule set is read and linked.
 * These cover class registration, naming, annotations, source location and precedent rule sets.
 */
package norvora.creole.ruleitem;

import norvora.creole.validation.ValidationProblemCollection;
import norvora.creole.xml.LocatedElement;
import norvora.creole.xml.SourceLocation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.List;
import java.util.Map;
import java.util.Set;

@AccessLevel(AccessLevelType.RESTRICTED)
public interface InternalRuleSet extends RuleSet {

  void addClass(InternalRuleClass ruleClass);

  @Override
  Set<? extends InternalRuleClass> classes();

  ValidationProblemCollection createClassNamesMap();

  /**
   * Overloads Object.getClass() with a name argument and narrows the result to InternalRuleClass.
   */
  @Override
  InternalRuleClass getClass(String name);

  void removeClass(InternalRuleClass ruleClass);

  void setAnnotations(List<? extends RuleItemAnnotation> annotations);

  /**
   * Takes the XML element itself, unlike the String-based setter on InternalRuleItem.
   */
  void setInternalID(LocatedElement xmlElement);

  void setName(String name);

  void setSourceLocation(SourceLocation sourceLocation);

  ValidationProblemCollection validateAllAnnotations(
    Map<String, RuleSet> ruleSetsMap);

  Set<? extends InternalRuleSet> precedentRuleSets();

  void populatePrecedentRuleSets();

  void addPrecedent(InternalRuleSet inheritedRuleSet);

}
