package norvora.creole.storage.database;

import norvora.creole.message.MIGRATIONREPORT;
import norvora.util.exception.LocalisableString;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * The default implementation for a {@link MigrationPair}.
 *
 * @param <LOGICAL> The logical type.
 * @param <PHYSICAL> The physical type.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
final class MigrationPairImpl<LOGICAL, PHYSICAL> implements
  MigrationPair<LOGICAL, PHYSICAL> {

  /** The current logical item. */
  private final LOGICAL currentLogicalItem;

  /** The current physical item. */
  private final PHYSICAL currentPhysicalItem;

  /** The database ID. */
  private final Long databaseID;

  /** The to be logical item. */
  private final LOGICAL toBeLogicalItem;

  /** The to be physical item. */
  private final PHYSICAL toBePhysicalItem;

  /**
   * Constructs an instance of {@link MigrationPairImpl} using the given
   * arguments.
   * 
   * @param databaseID The database ID.
   * @param currentItem The current logical item.
   * @param currentPhysicalItem The current physical item.
   * @param toBeItem The to be logical item.
   * @param toBePhysicalItem The to be physical item.
   */
  public MigrationPairImpl(final Long databaseID, final LOGICAL currentItem,
    final PHYSICAL currentPhysicalItem, final LOGICAL toBeItem,
    final PHYSICAL toBePhysicalItem) {
    // Constructor arguments run in the order database ID, current logical, current physical, to-be
    // logical, to-be physical. Any of them may be null, and null items decide how
    // MetadataMigrationCollection files the pair.
    this.databaseID = databaseID;
    this.currentLogicalItem = currentItem;
    this.toBeLogicalItem = toBeItem;
    this.currentPhysicalItem = currentPhysicalItem;
    this.toBePhysicalItem = toBePhysicalItem;
  }

  @Override
  public LOGICAL currentLogicalItem() {
    return currentLogicalItem;
  }

  @Override
  public PHYSICAL currentPhysicalItem() {
    return currentPhysicalItem;
  }

  @Override
  public Long databaseID() {
    return databaseID;
  }

  @Override
  public LOGICAL toBeLogicalItem() {
    return toBeLogicalItem;
  }

  @Override
  public PHYSICAL toBePhysicalItem() {
    return toBePhysicalItem;
  }

  @Override
  public String toString() {
    // With neither logical item set, the pair has only a physical effect, so it is described by
    // its database ID alone. Physical items never appear in any of these messages.
    if ((currentLogicalItem == null) && (toBeLogicalItem == null)) {
      final LocalisableString removeRowString = new LocalisableString(
        MIGRATIONREPORT.REMOVE_PHYSICAL_ROW);
      removeRowString.arg(databaseID);
      return removeRowString.getMessage();
    } else if (currentLogicalItem == null) {
      final LocalisableString createString = new LocalisableString(
        MIGRATIONREPORT.CREATE);
      createString.arg(toBeLogicalItem.toString());
      return createString.getMessage();
    } else if (toBeLogicalItem == null) {
      final LocalisableString removeString = new LocalisableString(
        MIGRATIONREPORT.REMOVE);
      removeString.arg(currentLogicalItem.toString());
      return removeString.getMessage();
    } else {
      final LocalisableString modifyString = new LocalisableString(
        MIGRATIONREPORT.MODIFY);
      // Arguments go in the order current item, then to-be item, matching the two placeholders of
      // the modify message.
      modifyString.arg(currentLogicalItem.toString());
      modifyString.arg(toBeLogicalItem.toString());
      return modifyString.getMessage();
    }
  }

}
