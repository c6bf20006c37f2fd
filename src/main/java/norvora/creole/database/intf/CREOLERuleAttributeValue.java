package norvora.creole.database.intf;

import norvora.creole.database.struct.CREOLERuleAttributeValueDtls;
import norvora.creole.database.struct.CREOLERuleAttributeValueDtlsList;
import norvora.creole.database.struct.CREOLERuleAttributeValueKey;
import norvora.creole.database.struct.InitialCalculationSearchKey;
import norvora.creole.database.struct.MigrationActionKey;
import norvora.creole.database.struct.SearchByRuleObjectIDAttributeAvailabilityIDKey;
import norvora.creole.database.struct.SearchByRuleObjectIDKey;
import norvora.util.dataaccess.ReadmultiOperation;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.BizInterface;
import norvora.util.type.BizInterfaceType;
import norvora.util.type.NotFoundIndicator;

/**
 * Entity containing values of CREOLE attributes which are associated with
 * rule objects.
 *
 */
@AccessLevel(AccessLevelType.INTERNAL)
@BizInterface(BizInterfaceType.ENTITY)
public interface CREOLERuleAttributeValue {

  /** 
   * Inserts this object.
   *
   * @param details Details of object to insert.
   *
   * @throws AppException.
   * @throws InformationalException.
   */
  public void insert(CREOLERuleAttributeValueDtls details)
    throws AppException, InformationalException;

  /** 
   * Reads details of the object with this key.
   *
   * @param key Key of object to read.
   *
   * @throws AppException.
   * @throws InformationalException.
   */
  public CREOLERuleAttributeValueDtls read(CREOLERuleAttributeValueKey key)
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
  public CREOLERuleAttributeValueDtls read(CREOLERuleAttributeValueKey key, boolean forUpdate)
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
  public CREOLERuleAttributeValueDtls read(NotFoundIndicator notExistFlag, CREOLERuleAttributeValueKey key)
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
  public CREOLERuleAttributeValueDtls read(NotFoundIndicator notExistFlag, CREOLERuleAttributeValueKey key, boolean forUpdate)
    throws AppException, InformationalException;

  /** 
   * Removes the object specified by key.
   *
   * @param key Key of object to remove.
   *
   * @throws AppException.
   * @throws InformationalException.
   */
  public void remove(CREOLERuleAttributeValueKey key)
    throws AppException, InformationalException;

  /**
   * Searches the CREOLERuleAttributeValue table for all attribute values for
   * a rule object. It matches on the ruleObjectID field.
   * @param searchKey The SearchByRuleObjectIDKey object
   * @return List of all attribute values for a rule object whose
   * RuleObjectID matches specified ID
   *
   * @apidoc
   * @throws AppException.
   * @throws InformationalException.
   */
  public CREOLERuleAttributeValueDtlsList searchByRuleObjectID(SearchByRuleObjectIDKey searchKey)
    throws AppException, InformationalException;

  /**
   * Searches the CREOLERuleAttributeValue table for all attribute values for
   * a rule object. It matches on the ruleObjectID field.
   * @param searchKey The SearchByRuleObjectIDKey object
   *
   * @apidoc
   * @throws AppException.
   * @throws InformationalException.
   */
  public void searchByRuleObjectID(SearchByRuleObjectIDKey searchKey, ReadmultiOperation<CREOLERuleAttributeValueDtls> stream)
    throws AppException, InformationalException;

  /** 
   * Reads details of the object with this key.
   *
   * @param key Key by search field
   *
   * @throws AppException.
   * @throws InformationalException.
   */
  public CREOLERuleAttributeValueDtls readByRuleObjectIDAttributeAvailabilityID(SearchByRuleObjectIDAttributeAvailabilityIDKey key)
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
  public CREOLERuleAttributeValueDtls readByRuleObjectIDAttributeAvailabilityID(SearchByRuleObjectIDAttributeAvailabilityIDKey key, boolean forUpdate)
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
  public CREOLERuleAttributeValueDtls readByRuleObjectIDAttributeAvailabilityID(NotFoundIndicator notExistFlag, SearchByRuleObjectIDAttributeAvailabilityIDKey key)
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
  public CREOLERuleAttributeValueDtls readByRuleObjectIDAttributeAvailabilityID(NotFoundIndicator notExistFlag, SearchByRuleObjectIDAttributeAvailabilityIDKey key, boolean forUpdate)
    throws AppException, InformationalException;

