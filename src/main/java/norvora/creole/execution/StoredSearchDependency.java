package norvora.creole.execution;

import norvora.creole.ruleitem.RuleAttribute;
import norvora.creole.ruleitem.RuleClass;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * The interface to the instances of stored search dependencies
 * (aka searches). These are the abstraction used for storing information
 * about rule objects retrieved (and the rule class implied) to their
 * requesting rule attribute value.
 *
 *
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public interface StoredSearchDependency {

  /**
   * Obtain the dependent attribute value for a given dependency.
   *
   * @return a dependent attribute value.
   */
  public AttributeValue<?> getDependent();

  /**
   * Get the search criteria of this dependency.
   *
   * @return the search criteria.
   */
  public SearchCriteria getSearchCritieria();

  /**
   * Remove this dependency from storage.
   **/
  public void remove();

  /**
   * The interface to a storage manager of a StoredSearchDependency.
   */
  public interface SearchDependencyStorageManager {

    /**
     * Get the dependent attribute value for a given dependency.
     *
     * @return a dependent attribute value.
     */
    public InternalAttributeValue<?> getDependent();

    /**
     * Get the rule attribute that was matched on (or will be matched
     * on if unevaluated).
     *
     * @return the rule attribute that was matched on (or will be
     * matched on if unevaluated).
     */
    public RuleAttribute getMatchingRuleAttribute();

    /**
     * Get the value that the sought after rule objects must match (once
     * requested).
     *
     * @return the value that the sought after rule objects must match
     * (once requested).
     */
    public Object getMatchingValue();

    /**
     * Get the rule class of the rule attribute that must match the given
     * value.
     *
     * @return the rule class.
     */
    public RuleClass getSoughtRuleClass();

    /**
     * Get the stored search dependency.
     */
    public StoredSearchDependency getStoredSearchDependency();

    /**
     * Remove this dependency from storage.
     **/
    public void remove();

  }

}
