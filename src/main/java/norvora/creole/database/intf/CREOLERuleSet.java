package norvora.creole.database.intf;

import norvora.creole.database.struct.CREOLERuleSetDtls;
import norvora.creole.database.struct.CREOLERuleSetDtlsList;
import norvora.creole.database.struct.CREOLERuleSetKey;
import norvora.creole.database.struct.CREOLERuleSetNarrowDtls;
import norvora.creole.database.struct.CREOLERuleSetNarrowDtlsList;
import norvora.creole.database.struct.MigrationActionKey;
import norvora.creole.database.struct.RecordCount;
import norvora.creole.database.struct.RuleSetDefinitionDetails;
import norvora.creole.database.struct.RuleSetForDisplayDetails;
import norvora.creole.database.struct.RuleSetForDisplayDetailsList;
import norvora.creole.database.struct.RuleSetNameKey;
import norvora.util.dataaccess.ReadmultiOperation;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.BizInterface;
import norvora.util.type.BizInterfaceType;
import norvora.util.type.NotFoundIndicator;

/**
 * Rule set rows support read, modify and remove by CREOLERuleSetKey, plus a second lookup by name
 * through RuleSetNameKey.
 */
@BizInterface(BizInterfaceType.ENTITY)
@AccessLevel(AccessLevelType.INTERNAL)
public interface CREOLERuleSet {

  /**
   * Table for details of CREOLE rule sets.
   *
   * @param key The details to insert.
   * @throws AppException
   * @throws InformationalException
   */
  public void insert(
    CREOLERuleSetDtls key)
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets.
   *
   * @param key The primary key for this entity.
   * @return The norvora.creole.database.struct.CREOLERuleSetDtls.
   * @throws AppException
   * @throws InformationalException
   */
  public CREOLERuleSetDtls read(
    CREOLERuleSetKey key)
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets.
   *
   * @param key The primary key for this entity.
   * @param isDiscarded True, discarded objects should be read.
   * @return The norvora.creole.database.struct.CREOLERuleSetDtls.
   * @throws AppException
   * @throws InformationalException
   */
  public CREOLERuleSetDtls read(
    CREOLERuleSetKey key,
    boolean isDiscarded)
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets.
   *
   * @param notFoundIndicator Indicator for when the record is not found.
   * @param key The primary key for this entity.
   * @return The norvora.creole.database.struct.CREOLERuleSetDtls.
   * @throws AppException
   * @throws InformationalException
   */
  public CREOLERuleSetDtls read(
    NotFoundIndicator notFoundIndicator,
    CREOLERuleSetKey key)
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets.
   *
   * @param notFoundIndicator Indicator for when the record is not found.
   * @param key The primary key for this entity.
   * @param isDiscarded True, discarded objects should be read.
   * @return The norvora.creole.database.struct.CREOLERuleSetDtls.
   * @throws AppException
   * @throws InformationalException
   */
  public CREOLERuleSetDtls read(
    NotFoundIndicator notFoundIndicator,
    CREOLERuleSetKey key,
    boolean isDiscarded)
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets.
   *
   * @param key The primary key for this entity.
   * @param details The modified details.
   * @throws AppException
   * @throws InformationalException
   */
  public void modify(
    CREOLERuleSetKey key,
    CREOLERuleSetDtls details)
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets.
   *
   * @param key The primary key for this entity.
   * @throws AppException
   * @throws InformationalException
   */
  public void remove(
    CREOLERuleSetKey key)
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets.
   *
   * @param key The primary key for this entity.
   * @return The norvora.creole.database.struct.CREOLERuleSetDtls.
   * @throws AppException
   * @throws InformationalException
   */
  public CREOLERuleSetDtls readByName(
    RuleSetNameKey key)
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets.
   *
   * @param key The primary key for this entity.
   * @param isDiscarded True, discarded objects should be read.
   * @return The norvora.creole.database.struct.CREOLERuleSetDtls.
   * @throws AppException
   * @throws InformationalException
   */
  public CREOLERuleSetDtls readByName(
    RuleSetNameKey key,
    boolean isDiscarded)
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets.
   *
   * @param notFoundIndicator Indicator for when the record is not found.
   * @param key The primary key for this entity.
   * @return The norvora.creole.database.struct.CREOLERuleSetDtls.
   * @throws AppException
   * @throws InformationalException
   */
  public CREOLERuleSetDtls readByName(
    NotFoundIndicator notFoundIndicator,
    RuleSetNameKey key)
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets.
   *
   * @param notFoundIndicator Indicator for when the record is not found.
   * @param key The primary key for this entity.
   * @param isDiscarded True, discarded objects should be read.
   * @return The norvora.creole.database.struct.CREOLERuleSetDtls.
   * @throws AppException
   * @throws InformationalException
   */
  public CREOLERuleSetDtls readByName(
    NotFoundIndicator notFoundIndicator,
    RuleSetNameKey key,
    boolean isDiscarded)
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets.
   *
   * @return The list of norvora.creole.database.struct.CREOLERuleSetDtls .
   * @throws AppException
   * @throws InformationalException
   */
  public CREOLERuleSetDtlsList readAll()
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets.
   *
   * @param operation Interface for the readmulti operation for the entity
   * method. The readmulti operation
   * processes the return norvora.creole.database.struct.CREOLERuleSetDtls .
   * @throws AppException
   * @throws InformationalException
   */
  public void readAll(
    ReadmultiOperation<norvora.creole.database.struct.CREOLERuleSetDtls> operation)
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets.
   *
   * @return The list of norvora.creole.database.struct.CREOLERuleSetDtls .
   * @throws AppException
   * @throws InformationalException
   */
  public CREOLERuleSetDtlsList searchByNonNullRuleSetVersion()
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets.
   *
   * @param operation Interface for the readmulti operation for the entity
   * method. The readmulti operation
   * processes the return norvora.creole.database.struct.CREOLERuleSetDtls .
   * @throws AppException
   * @throws InformationalException
   */
  public void searchByNonNullRuleSetVersion(
    ReadmultiOperation<norvora.creole.database.struct.CREOLERuleSetDtls> operation)
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets.
   *
   * @return The list of norvora.creole.database.struct.CREOLERuleSetDtls .
   * @throws AppException
   * @throws InformationalException
   */
  public CREOLERuleSetDtlsList searchByNullDefinition()
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets.
   *
   * @param operation Interface for the readmulti operation for the entity
   * method. The readmulti operation
   * processes the return norvora.creole.database.struct.CREOLERuleSetDtls .
   * @throws AppException
   * @throws InformationalException
   */
  public void searchByNullDefinition(
    ReadmultiOperation<norvora.creole.database.struct.CREOLERuleSetDtls> operation)
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets.
   *
   * @param key The primary key for this entity.
   * @return The record count.
   * @throws AppException
   * @throws InformationalException
   */
  public RecordCount countByName(
    RuleSetNameKey key)
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets.
   *
   * @param key A non-graph record identifier parameter.
   * @throws AppException
   * @throws InformationalException
   */
  public void removeByMigrationAction(
    MigrationActionKey key)
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets.
   *
   * @param key The details to insert.
   * @throws AppException
   * @throws InformationalException
   */
  public void batchinsert(
    CREOLERuleSetDtls key)
    throws AppException, InformationalException;

