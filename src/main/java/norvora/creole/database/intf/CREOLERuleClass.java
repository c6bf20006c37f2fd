package norvora.creole.database.intf;

import norvora.creole.database.struct.CREOLERuleClassDtls;
import norvora.creole.database.struct.CREOLERuleClassDtlsList;
import norvora.creole.database.struct.CREOLERuleClassKey;
import norvora.creole.database.struct.MigrationActionKey;
import norvora.creole.database.struct.SearchByRuleSetIDKey;
import norvora.util.dataaccess.ReadmultiOperation;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.BizInterface;
import norvora.util.type.BizInterfaceType;
import norvora.util.type.NotFoundIndicator;

/**
 * Entity containing CREOLE rule object classes.
 */
@AccessLevel(AccessLevelType.INTERNAL)
@BizInterface(BizInterfaceType.ENTITY)
public interface CREOLERuleClass {

  /** 
   * Inserts this object.
   *
   * @param details Details of object to insert.
   *
   * @throws AppException.
   * @throws InformationalException.
   */
  public void insert(CREOLERuleClassDtls details)
    throws AppException, InformationalException;

  /** 
   * Reads details of the object with this key.
   *
   * @param key Key of object to read.
   *
   * @throws AppException.
   * @throws InformationalException.
   */
  public CREOLERuleClassDtls read(CREOLERuleClassKey key)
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
  public CREOLERuleClassDtls read(CREOLERuleClassKey key, boolean forUpdate)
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
  public CREOLERuleClassDtls read(NotFoundIndicator notExistFlag, CREOLERuleClassKey key)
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
  public CREOLERuleClassDtls read(NotFoundIndicator notExistFlag, CREOLERuleClassKey key, boolean forUpdate)
    throws AppException, InformationalException;

  /** 
   * Removes the object specified by key.
   *
   * @param key Key of object to remove.
   *
   * @throws AppException.
   * @throws InformationalException.
   */
  public void remove(CREOLERuleClassKey key)
    throws AppException, InformationalException;

  /**
   * Searches the CREOLERuleClass table for all classes whose
   * RuleSetID matches the specified ID.
   * @param searchKey The RuleSetID of the rule class
   * @return Rule classes whose RuleSetID matches the specified ID
   *
   * @apidoc
   * @throws AppException.
   * @throws InformationalException.
   */
  public CREOLERuleClassDtlsList searchByRuleSetID(SearchByRuleSetIDKey searchKey)
    throws AppException, InformationalException;

  /**
   * Searches the CREOLERuleClass table for all classes whose
   * RuleSetID matches the specified ID.
   * @param searchKey The RuleSetID of the rule class
   *
   * @apidoc
   * @throws AppException.
   * @throws InformationalException.
   */
  public void searchByRuleSetID(SearchByRuleSetIDKey searchKey, ReadmultiOperation<CREOLERuleClassDtls> stream)
    throws AppException, InformationalException;

  /** 
   * Modifies this object.
   *
   * @param key Key of object to modify.
   * @param details details of object to modify.
   *
   * @throws AppException.
   * @throws InformationalException.
   */
  public void modify(CREOLERuleClassKey key, CREOLERuleClassDtls details)
    throws AppException, InformationalException;

  /**
   * Reads all CREOLERuleClasss.
   */
  public CREOLERuleClassDtlsList readAll()
    throws AppException, InformationalException;

  /**
   * Reads all CREOLERuleClasss.
   */
  public void readAll(ReadmultiOperation<CREOLERuleClassDtls> stream)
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
   * Batch insert of CREOLERuleClass
   * @param details CREOLERuleClass details
   */
  public void batchinsert(CREOLERuleClassDtls details)
    throws AppException, InformationalException;

  /**
   * Batch insert of CREOLERuleClass set batch size.
   * @param batchSize The batch size.
   */
  public void batchinsert$setBatchSize(int batchSize);

  /**
   * Batch insert of CREOLERuleClass execute.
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
   * Update of CREOLERuleClass, only for MigrationAction field.
   * 
   * @param key CREOLERuleClassKey
   * @param migrationActionKey The new MigrationActionKey value
   */
  public void batchmodifyMigrationAction(CREOLERuleClassKey key, MigrationActionKey migrationActionKey)
    throws AppException, InformationalException;

  /**
   * Batch update of CREOLERuleClass, only for MigrationAction field set batch size.
   * @param batchSize The batch size.
   */
  public void batchmodifyMigrationAction$setBatchSize(int batchSize);

  /**
   * Batch update of CREOLERuleClass, only for MigrationAction field execute.
   */
  public int[] batchmodifyMigrationAction$execute()
    throws AppException, InformationalException;

  /**
   * Batch update of CREOLERuleClass
   * @param key CREOLERuleClassKey key
   * @param details CREOLERuleClass details
   */
  public void batchmodify(CREOLERuleClassKey key, CREOLERuleClassDtls details)
    throws AppException, InformationalException;

  /**
   * Batch update of CREOLERuleClass set batch size.
   * @param batchSize The batch size.
   */
  public void batchmodify$setBatchSize(int batchSize);

  /**
   * Batch update of CREOLERuleClass execute.
   */
  public int[] batchmodify$execute()
    throws AppException, InformationalException;
}
