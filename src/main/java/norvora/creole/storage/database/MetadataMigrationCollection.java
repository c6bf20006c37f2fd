package norvora.creole.storage.database;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Stores a collection of {@link MigrationPair}s in several ways. This is a
 * helper class for the {@link MetadataMigrator}. It stores all of the
 * {@link MigrationPair}s and has four types of special access to this data:
 *
 * <ol>
 * <li>{@link #getByDatabaseID(long)} - For transition from stored to logical
 * {@link Metadata}.</li>
 * <li>{@link #getByCurrentLogicalItem(Object)} - For transition from logical
 * {@link Metadata} in memory to physical {@link Metadata} in memory.</li>
 * <li>{@link #getByToBeLogicalItem(Object)} - For transition from physical
 * {@link Metadata} in memory to logical {@link Metadata} in memory.</li>
 * <li>The other access methods ({@link #toLogicallyAddMigrationPairs()} and
 * others) - For the transition from logical {@link Metadata} in memory to
 * physical {@link Metadata} in memory.</li>
 * </ol>
 *
 * @param <LOGICAL> The logical type.
 * @param <PHYSICAL> The physical type.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
final class MetadataMigrationCollection<LOGICAL, PHYSICAL> {

  /** All of the migration pairs. */
  private final Collection<MigrationPair<? extends LOGICAL, ? extends PHYSICAL>> allMigrationPairs;

  /** The map of the current logical items to the migration pairs. */
  private Map<LOGICAL, MigrationPair<? extends LOGICAL, ? extends PHYSICAL>> currentLogicalItemsMap;

  /** The map of the database IDs to the migration pairs. */
  private Map<Long, MigrationPair<? extends LOGICAL, ? extends PHYSICAL>> databaseIDMap;

  /** The map of the to be logical items to the migration pairs. */
  private Map<LOGICAL, MigrationPair<? extends LOGICAL, ? extends PHYSICAL>> toBeLogicalItemsMap;

  /**
   * The collection of {@link MigrationPair}s to logically add to the current
   * {@link Metadata} in memory.
   */
  private final Collection<MigrationPair<? extends LOGICAL, ? extends PHYSICAL>> toLogicallyAddMigrationPairs;

  /**
   * The collection of {@link MigrationPair}s to logically modify to the current
   * {@link Metadata} in memory.
   */
  private final Collection<MigrationPair<? extends LOGICAL, ? extends PHYSICAL>> toLogicallyModifyMigrationPairs;

  /**
   * The collection of {@link MigrationPair}s to logically remove from the
   * current {@link Metadata} in memory.
   */
  private final Collection<MigrationPair<? extends LOGICAL, ? extends PHYSICAL>> toLogicallyRemoveMigrationPairs;

  /**
   * The collection of {@link MigrationPair}s to physically add to the current
   * {@link Metadata} in memory.
   */
  private final Collection<MigrationPair<? extends LOGICAL, ? extends PHYSICAL>> toPhysicallyAddMigrationPairs;

  /**
   * The collection of {@link MigrationPair}s to physically modify to the current
   * {@link Metadata} in memory.
   */
  private final Collection<MigrationPair<? extends LOGICAL, ? extends PHYSICAL>> toPhysicallyModifyMigrationPairs;

  /**
   * The collection of {@link MigrationPair}s to physically remove from the
   * current {@link Metadata} in memory.
   */
  private final Collection<MigrationPair<? extends LOGICAL, ? extends PHYSICAL>> toPhysicallyRemoveMigrationPairs;

  /**
   * Constructs an instance of {@link MetadataMigrationCollection} from the
   * given migration pairs.
   *
   * @param migrationPairs The migration pairs.
   */
  public MetadataMigrationCollection(
    final Collection<? extends MigrationPair<? extends LOGICAL, ? extends PHYSICAL>> migrationPairs) {

    // Every pair is kept here in input order, including pairs that land in none of the logical or
    // physical lists.
    allMigrationPairs = new ArrayList<>();

    // Keys rely on the LOGICAL type's equals and hashCode. If two pairs share a key, the map keeps
    // the later pair.
    currentLogicalItemsMap = new HashMap<>();
    databaseIDMap = new HashMap<>();
    toBeLogicalItemsMap = new HashMap<>();

    // Linked lists keep the input order of the pairs within each category.
    toLogicallyAddMigrationPairs = new LinkedList<>();
    toLogicallyModifyMigrationPairs = new LinkedList<>();
    toLogicallyRemoveMigrationPairs = new LinkedList<>();
    toPhysicallyAddMigrationPairs = new LinkedList<>();
    toPhysicallyModifyMigrationPairs = new LinkedList<>();
    toPhysicallyRemoveMigrationPairs = new LinkedList<>();

    // Each pair is sorted on its own into at most one logical list and at most one physical list.
    // For example, a pair with database ID 7, current logical A, no current physical item, to-be
    // logical B and to-be physical P ends up in logical-modify (indexed under A and B),
    // physical-add and the database ID map under 7.
    for (final MigrationPair<? extends LOGICAL, ? extends PHYSICAL> migrationPair : migrationPairs) {

      /*
       * In the case of logical adds/removes, the metadata being migrated from
       * will have a null item. Similarly, in the case of physical add/removes,
       * the metadata being operated on will have a null item. In the case of
       * physical add/removes, nothing should change as these operation are done
       * on the physical level (i.e. so there is no logical effect). Therefore,
       * these are only relevant in the logical add/remove case.
       */
      if ((migrationPair.currentLogicalItem() != null)
        || (migrationPair.toBeLogicalItem() != null)) {
        // A missing current item means an add, indexed only by its to-be item. A missing to-be
        // item means a remove, indexed only by its current item. Both present means a modify,
        // indexed under both.
        if (migrationPair.currentLogicalItem() == null) {
          toLogicallyAddMigrationPairs.add(migrationPair);
          toBeLogicalItemsMap.put(
            migrationPair.toBeLogicalItem(),
            migrationPair);
        } else if (migrationPair.toBeLogicalItem() == null) {
          toLogicallyRemoveMigrationPairs.add(migrationPair);
          currentLogicalItemsMap.put(
            migrationPair.currentLogicalItem(),
            migrationPair);
        } else {
          toLogicallyModifyMigrationPairs.add(migrationPair);
          currentLogicalItemsMap.put(
            migrationPair.currentLogicalItem(),
            migrationPair);
          toBeLogicalItemsMap.put(
            migrationPair.toBeLogicalItem(),
            migrationPair);
        }
      }

      /*
       * In the case of logical adds/removes, the metadata being migrated from
       * will have a null item. Similarly, in the case of physical add/removes,
       * the metadata being operated on will have a null item. In the case of
       * logical add/removes, nothing should change as these operation are done
       * on the logical level (i.e. so there is no physical effect). Therefore,
       * these are only relevant in the physical add/remove case.
       */
      if ((migrationPair.currentPhysicalItem() != null)
        || (migrationPair.toBePhysicalItem() != null)) {
        // The same null rule applies to physical items. Physical pairs go only into the lists and
        // are not indexed in any map.
        if (migrationPair.currentPhysicalItem() == null) {
          toPhysicallyAddMigrationPairs.add(migrationPair);
        } else if (migrationPair.toBePhysicalItem() == null) {
          toPhysicallyRemoveMigrationPairs.add(migrationPair);
        } else {
          toPhysicallyModifyMigrationPairs.add(migrationPair);
        }
      }

      // Pairs without a database ID, which are those with no existing database row, cannot be
      // found through getByDatabaseID.
      if (migrationPair.databaseID() != null) {
        databaseIDMap.put(migrationPair.databaseID(), migrationPair);
      }

      allMigrationPairs.add(migrationPair);

    }

  }

  /**
   * Returns a collection of all the {@link MigrationPair}s.
   *
   * @return A collection of all the {@link MigrationPair}s.
   */
  public Collection<MigrationPair<? extends LOGICAL, ? extends PHYSICAL>>
    allMigrationPairs() {
    return Collections.unmodifiableCollection(allMigrationPairs);
  }

  /**
   * Gets a {@link MigrationPair} by the current logical item (i.e. for
   * logically migrating stored metadata).
   *
   * @param currentLogicalItem The current logical item.
   * @return The migration pair.
   */
  public MigrationPair<? extends LOGICAL, ? extends PHYSICAL>
    getByCurrentLogicalItem(final LOGICAL currentLogicalItem) {
    // Returns null when nothing matches. Logically added pairs are never in this map because they
    // have no current logical item.
    return currentLogicalItemsMap.get(currentLogicalItem);
  }

  /**
   * Gets a {@link MigrationPair} by database ID.
   *
   * @param databaseID The database ID.
   * @return The {@code MigrationPair} corresponding to the database ID.
   */
  public MigrationPair<? extends LOGICAL, ? extends PHYSICAL>
    getByDatabaseID(final long databaseID) {
    // The primitive ID is boxed to a Long for the lookup; an unknown ID gives null.
    return databaseIDMap.get(databaseID);
  }

  /**
   * Gets a {@link MigrationPair} by the to be logical item (i.e. for physically
   * migrating logical changes).
   *
   * @param toBeLogicalItem The to be logical item.
   * @return The migration pair.
   */
  public MigrationPair<? extends LOGICAL, ? extends PHYSICAL>
    getByToBeLogicalItem(final LOGICAL toBeLogicalItem) {
    // Returns null when nothing matches. Logically removed pairs are never in this map because
    // they have no to-be logical item.
    return toBeLogicalItemsMap.get(toBeLogicalItem);
  }

  /**
   * Gets all the {@link MigrationPair}s to be logically added (i.e. for
   * physically migrating logical changes).
   *
   * @return A collection of logical {@code MigrationPair}s.
   */
  public Collection<MigrationPair<? extends LOGICAL, ? extends PHYSICAL>>
    toLogicallyAddMigrationPairs() {
    return Collections.unmodifiableCollection(toLogicallyAddMigrationPairs);
  }

  /**
   * Gets all the {@link MigrationPair}s to be logically modified (i.e. for
   * physically migrating logical changes).
   *
   * @return A collection of logical {@code MigrationPair}s.
   */
  public Collection<MigrationPair<? extends LOGICAL, ? extends PHYSICAL>>
    toLogicallyModifyMigrationPairs() {
    return Collections.unmodifiableCollection(toLogicallyModifyMigrationPairs);
  }

  /**
   * Gets all the {@link MigrationPair}s to be logically removed (i.e. for
   * physically migrating logical changes).
   *
   * @return A collection of logical {@code MigrationPair}s.
   */
  public Collection<MigrationPair<? extends LOGICAL, ? extends PHYSICAL>>
    toLogicallyRemoveMigrationPairs() {
    return Collections.unmodifiableCollection(toLogicallyRemoveMigrationPairs);
  }

  /**
   * Gets all the {@link MigrationPair}s to be physically added (i.e. for
   * migrating physical changes).
   *
   * @return A collection of physical {@code MigrationPair}s.
   */
  public Collection<MigrationPair<? extends LOGICAL, ? extends PHYSICAL>>
    toPhysicallyAddMigrationPairs() {
    return Collections.unmodifiableCollection(toPhysicallyAddMigrationPairs);
  }

  /**
   * Gets all the {@link MigrationPair}s to be physically modified (i.e. for
   * migrating physical changes).
   *
   * @return A collection of physical {@code MigrationPair}s.
   */
  public Collection<MigrationPair<? extends LOGICAL, ? extends PHYSICAL>>
    toPhysicallyModifyMigrationPairs() {
    return Collections.unmodifiableCollection(toPhysicallyModifyMigrationPairs);
  }

  /**
   * Gets all the {@link MigrationPair}s to be physically removed (i.e. for
   * migrating physical changes).
   *
   * @return A collection of physical {@code MigrationPair}s.
   */
  public Collection<MigrationPair<? extends LOGICAL, ? extends PHYSICAL>>
    toPhysicallyRemoveMigrationPairs() {
    return Collections.unmodifiableCollection(toPhysicallyRemoveMigrationPairs);
  }

}