  /**
   * Sets the optimum size for each batch.
   *
   * @param size The optimum size for each batch.
   */
  public void batchinsert$setBatchSize(
    int size);

  /**
   * Executes the batch operations. The entity method is only executed when the
   * batch manager is run. The returned array contains the result of each batch
   * operation.
   *
   * @return array of int whose elements correspond to the update counts for
   * each batch member.
   * @throws AppException
   * @throws InformationalException
   */
  public int[] batchinsert$execute()
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets.
   *
   * @param fromKey A non-graph record identifier parameter.
   * @param toKey A non-graph record identifier parameter.
   * @throws AppException
   * @throws InformationalException
   */
  public void modifyAllMigrationAction(
    MigrationActionKey fromKey,
    MigrationActionKey toKey)
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets.
   *
   * @param key The primary key for this entity.
   * @param migrationKey A non-graph record identifier parameter.
   * @throws AppException
   * @throws InformationalException
   */
  public void batchmodifyMigrationAction(
    CREOLERuleSetKey key,
    MigrationActionKey migrationKey)
    throws AppException, InformationalException;

  /**
   * Sets the optimum size for each batch.
   *
   * @param size The optimum size for each batch.
   */
  public void batchmodifyMigrationAction$setBatchSize(
    int size);

  /**
   * Executes the batch operations. The entity method is only executed when the
   * batch manager is run. The returned array contains the result of each batch
   * operation.
   *
   * @return array of int whose elements correspond to the update counts for
   * each batch member.
   * @throws AppException
   * @throws InformationalException
   */
  public int[] batchmodifyMigrationAction$execute()
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets.
   *
   * @param key The primary key for this entity.
   * @param details The details.
   * @throws AppException
   * @throws InformationalException
   */
  public void batchmodify(
    CREOLERuleSetKey key,
    CREOLERuleSetDtls details)
    throws AppException, InformationalException;

  /**
   * Sets the optimum size for each batch.
   *
   * @param size The optimum size for each batch.
   */
  public void batchmodify$setBatchSize(
    int size);

