package norvora.creole.database.intf;

import norvora.creole.database.struct.CREOLEAttributeAvailabilityDtls;
import norvora.creole.database.struct.CREOLEAttributeAvailabilityDtlsList;
import norvora.creole.database.struct.CREOLEAttributeAvailabilityKey;
import norvora.creole.database.struct.MigrationActionKey;
import norvora.creole.database.struct.RuleClassRuleAttributeKey;
import norvora.creole.database.struct.SearchByAvailableRuleAttributeIDKey;
import norvora.creole.database.struct.SearchByRuleClassIDKey;
import norvora.util.dataaccess.ReadmultiOperation;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.type.BizInterface;
import norvora.util.type.BizInterfaceType;
import norvora.util.type.NotFoundIndicator;

/**
 * Entity containing a CREOLE attribute which is available to be
 * derived for this type of rule object.
 */
@BizInterface(BizInterfaceType.ENTITY)
public interface CREOLEAttributeAvailability {

  /** 
   * Inserts this object.
   *
   * @param details Details of object to insert.
   *
   * @throws AppException.
   * @throws InformationalException.
   */
  public void insert(CREOLEAttributeAvailabilityDtls details)
    throws AppException, InformationalException;

  /** 
   * Reads details of the object with this key.
   *
   * @param key Key of object to read.
   *
   * @throws AppException.
   * @throws InformationalException.
   */
  public CREOLEAttributeAvailabilityDtls read(CREOLEAttributeAvailabilityKey key)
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
  public CREOLEAttributeAvailabilityDtls read(CREOLEAttributeAvailabilityKey key, boolean forUpdate)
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
  public CREOLEAttributeAvailabilityDtls read(NotFoundIndicator notExistFlag, CREOLEAttributeAvailabilityKey key)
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
  public CREOLEAttributeAvailabilityDtls read(NotFoundIndicator notExistFlag, CREOLEAttributeAvailabilityKey key, boolean forUpdate)
    throws AppException, InformationalException;

  /** 
   * Removes the object specified by key.
   *
   * @param key Key of object to remove.
   *
   * @throws AppException.
   * @throws InformationalException.
   */
  public void remove(CREOLEAttributeAvailabilityKey key)
    throws AppException, InformationalException;

  /**
   * Searches the CREOLEAttributeAvailability table for all attributes
   * made available by an rule that is in the ruleClassID specified.
   * @param searchKey The rule class ID
   * @return A list of all attribute availability objects whose
   * rule class ID matches specified ID
   *
   * @apidoc
   * @throws AppException.
   * @throws InformationalException.
   */
  public CREOLEAttributeAvailabilityDtlsList searchByRuleClassID(SearchByRuleClassIDKey searchKey)
    throws AppException, InformationalException;

  /**
   * Searches the CREOLEAttributeAvailability table for all attributes
   * made available by an rule that is in the ruleClassID specified.
   * @param searchKey The rule class ID
   *
   * @apidoc
   * @throws AppException.
   * @throws InformationalException.
   */
  public void searchByRuleClassID(SearchByRuleClassIDKey searchKey, ReadmultiOperation<CREOLEAttributeAvailabilityDtls> stream)
    throws AppException, InformationalException;

  /**
   * Searches the CREOLEAttributeAvailability table for the attributes whose
   * available rule attribute ID matches the one specified.
   * @param searchKey The available rule attribute ID
   * @return A list of all attribute availability objects whose
   * available rule attribute ID matches specified ID
   *
   * @apidoc
   * @throws AppException.
   * @throws InformationalException.
   */
  public CREOLEAttributeAvailabilityDtlsList searchByAvailableRuleAttributeID(SearchByAvailableRuleAttributeIDKey searchKey)
    throws AppException, InformationalException;

