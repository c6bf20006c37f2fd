package norvora.creole.execution;

import norvora.creole.ruleitem.RuleClass;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * The interface to the instances of stored read-all dependencies. These are
 * the abstraction used for storing information about the rule class whose
 * rule objects were retrieved for their requesting rule attribute value.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public interface StoredReadAllDependency {

  /**
   * Obtain the dependent attribute value for a given dependency.
   *
   * @return a dependent attribute value.
   */
  public AttributeValue<?> getDependent();

  /**
   * Get the rule class being searched for.
   *
   * @return the rule class being searched for.
   */
  public RuleClass getSoughtRuleClass();

  /**
   * Checks whether this dependency is removed.
   *
   * @return whether this dependency is removed.
   */
  public boolean isRemoved();

  /**
   * Remove this dependency.
   */
  public void remove();

  /**
   * The interface to a storage manager of a StoredReadAllDependency.
   */
  public interface ReadAllDependencyStorageManager {

    /**
     * Get the dependent attribute value for a given dependency.
     *
     * @return a dependent attribute value.
     */
    public InternalAttributeValue<?> getDependent();

    /**
     * Get the rule class that was being searched for.
     *
     * @return the rule class that was being searched for.
     */
    public RuleClass getSoughtRuleClass();

    /**
     * Get the stored read-all dependency.
     */
    public StoredReadAllDependency getStoredReadAllDependency();

    /**
     * Remove this dependency from storage.
     **/
    public void remove();

  }

}