  /**
   * Executes the batch operations. The entity method is only executed when the
   * batch manager is run. The returned array contains the result of each batch
   * operation.
   *
   * @return array of int whose elements correspond to the update counts for
   * each batch member.
   * @throws AppException
   * @throws InformationalException
   */
  public int[] batchmodify$execute()
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets.
   *
   * @return The list of norvora.creole.database.struct.CREOLERuleSetNarrowDtls .
   * @throws AppException
   * @throws InformationalException
   */
  public CREOLERuleSetNarrowDtlsList narrowReadAll()
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets.
   *
   * @param operation Interface for the readmulti operation for the entity
   * method. The readmulti operation
   * processes the return norvora.creole.database.struct.CREOLERuleSetNarrowDtls .
   * @throws AppException
   * @throws InformationalException
   */
  public void narrowReadAll(
    ReadmultiOperation<norvora.creole.database.struct.CREOLERuleSetNarrowDtls> operation)
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets.
   *
   * @param key The primary key for this entity.
   * @return The rule set definition details.
   * @throws AppException
   * @throws InformationalException
   */
  public RuleSetDefinitionDetails readRuleSetDefinition(
    CREOLERuleSetKey key)
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets.
   *
   * @param key The primary key for this entity.
   * @param isDiscarded True, discarded objects should be read.
   * @return The rule set definition details.
   * @throws AppException
   * @throws InformationalException
   */
  public RuleSetDefinitionDetails readRuleSetDefinition(
    CREOLERuleSetKey key,
    boolean isDiscarded)
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets.
   *
   * @param notFoundIndicator Indicator for when the record is not found.
   * @param key The primary key for this entity.
   * @return The rule set definition details.
   * @throws AppException
   * @throws InformationalException
   */
  public RuleSetDefinitionDetails readRuleSetDefinition(
    NotFoundIndicator notFoundIndicator,
    CREOLERuleSetKey key)
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets.
   *
   * @param notFoundIndicator Indicator for when the record is not found.
   * @param key The primary key for this entity.
   * @param isDiscarded True, discarded objects should be read.
   * @return The rule set definition details.
   * @throws AppException
   * @throws InformationalException
   */
  public RuleSetDefinitionDetails readRuleSetDefinition(
    NotFoundIndicator notFoundIndicator,
    CREOLERuleSetKey key,
    boolean isDiscarded)
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets.
   *
   * @param key The primary key for this entity.
   * @return The norvora.creole.database.struct.CREOLERuleSetNarrowDtls.
   * @throws AppException
   * @throws InformationalException
   */
  public CREOLERuleSetNarrowDtls narrowRead(
    CREOLERuleSetKey key)
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets.
   *
   * @param key The primary key for this entity.
   * @param isDiscarded True, discarded objects should be read.
   * @return The norvora.creole.database.struct.CREOLERuleSetNarrowDtls.
   * @throws AppException
   * @throws InformationalException
   */
  public CREOLERuleSetNarrowDtls narrowRead(
    CREOLERuleSetKey key,
    boolean isDiscarded)
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets.
   *
   * @param notFoundIndicator Indicator for when the record is not found.
   * @param key The primary key for this entity.
   * @return The norvora.creole.database.struct.CREOLERuleSetNarrowDtls.
   * @throws AppException
   * @throws InformationalException
   */
  public CREOLERuleSetNarrowDtls narrowRead(
    NotFoundIndicator notFoundIndicator,
    CREOLERuleSetKey key)
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets.
   *
   * @param notFoundIndicator Indicator for when the record is not found.
   * @param key The primary key for this entity.
   * @param isDiscarded True, discarded objects should be read.
   * @return The norvora.creole.database.struct.CREOLERuleSetNarrowDtls.
   * @throws AppException
   * @throws InformationalException
   */
  public CREOLERuleSetNarrowDtls narrowRead(
    NotFoundIndicator notFoundIndicator,
    CREOLERuleSetKey key,
    boolean isDiscarded)
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets.
   *
   * @param key The primary key for this entity.
   * @param details The details.
   * @throws AppException
   * @throws InformationalException
   */
  public void narrowBatchmodify(
    CREOLERuleSetKey key,
    CREOLERuleSetNarrowDtls details)
    throws AppException, InformationalException;

  /**
   * Sets the optimum size for each batch.
   *
   * @param size The optimum size for each batch.
   */
  public void narrowBatchmodify$setBatchSize(
    int size);

  /**
   * Executes the batch operations. The entity method is only executed when the
   * batch manager is run. The returned array contains the result of each batch
   * operation.
   *
   * @return array of int whose elements correspond to the update counts for
   * each batch member.
   * @throws AppException
   * @throws InformationalException
   */
  public int[] narrowBatchmodify$execute()
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets.
   * @return The list of norvora.creole.database.struct.RuleSetForDisplayDetails .
   * @throws AppException
   * @throws InformationalException
   */
  public RuleSetForDisplayDetailsList readAllRuleSetsForDisplay()
      throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets.
   * @param operation Interface for the readmulti operation for the entity method.
   * The readmulti operation processes the return norvora.creole.database.struct.RuleSetForDisplayDetails.
   * @throws AppException
   * @throws InformationalException
   */
  public void readAllRuleSetsForDisplay(ReadmultiOperation<RuleSetForDisplayDetails> operation)
      throws AppException, InformationalException;

}
