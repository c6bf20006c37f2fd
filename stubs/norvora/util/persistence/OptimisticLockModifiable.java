// Stand-in for the platform class norvora.util.persistence.OptimisticLockModifiable, written for this project.
package norvora.util.persistence;

import norvora.util.exception.InformationalException;

/**
 * An entity updated only if its row still has the version number the caller read.
 */
public interface OptimisticLockModifiable extends OptimisticLockable {

  /**
   * Validates the entity and updates its row.
   *
   * @param versionNo The version number the row must have
   * @throws InformationalException When validation fails
   */
  void modify(Integer versionNo) throws InformationalException;
}
