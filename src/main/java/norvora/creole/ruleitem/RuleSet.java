package norvora.creole.ruleitem;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.Set;

/**
 * A collection of rule classes, and rule set annotations. No rule class or
 * annotation within a rule set may have the same name as another class or
 * annotation within the same rule set.
 *
 */
@AccessLevel(AccessLevelType.EXTERNAL)
public interface RuleSet extends InternalRuleItem {

  /**
   * Returns the set of all rule classes in this rule set.
   */
  @AccessLevel(AccessLevelType.INTERNAL)
  public Set<? extends RuleClass> classes();

  /**
   * Returns the named class from this rule set. Throws a run-time exception if
   * the class is not contained in the rule set.
   *
   * @param className the name of the required class.
   * @return the named class from this rule set.
   * @see #getClass(String)
   */
  public RuleClass findClass(String className);

  /**
   * Returns the named class from this rule set. Returns null if the class is not
   * contained in the rule set.
   *
   * @param className the name of the required class.
   * @return the named class from this rule set.
   * @see #findClass(String)
   */
  public RuleClass getClass(String className);

  /**
   * Returns a location string for this rule set. RuleSetImpl returns the same value as name().
   */
  @AccessLevel(AccessLevelType.INTERNAL)
  public String location();

  /**
   * Rule sets are keyed by this name during validation, so two rule sets sharing a name are
   * reported as errors.
   */
  public String name();
}
