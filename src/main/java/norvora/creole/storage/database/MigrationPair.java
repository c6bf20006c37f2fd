package norvora.creole.storage.database;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * A migration pair class. This specifies the current logical and physical items
 * and also specifies what then to become logically and physically. By
 * specifying a physical path, this allows paths to be resolved even if they
 * become invalidated by renames that occur while a migration is in progress.
 *
 * @param <LOGICAL> The logical path type.
 * @param <PHYSICAL> The physical path type.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
interface MigrationPair<LOGICAL, PHYSICAL> {

  /**
   * Returns the current logical item. This is not available on logical add
   * operations if the item in question was not registered at the time beforehand (i.e.
   * it did not exist then).
   *
   * @return The current logical item.
   */
  LOGICAL currentLogicalItem();

  /**
   * Returns the current physical item. This is not available on physical add
   * operations if the item in question was not registered at the time beforehand (i.e.
   * it did not exist then).
   *
   * @return The current physical item.
   */
  PHYSICAL currentPhysicalItem();

  /**
   * Returns the database ID of the data. Only {@link Metadata} with an existing
   * representation in the database will have this value.
   *
   * @return The database ID.
   */
  Long databaseID();

  /**
   * Returns the to be logical item. This is not available on logical remove
   * operations.
   *
   * @return The logical item to be.
   */
  LOGICAL toBeLogicalItem();

  /**
   * Returns the to be physical item. This is not available on physical remove
   * operations.
   *
   * @return The physical item to be.
   */
  PHYSICAL toBePhysicalItem();

}