  /**
   * Reads all CREOLERuleAttributeValues.
   */
  public CREOLERuleAttributeValueDtlsList readAll()
    throws AppException, InformationalException;

  /**
   * Reads all CREOLERuleAttributeValues.
   */
  public void readAll(ReadmultiOperation<CREOLERuleAttributeValueDtls> stream)
    throws AppException, InformationalException;

  /**
   * Deletes all attribute values from this table which might be invalidated
   * by the application of a migration action. Values are invalidated if they 
   * belong to objects or attributes which have been deleted.
   *
   * @param migrationActionKey The action which was applied
   */
  public void removeForRuleSetStructureChanges(MigrationActionKey migrationActionKey)
    throws AppException, InformationalException;

  /**
   * Returns a list of all attributes values for rule objects tracked by the
   * CREOLERuleObjectValue table for attributes present in the
   * ChangedAttributeDerivation table. That is attributes which are available
   * for the given rule object whose method of derivation has changed.
   *
   * @param migrationAction the migration action to be searched upon
   */
  public CREOLERuleAttributeValueDtlsList searchByChangedAttributeDerivation(MigrationActionKey migrationAction)
    throws AppException, InformationalException;

  /**
   * Returns a list of all attributes values for rule objects tracked by the
   * CREOLERuleObjectValue table for attributes present in the
   * ChangedAttributeDerivation table. That is attributes which are available
   * for the given rule object whose method of derivation has changed.
   *
   * @param migrationAction the migration action to be searched upon
   */
  public void searchByChangedAttributeDerivation(MigrationActionKey migrationAction, ReadmultiOperation<CREOLERuleAttributeValueDtls> stream)
    throws AppException, InformationalException;

  /**
   * Returns a list of all attributes value slots which must be created for
   * rule objects which may have new attributes if the migration action 
   * is applied.
   *
   * @param migrationAction the migration action to be searched upon
   */
  public CREOLERuleAttributeValueDtlsList identifyAttributeValuesToCreateForNewAvailableAttributes(MigrationActionKey migrationAction)
    throws AppException, InformationalException;

  /**
   * Returns a list of all attributes value slots which must be created for
   * rule objects which may have new attributes if the migration action 
   * is applied.
   *
   * @param migrationAction the migration action to be searched upon
   */
  public void identifyAttributeValuesToCreateForNewAvailableAttributes(MigrationActionKey migrationAction, ReadmultiOperation<CREOLERuleAttributeValueDtls> stream)
    throws AppException, InformationalException;

  /**
   * Returns a list of all attributes value slots which must be calculated
   * because the value is temporal and the LastConsumedTemporalDataID
   * is older than the LatestTemporalDataID of the temporal attribute.
   */
  public CREOLERuleAttributeValueDtlsList searchForInitialCalculation(InitialCalculationSearchKey initialCalculationSearchKey)
    throws AppException, InformationalException;

  /**
   * Returns a list of all attributes value slots which must be calculated
   * because the value is temporal and the LastConsumedTemporalDataID
   * is older than the LatestTemporalDataID of the temporal attribute.
   */
  public void searchForInitialCalculation(InitialCalculationSearchKey initialCalculationSearchKey, ReadmultiOperation<CREOLERuleAttributeValueDtls> stream)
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
  public void modify(CREOLERuleAttributeValueKey key, CREOLERuleAttributeValueDtls details)
    throws AppException, InformationalException;
}
