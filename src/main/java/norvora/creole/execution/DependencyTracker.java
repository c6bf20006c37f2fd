package norvora.creole.execution;

import norvora.creole.ruleitem.RuleClass;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.List;

/**
 * Used to track dependencies of one {@link AttributeValue} on other
 * {@link AttributeValue}s along with dependencies on items that access multiple
 * {@link RuleObject}s via searches or <i>readall</i> calls.
 *
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public interface DependencyTracker {

  /**
   * Adds a dependency to the dependency tracker.
   *
   * @param attributeValue
   *          An {@link AttributeValue} to which the {@link AttributeValue} that
   *          this {@link DependencyTracker} is bound to has a dependency.
   */
  public void addAttributeValueDependency(
    final InternalAttributeValue<?> attributeValue);


  /**
   * Add a dependency to both this {@link DependencyTracker} and to any
   * sub-contexts that may currently exist following which the encapsulated
   * {@link RuleObject} will be added to each of their community created
   * {@link RuleObject}s.
   *
   * @param ruleObject
   *          The {@link InternalRuleObject} that has been created.
   */
  public void addCreatedRuleObject(final InternalRuleObject ruleObject);

  /**
   * Adds a dependency to the dependency tracker.
   *
   * @param ruleClass
   * @param ruleObjects
   */
  public void addReadAllDependency(final RuleClass ruleClass,
    final List<? extends InternalRuleObject> ruleObjects);

  /**
   * Adds a search dependency to the dependency tracker.
   *
   * @param searchCriteria
   * @param matchingRuleObjects
   */
  public void addSearchDependency(final SearchCriteria searchCriteria,
    final List<? extends InternalRuleObject> matchingRuleObjects);

}
