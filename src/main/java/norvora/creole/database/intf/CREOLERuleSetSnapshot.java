package norvora.creole.database.intf;

import norvora.creole.database.struct.CREOLERuleSetKey;
import norvora.creole.database.struct.CREOLERuleSetSnapshotDtls;
import norvora.creole.database.struct.CREOLERuleSetSnapshotDtlsList;
import norvora.creole.database.struct.CREOLERuleSetSnapshotKey;
import norvora.creole.database.struct.RuleSetDefinitionDetails;
import norvora.creole.database.struct.RuleSetVersion;
import norvora.creole.database.struct.SearchByActionTypeKey;
import norvora.creole.database.struct.SearchByRuleSetIDAndVersionKey;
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
 * Snapshot rows are only added through this interface, by insert or batchinsert. There is no
 * modify or remove, so a stored snapshot is never changed here.
 */
@BizInterface(BizInterfaceType.ENTITY)
@AccessLevel(AccessLevelType.INTERNAL)
public interface CREOLERuleSetSnapshot {

  /**
   * Table for details of CREOLE rule sets held in snapshots.
   *
   * @param key The details to insert.
   * @throws AppException
   * @throws InformationalException
   */
  public void insert(
    CREOLERuleSetSnapshotDtls key)
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets held in snapshots.
   *
   * @param key The primary key for this entity.
   * @return The norvora.creole.database.struct.CREOLERuleSetSnapshotDtls.
   * @throws AppException
   * @throws InformationalException
   */
  public CREOLERuleSetSnapshotDtls read(
    CREOLERuleSetSnapshotKey key)
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets held in snapshots.
   *
   * @param key The primary key for this entity.
   * @param isDiscarded True, discarded objects should be read.
   * @return The norvora.creole.database.struct.CREOLERuleSetSnapshotDtls.
   * @throws AppException
   * @throws InformationalException
   */
  public CREOLERuleSetSnapshotDtls read(
    CREOLERuleSetSnapshotKey key,
    boolean isDiscarded)
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets held in snapshots.
   *
   * @param notFoundIndicator Indicator for when the record is not found.
   * @param key The primary key for this entity.
   * @return The norvora.creole.database.struct.CREOLERuleSetSnapshotDtls.
   * @throws AppException
   * @throws InformationalException
   */
  public CREOLERuleSetSnapshotDtls read(
    NotFoundIndicator notFoundIndicator,
    CREOLERuleSetSnapshotKey key)
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets held in snapshots.
   *
   * @param notFoundIndicator Indicator for when the record is not found.
   * @param key The primary key for this entity.
   * @param isDiscarded True, discarded objects should be read.
   * @return The norvora.creole.database.struct.CREOLERuleSetSnapshotDtls.
   * @throws AppException
   * @throws InformationalException
   */
  public CREOLERuleSetSnapshotDtls read(
    NotFoundIndicator notFoundIndicator,
    CREOLERuleSetSnapshotKey key,
    boolean isDiscarded)
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets held in snapshots.
   *
   * @return The list of norvora.creole.database.struct.CREOLERuleSetSnapshotDtls .
   * @throws AppException
   * @throws InformationalException
   */
  public CREOLERuleSetSnapshotDtlsList readAll()
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets held in snapshots.
   *
   * @param operation Interface for the readmulti operation for the entity
   * method. The readmulti operation
   * processes the return norvora.creole.database.struct.CREOLERuleSetSnapshotDtls .
   * @throws AppException
   * @throws InformationalException
   */
  public void readAll(
    ReadmultiOperation<norvora.creole.database.struct.CREOLERuleSetSnapshotDtls> operation)
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets held in snapshots.
   *
   * @param key The primary key for this entity.
   * @return The list of norvora.creole.database.struct.CREOLERuleSetSnapshotDtls .
   * @throws AppException
   * @throws InformationalException
   */
  public CREOLERuleSetSnapshotDtlsList searchByRuleSetIDAndVersion(
    SearchByRuleSetIDAndVersionKey key)
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets held in snapshots.
   *
   * @param key The primary key for this entity.
   * @param operation Interface for the readmulti operation for the entity
   * method. The readmulti operation
   * processes the return norvora.creole.database.struct.CREOLERuleSetSnapshotDtls .
   * @throws AppException
   * @throws InformationalException
   */
  public void searchByRuleSetIDAndVersion(
    SearchByRuleSetIDAndVersionKey key,
    ReadmultiOperation<norvora.creole.database.struct.CREOLERuleSetSnapshotDtls> operation)
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets held in snapshots.
   *
   * @param key The primary key for this entity.
   * @return The list of norvora.creole.database.struct.CREOLERuleSetSnapshotDtls .
   * @throws AppException
   * @throws InformationalException
   */
  public CREOLERuleSetSnapshotDtlsList searchByRuleSetID(
    SearchByRuleSetIDKey key)
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets held in snapshots.
   *
   * @param key The primary key for this entity.
   * @param operation Interface for the readmulti operation for the entity
   * method. The readmulti operation
   * processes the return norvora.creole.database.struct.CREOLERuleSetSnapshotDtls .
   * @throws AppException
   * @throws InformationalException
   */
  public void searchByRuleSetID(
    SearchByRuleSetIDKey key,
    ReadmultiOperation<norvora.creole.database.struct.CREOLERuleSetSnapshotDtls> operation)
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets held in snapshots.
   *
   * @param key The primary key for this entity.
   * @return The list of norvora.creole.database.struct.CREOLERuleSetSnapshotDtls .
   * @throws AppException
   * @throws InformationalException
   */
  public CREOLERuleSetSnapshotDtlsList searchByActionType(
    SearchByActionTypeKey key)
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets held in snapshots.
   *
   * @param key The primary key for this entity.
   * @param operation Interface for the readmulti operation for the entity
   * method. The readmulti operation
   * processes the return norvora.creole.database.struct.CREOLERuleSetSnapshotDtls .
   * @throws AppException
   * @throws InformationalException
   */
  public void searchByActionType(
    SearchByActionTypeKey key,
    ReadmultiOperation<norvora.creole.database.struct.CREOLERuleSetSnapshotDtls> operation)
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets held in snapshots.
   *
   * @param key The details to insert.
   * @throws AppException
   * @throws InformationalException
   */
  public void batchinsert(
    CREOLERuleSetSnapshotDtls key)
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
   * Table for details of CREOLE rule sets held in snapshots.
   *
   * @param key The primary key for this entity.
   * @return The version.
   * @throws AppException
   * @throws InformationalException
   */
  public RuleSetVersion getHighestRuleSetVersionByRuleSetID(
    CREOLERuleSetKey key)
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets held in snapshots.
   *
   * @param key The primary key for this entity.
   * @return The key.
   * @throws AppException
   * @throws InformationalException
   */
  public CREOLERuleSetSnapshotKey readIDByRuleSetIDAndVersion(
    SearchByRuleSetIDAndVersionKey key)
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets held in snapshots.
   *
   * @param key The primary key for this entity.
   * @param isDiscarded True, discarded objects should be read.
   * @return The key.
   * @throws AppException
   * @throws InformationalException
   */
  public CREOLERuleSetSnapshotKey readIDByRuleSetIDAndVersion(
    SearchByRuleSetIDAndVersionKey key,
    boolean isDiscarded)
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets held in snapshots.
   *
   * @param notFoundIndicator Indicator for when the record is not found.
   * @param key The primary key for this entity.
   * @return The key.
   * @throws AppException
   * @throws InformationalException
   */
  public CREOLERuleSetSnapshotKey readIDByRuleSetIDAndVersion(
    NotFoundIndicator notFoundIndicator,
    SearchByRuleSetIDAndVersionKey key)
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets held in snapshots.
   *
   * @param notFoundIndicator Indicator for when the record is not found.
   * @param key The primary key for this entity.
   * @param isDiscarded True, discarded objects should be read.
   * @return The key.
   * @throws AppException
   * @throws InformationalException
   */
  public CREOLERuleSetSnapshotKey readIDByRuleSetIDAndVersion(
    NotFoundIndicator notFoundIndicator,
    SearchByRuleSetIDAndVersionKey key,
    boolean isDiscarded)
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets held in snapshots.
   *
   * @param key The primary key for this entity.
   * @return The rule set definition details.
   * @throws AppException
   * @throws InformationalException
   */
  public RuleSetDefinitionDetails readRuleSetDefinition(
    CREOLERuleSetSnapshotKey key)
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets held in snapshots.
   *
   * @param key The primary key for this entity.
   * @param isDiscarded True, discarded objects should be read.
   * @return The rule set definition details.
   * @throws AppException
   * @throws InformationalException
   */
  public RuleSetDefinitionDetails readRuleSetDefinition(
    CREOLERuleSetSnapshotKey key,
    boolean isDiscarded)
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets held in snapshots.
   *
   * @param notFoundIndicator Indicator for when the record is not found.
   * @param key The primary key for this entity.
   * @return The rule set definition details.
   * @throws AppException
   * @throws InformationalException
   */
  public RuleSetDefinitionDetails readRuleSetDefinition(
    NotFoundIndicator notFoundIndicator,
    CREOLERuleSetSnapshotKey key)
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets held in snapshots.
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
    CREOLERuleSetSnapshotKey key,
    boolean isDiscarded)
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets held in snapshots.
   *
   * @param key The key of the rule set.
   * @return The version.
   * @throws AppException
   * @throws InformationalException
   */
  public RuleSetVersion countSnapshotsForRuleSet(
    CREOLERuleSetKey key)
    throws AppException, InformationalException;

}
