// Stand-in for the platform class norvora.util.persistence.OptimisticLockable, written for this project.
package norvora.util.persistence;

/**
 * An entity whose row carries a version number, raised by each update.
 */
public interface OptimisticLockable {

  /**
   * Returns the version number.
   *
   * @return The version number
   */
  Integer getVersionNo();
}
