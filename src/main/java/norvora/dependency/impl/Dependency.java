package norvora.dependency.impl;

import norvora.dependency.struct.DependentCount;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.resources.StringUtil;

/**
 * Dependency entity implementation that selects the counting query based on
 * whether a dependent type is given.
 */

public abstract class Dependency extends
  norvora.dependency.base.Dependency {

  /**
   * Counts distinct dependents for a precedent change set, using the query
   * for an empty or a given dependent type.
   * 
   * @param key Known data for the search.
   * @throws AppException Generic exception signature.
   * @throws InformationalException Generic exception signature.
   */
  public DependentCount countDistinctDependentsByPrecedentChangeSetDependentType(
    final norvora.dependency.struct.PrecedentChangeSetAndDependentTypeKey key)
      throws AppException, InformationalException {
    // Null and empty dependentType both select the IsNull query, so an empty string is treated as
    // no dependent type.
    if (StringUtil.isNullOrEmpty(key.dependentType)) {
      return countDistinctDependentsByPrecedentChangeSetDependentTypeIsNull(key);
    } else {
      return countDistinctDependentsByPrecedentChangeSetDependentTypeIsNotNull(key);
    }
  }

  /**
   * Counts distinct dependents for a precedent change set, using the hashed
   * query for an empty or a given dependent type.
   * 
   * @param key Known data for the search.
   * @throws AppException Generic exception signature.
   * @throws InformationalException Generic exception signature.
   */
  public DependentCount countDistinctDependentsByPrecedentChangeSetDependentTypeWithHash(
    final norvora.dependency.struct.PrecedentChangeSetAndDependentTypeKey key)
      throws AppException, InformationalException {
    // Same selection as the method above, but routed to the WithHash variants of the queries.
    if (StringUtil.isNullOrEmpty(key.dependentType)) {

      return countDistinctDependentsByPrecedentChangeSetDependentTypeIsNullWithHash(key);
    } else {

      return countDistinctDependentsByPrecedentChangeSetDependentTypeIsNotNullWithHash(key);
    }

  }
}
