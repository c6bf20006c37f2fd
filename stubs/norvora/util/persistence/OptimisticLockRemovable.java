// Stand-in for the platform class norvora.util.persistence.OptimisticLockRemovable, written for this project.
package norvora.util.persistence;

import norvora.util.exception.InformationalException;

/**
 * An entity removed only if its row still has the version number the caller read.
 */
public interface OptimisticLockRemovable extends OptimisticLockable {

  /**
   * Removes the entity's row.
   *
   * @param versionNo The version number the row must have
   * @throws InformationalException When validation errors are pending
   */
  void remove(Integer versionNo) throws InformationalException;
}