  /**
   * Searches the CREOLEAttributeAvailability table for the attributes whose
   * available rule attribute ID matches the one specified.
   * @param searchKey The available rule attribute ID
   *
   * @apidoc
   * @throws AppException.
   * @throws InformationalException.
   */
  public void searchByAvailableRuleAttributeID(SearchByAvailableRuleAttributeIDKey searchKey, ReadmultiOperation<CREOLEAttributeAvailabilityDtls> stream)
    throws AppException, InformationalException;

  /** 
   * Reads details of the object with this key.
   *
   * @param key Key by search field
   *
   * @throws AppException.
   * @throws InformationalException.
   */
  public CREOLEAttributeAvailabilityDtls readByRuleClassIDRuleAttributeID(RuleClassRuleAttributeKey key)
    throws AppException, InformationalException;

  /** 
   * Reads details of the object with this key.
   *
   * @param key Key by search field
   * @param forUpdate the update lock indicator
   *
   * @throws AppException.
   * @throws InformationalException.
   */
  public CREOLEAttributeAvailabilityDtls readByRuleClassIDRuleAttributeID(RuleClassRuleAttributeKey key, boolean forUpdate)
    throws AppException, InformationalException;

  /** 
   * Reads details of the object with this key.
   *
   * @param notExistFlag Indicates whether object may not exist
   * @param key Key by search field
   *
   * @throws AppException.
   * @throws InformationalException.
   */
  public CREOLEAttributeAvailabilityDtls readByRuleClassIDRuleAttributeID(NotFoundIndicator notExistFlag, RuleClassRuleAttributeKey key)
    throws AppException, InformationalException;

  /** 
   * Reads details of the object with this key.
   *
   * @param notExistFlag Indicates whether object may not exist
   * @param key Key by search field
   * @param forUpdate the update lock indicator
   *
   * @throws AppException.
   * @throws InformationalException.
   */
  public CREOLEAttributeAvailabilityDtls readByRuleClassIDRuleAttributeID(NotFoundIndicator notExistFlag, RuleClassRuleAttributeKey key, boolean forUpdate)
    throws AppException, InformationalException;

  /**
   * Reads all CREOLEAttributeAvailabilitys.
   */
  public CREOLEAttributeAvailabilityDtlsList readAll()
    throws AppException, InformationalException;

  /**
   * Reads all CREOLEAttributeAvailabilitys.
   */
  public void readAll(ReadmultiOperation<CREOLEAttributeAvailabilityDtls> stream)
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
   * Batch insert of CREOLEAttributeAvailability
   * @param details CREOLEAttributeAvailability details
   */
  public void batchinsert(CREOLEAttributeAvailabilityDtls details)
    throws AppException, InformationalException;

  /**
   * Batch insert of CREOLEAttributeAvailability set batch size.
   * @param batchSize The batch size.
   */
  public void batchinsert$setBatchSize(int batchSize);

  /**
   * Batch insert of CREOLEAttributeAvailability execute.
   */
  public int[] batchinsert$execute()
    throws AppException, InformationalException;

  /**
   * Update of CREOLEAttributeAvailability, only for MigrationAction field.
   * 
   * @param key CREOLEAttributeAvailabilityKey
   * @param migrationActionKey The new MigrationActionKey value
   */
  public void batchmodifyMigrationAction(CREOLEAttributeAvailabilityKey key, MigrationActionKey migrationActionKey)
    throws AppException, InformationalException;

  /**
   * Batch update of CREOLEAttributeAvailability, only for MigrationAction field set batch size.
   * @param batchSize The batch size.
   */
  public void batchmodifyMigrationAction$setBatchSize(int batchSize);

  /**
   * Batch update of CREOLEAttributeAvailability, only for MigrationAction field execute.
   */
  public int[] batchmodifyMigrationAction$execute()
    throws AppException, InformationalException;

  /**
   * @param oldMigrationActionKey The migration action which is being removed
   * @param newMigrationActionKey The migration action which should be used
   */
  public void modifyAllMigrationAction(MigrationActionKey oldMigrationActionKey, MigrationActionKey newMigrationActionKey)
    throws AppException, InformationalException;
}
