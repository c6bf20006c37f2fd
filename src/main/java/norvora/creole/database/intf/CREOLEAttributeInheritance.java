package norvora.creole.database.intf;

import norvora.creole.database.struct.CREOLEAttributeInheritanceDtls;
import norvora.creole.database.struct.CREOLEAttributeInheritanceDtlsList;
import norvora.creole.database.struct.CREOLEAttributeInheritanceKey;
import norvora.creole.database.struct.MigrationActionKey;
import norvora.creole.database.struct.SearchByDescendantAttrAvailabilityIDKey;
import norvora.util.dataaccess.ReadmultiOperation;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.BizInterface;
import norvora.util.type.BizInterfaceType;
import norvora.util.type.NotFoundIndicator;

/**
 * Contains the inheritance info for attribute availability objects - whether
 * they should be inherited by descendants of the attribute's declaring rule class.
 */
@AccessLevel(AccessLevelType.INTERNAL)
@BizInterface(BizInterfaceType.ENTITY)
public interface CREOLEAttributeInheritance {

  /**
   * @param oldMigrationActionKey The migration action which is being removed
   * @param newMigrationActionKey The migration action which should be used
   */
  public void modifyAllMigrationAction(MigrationActionKey oldMigrationActionKey, MigrationActionKey newMigrationActionKey)
    throws AppException, InformationalException;

  /**
   * Reads all CREOLEAttributeInheritances.
   */
  public CREOLEAttributeInheritanceDtlsList readAll()
    throws AppException, InformationalException;

  /**
   * Reads all CREOLEAttributeInheritances.
   */
  public void readAll(ReadmultiOperation<CREOLEAttributeInheritanceDtls> stream)
    throws AppException, InformationalException;

  /**
   * Removes the objects specified by migrationActionKey.
   *
   * @param migrationActionKey Migration action key
   *
   * @throws AppException.
   * @throws InformationalException.
   */
  public void removeByMigrationAction(MigrationActionKey migrationActionKey)
    throws AppException, InformationalException;

  /**
   * Update of CREOLEAttributeInheritance, only for MigrationAction field.
   * 
   * @param key CREOLEAttributeInheritanceKey
   * @param migrationActionKey The new MigrationActionKey value
   */
  public void batchmodifyMigrationAction(CREOLEAttributeInheritanceKey key, MigrationActionKey migrationActionKey)
    throws AppException, InformationalException;

  /**
   * Batch update of CREOLEAttributeInheritance, only for MigrationAction field set batch size.
   * @param batchSize The batch size.
   */
  public void batchmodifyMigrationAction$setBatchSize(int batchSize);

  /**
   * Batch update of CREOLEAttributeInheritance, only for MigrationAction field execute.
   */
  public int[] batchmodifyMigrationAction$execute()
    throws AppException, InformationalException;

  /**
   * Batch insert of CREOLEAttributeInheritance
   * @param details CREOLEAttributeInheritance details
   */
  public void batchinsert(CREOLEAttributeInheritanceDtls details)
    throws AppException, InformationalException;

  /**
   * Batch insert of CREOLEAttributeInheritance set batch size.
   * @param batchSize The batch size.
   */
  public void batchinsert$setBatchSize(int batchSize);

  /**
   * Batch insert of CREOLEAttributeInheritance execute.
   */
  public int[] batchinsert$execute()
    throws AppException, InformationalException;

  /** 
   * Reads details of the object with this key.
   *
   * @param key Key of object to read.
   *
   * @throws AppException.
   * @throws InformationalException.
   */
  public CREOLEAttributeInheritanceDtls read(CREOLEAttributeInheritanceKey key)
    throws AppException, InformationalException;

  /** 
   * Reads details of the object with this key.
   *
   * @param key Key of object to read.
   * @param forUpdate the update lock indicator
   *
   * @throws AppException.
   * @throws InformationalException.
   */
  public CREOLEAttributeInheritanceDtls read(CREOLEAttributeInheritanceKey key, boolean forUpdate)
    throws AppException, InformationalException;

  /** 
   * Reads details of the object with this key.
   *
   * @param notExistFlag Indicates whether object may not exist
   * @param key Key of object to read.
   *
   * @throws AppException.
   * @throws InformationalException.
   */
  public CREOLEAttributeInheritanceDtls read(NotFoundIndicator notExistFlag, CREOLEAttributeInheritanceKey key)
    throws AppException, InformationalException;

  /** 
   * Reads details of the object with this key.
   *
   * @param notExistFlag Indicates whether object may not exist
   * @param key Key of object to read.
   * @param forUpdate the update lock indicator
   *
   * @throws AppException.
   * @throws InformationalException.
   */
  public CREOLEAttributeInheritanceDtls read(NotFoundIndicator notExistFlag, CREOLEAttributeInheritanceKey key, boolean forUpdate)
    throws AppException, InformationalException;

  /** 
   * Inserts this object.
   *
   * @param details Details of object to insert.
   *
   * @throws AppException.
   * @throws InformationalException.
   */
  public void insert(CREOLEAttributeInheritanceDtls details)
    throws AppException, InformationalException;

  /**
   * Search by Descendant Attribute Availability ID.
   * @param searchKey The Descendant Attribute Availability ID
   * @return The attribute inheritance records whose descendant attribute
   * availability ID matches the specified ID
   *
   * @apidoc
   * @throws AppException.
   * @throws InformationalException.
   */
  public CREOLEAttributeInheritanceDtlsList searchByDescendantAttrAvailabilityID(SearchByDescendantAttrAvailabilityIDKey searchKey)
    throws AppException, InformationalException;

  /**
   * Search by Descendant Attribute Availability ID.
   * @param searchKey The Descendant Attribute Availability ID
   *
   * @apidoc
   * @throws AppException.
   * @throws InformationalException.
   */
  public void searchByDescendantAttrAvailabilityID(SearchByDescendantAttrAvailabilityIDKey searchKey, ReadmultiOperation<CREOLEAttributeInheritanceDtls> stream)
    throws AppException, InformationalException;
}
