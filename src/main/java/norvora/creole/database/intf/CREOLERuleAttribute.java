package norvora.creole.database.intf;

import norvora.creole.database.struct.CREOLERuleAttributeDtls;
import norvora.creole.database.struct.CREOLERuleAttributeDtlsList;
import norvora.creole.database.struct.CREOLERuleAttributeKey;
import norvora.creole.database.struct.MigrationActionKey;
import norvora.creole.database.struct.SearchByDeclaringRuleClassKey;
import norvora.util.dataaccess.ReadmultiOperation;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.BizInterface;
import norvora.util.type.BizInterfaceType;
import norvora.util.type.NotFoundIndicator;

/**
 * Entity containing information about CREOLE attributes.
 */
@AccessLevel(AccessLevelType.INTERNAL)
@BizInterface(BizInterfaceType.ENTITY)
public interface CREOLERuleAttribute {

  /** 
   * Inserts this object.
   *
   * @param details Details of object to insert.
   *
   * @throws AppException.
   * @throws InformationalException.
   */
  public void insert(CREOLERuleAttributeDtls details)
    throws AppException, InformationalException;

  /** 
   * Reads details of the object with this key.
   *
   * @param key Key of object to read.
   *
   * @throws AppException.
   * @throws InformationalException.
   */
  public CREOLERuleAttributeDtls read(CREOLERuleAttributeKey key)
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
  public CREOLERuleAttributeDtls read(CREOLERuleAttributeKey key, boolean forUpdate)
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
  public CREOLERuleAttributeDtls read(NotFoundIndicator notExistFlag, CREOLERuleAttributeKey key)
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
  public CREOLERuleAttributeDtls read(NotFoundIndicator notExistFlag, CREOLERuleAttributeKey key, boolean forUpdate)
    throws AppException, InformationalException;

  /** 
   * Removes the object specified by key.
   *
   * @param key Key of object to remove.
   *
   * @throws AppException.
   * @throws InformationalException.
   */
  public void remove(CREOLERuleAttributeKey key)
    throws AppException, InformationalException;

  /**
   * Searches the CREOLERuleAttribute table for all objects whose
   * DeclaringClassID matches the specified ID. The ID is the ID of a
   * RuleClass.
   * @param searchKey The SearchByDeclaringRuleClassKey object
   * @return  List of all attributes whose
   * declaring class ID matches specified ID
   *
   * @apidoc
   * @throws AppException.
   * @throws InformationalException.
   */
  public CREOLERuleAttributeDtlsList searchByDeclaringRuleClassID(SearchByDeclaringRuleClassKey searchKey)
    throws AppException, InformationalException;

  /**
   * Searches the CREOLERuleAttribute table for all objects whose
   * DeclaringClassID matches the specified ID. The ID is the ID of a
   * RuleClass.
   * @param searchKey The SearchByDeclaringRuleClassKey object
   *
   * @apidoc
   * @throws AppException.
   * @throws InformationalException.
   */
  public void searchByDeclaringRuleClassID(SearchByDeclaringRuleClassKey searchKey, ReadmultiOperation<CREOLERuleAttributeDtls> stream)
    throws AppException, InformationalException;

  /** 
   * Modifies the object specified by key.
   *
   * @param key Key of object to modify.
   * @param details details of object to modify.
   *
   * @throws AppException.
   * @throws InformationalException.
   */
  public void modify(CREOLERuleAttributeKey key, CREOLERuleAttributeDtls details)
    throws AppException, InformationalException;

  /**
   * Reads all CREOLERuleAttributes.
   */
  public CREOLERuleAttributeDtlsList readAll()
    throws AppException, InformationalException;

  /**
   * Reads all CREOLERuleAttributes.
   */
  public void readAll(ReadmultiOperation<CREOLERuleAttributeDtls> stream)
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
   * Batch insert of CREOLERuleAttribute
   * @param details CREOLERuleAttribute details
   */
  public void batchinsert(CREOLERuleAttributeDtls details)
    throws AppException, InformationalException;

  /**
   * Batch insert of CREOLERuleAttribute set batch size.
   * @param batchSize The batch size.
   */
  public void batchinsert$setBatchSize(int batchSize);

  /**
   * Batch insert of CREOLERuleAttribute execute.
   */
  public int[] batchinsert$execute()
    throws AppException, InformationalException;

  /**
   * @param oldMigrationActionKey The migration action which is being removed
   * @param newMigrationActionKey The migration action which should be used
   */
  public void modifyAllMigrationAction(MigrationActionKey oldMigrationActionKey, MigrationActionKey newMigrationActionKey)
    throws AppException, InformationalException;

  /**
   * Update of CREOLERuleAttribute, only for MigrationAction field.
   * 
   * @param key CREOLERuleAttributeKey
   * @param migrationActionKey The new MigrationActionKey value
   */
  public void batchmodifyMigrationAction(CREOLERuleAttributeKey key, MigrationActionKey migrationActionKey)
    throws AppException, InformationalException;

  /**
   * Batch update of CREOLERuleAttribute, only for MigrationAction field set batch size.
   * @param batchSize The batch size.
   */
  public void batchmodifyMigrationAction$setBatchSize(int batchSize);

  /**
   * Batch update of CREOLERuleAttribute, only for MigrationAction field execute.
   */
  public int[] batchmodifyMigrationAction$execute()
    throws AppException, InformationalException;

  /**
   * Batch update of CREOLERuleAttribute
   * @param key CREOLERuleAttributeKey key
   * @param details CREOLERuleAttribute details
   */
  public void batchmodify(CREOLERuleAttributeKey key, CREOLERuleAttributeDtls details)
    throws AppException, InformationalException;

  /**
   * Batch update of CREOLERuleAttribute set batch size.
   * @param batchSize The batch size.
   */
  public void batchmodify$setBatchSize(int batchSize);

  /**
   * Batch update of CREOLERuleAttribute execute.
   */
  public int[] batchmodify$execute()
    throws AppException, InformationalException;
}
