package norvora.creole.database.intf;

import norvora.creole.database.struct.CREOLERuleSetDependencyDtls;
import norvora.creole.database.struct.CREOLERuleSetDependencyDtlsList;
import norvora.creole.database.struct.CREOLERuleSetDependencyKey;
import norvora.creole.database.struct.MigrationActionKey;
import norvora.creole.database.struct.SearchByDependentRuleSetIDKey;
import norvora.creole.database.struct.SearchByPrecedentRuleSetIDKey;
import norvora.util.dataaccess.ReadmultiOperation;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.BizInterface;
import norvora.util.type.BizInterfaceType;
import norvora.util.type.NotFoundIndicator;

/**
 * Dependency rows can be followed in both directions. searchByDependentRuleSetID searches from the
 * dependent side and searchByPrecedentRuleSetID from the precedent side, and each returns a list
 * because either side can have many partners.
 */
@BizInterface(BizInterfaceType.ENTITY)
@AccessLevel(AccessLevelType.INTERNAL)
public interface CREOLERuleSetDependency {

  /**
   * Rule set dependency records capture dependencies between one rule set, and
   * the rule set it depends on.
   *
   * A rule set can be dependent on multiple other rule sets, and a rule set can
   * have multiple dependents.
   *
   * When a rule set that depends on another rule set is being persisted, it
   * also has all dependency records persisted for it.
   *
   * The ruleSetID column is the immediate parent rule set, which will be either
   * the ruleSet column of this table, or will appear in the rule set dependency
   * table as the dependentRuleSet of another record. The root rule set of this
   * structure will not be deleted unless all of the data for it is being
   * deleted.
   *
   *
   * @param key A non-graph record identifier parameter.
   * @throws AppException
   * @throws InformationalException
   */
  public void removeByMigrationAction(
    MigrationActionKey key)
    throws AppException, InformationalException;

  /**
   * Rule set dependency records capture dependencies between one rule set, and
   * the rule set it depends on.
   *
   * A rule set can be dependent on multiple other rule sets, and a rule set can
   * have multiple dependents.
   *
   * When a rule set that depends on another rule set is being persisted, it
   * also has all dependency records persisted for it.
   *
   * The ruleSetID column is the immediate parent rule set, which will be either
   * the ruleSet column of this table, or will appear in the rule set dependency
   * table as the dependentRuleSet of another record. The root rule set of this
   * structure will not be deleted unless all of the data for it is being
   * deleted.
   *
   *
   * @param key The details to insert.
   * @throws AppException
   * @throws InformationalException
   */
  public void batchinsert(
    CREOLERuleSetDependencyDtls key)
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
   * Rule set dependency records capture dependencies between one rule set, and
   * the rule set it depends on.
   *
   * A rule set can be dependent on multiple other rule sets, and a rule set can
   * have multiple dependents.
   *
   * When a rule set that depends on another rule set is being persisted, it
   * also has all dependency records persisted for it.
   *
   * The ruleSetID column is the immediate parent rule set, which will be either
   * the ruleSet column of this table, or will appear in the rule set dependency
   * table as the dependentRuleSet of another record. The root rule set of this
   * structure will not be deleted unless all of the data for it is being
   * deleted.
   *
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
   * Rule set dependency records capture dependencies between one rule set, and
   * the rule set it depends on.
   *
   * A rule set can be dependent on multiple other rule sets, and a rule set can
   * have multiple dependents.
   *
   * When a rule set that depends on another rule set is being persisted, it
   * also has all dependency records persisted for it.
   *
   * The ruleSetID column is the immediate parent rule set, which will be either
   * the ruleSet column of this table, or will appear in the rule set dependency
   * table as the dependentRuleSet of another record. The root rule set of this
   * structure will not be deleted unless all of the data for it is being
   * deleted.
   *
   *
   * @return The list of norvora.creole.database.struct.CREOLERuleSetDependencyDtls .
   * @throws AppException
   * @throws InformationalException
   */
  public CREOLERuleSetDependencyDtlsList readAll()
    throws AppException, InformationalException;

  /**
   * Rule set dependency records capture dependencies between one rule set, and
   * the rule set it depends on.
   *
   * A rule set can be dependent on multiple other rule sets, and a rule set can
   * have multiple dependents.
   *
   * When a rule set that depends on another rule set is being persisted, it
   * also has all dependency records persisted for it.
   *
   * The ruleSetID column is the immediate parent rule set, which will be either
   * the ruleSet column of this table, or will appear in the rule set dependency
   * table as the dependentRuleSet of another record. The root rule set of this
   * structure will not be deleted unless all of the data for it is being
   * deleted.
   *
   *
   * @param operation Interface for the readmulti operation for the entity
   * method. The readmulti operation
   * processes the return norvora.creole.database.struct.CREOLERuleSetDependencyDtls .
   * @throws AppException
   * @throws InformationalException
   */
  public void readAll(
    ReadmultiOperation<norvora.creole.database.struct.CREOLERuleSetDependencyDtls> operation)
    throws AppException, InformationalException;

  /**
   * Rule set dependency records capture dependencies between one rule set, and
   * the rule set it depends on.
   *
   * A rule set can be dependent on multiple other rule sets, and a rule set can
   * have multiple dependents.
   *
   * When a rule set that depends on another rule set is being persisted, it
   * also has all dependency records persisted for it.
   *
   * The ruleSetID column is the immediate parent rule set, which will be either
   * the ruleSet column of this table, or will appear in the rule set dependency
   * table as the dependentRuleSet of another record. The root rule set of this
   * structure will not be deleted unless all of the data for it is being
   * deleted.
   *
   *
   * @param key The primary key for this entity.
   * @param migrationKey A non-graph record identifier parameter.
   * @throws AppException
   * @throws InformationalException
   */
  public void batchmodifyMigrationAction(
    CREOLERuleSetDependencyKey key,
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
   * Rule set dependency records capture dependencies between one rule set, and
   * the rule set it depends on.
   *
   * A rule set can be dependent on multiple other rule sets, and a rule set can
   * have multiple dependents.
   *
   * When a rule set that depends on another rule set is being persisted, it
   * also has all dependency records persisted for it.
   *
   * The ruleSetID column is the immediate parent rule set, which will be either
   * the ruleSet column of this table, or will appear in the rule set dependency
   * table as the dependentRuleSet of another record. The root rule set of this
   * structure will not be deleted unless all of the data for it is being
   * deleted.
   *
   *
   * @param key The details to insert.
   * @throws AppException
   * @throws InformationalException
   */
  public void insert(
    CREOLERuleSetDependencyDtls key)
    throws AppException, InformationalException;

  /**
   * Rule set dependency records capture dependencies between one rule set, and
   * the rule set it depends on.
   *
   * A rule set can be dependent on multiple other rule sets, and a rule set can
   * have multiple dependents.
   *
   * When a rule set that depends on another rule set is being persisted, it
   * also has all dependency records persisted for it.
   *
   * The ruleSetID column is the immediate parent rule set, which will be either
   * the ruleSet column of this table, or will appear in the rule set dependency
   * table as the dependentRuleSet of another record. The root rule set of this
   * structure will not be deleted unless all of the data for it is being
   * deleted.
   *
   *
   * @param key The primary key for this entity.
   * @return The norvora.creole.database.struct.CREOLERuleSetDependencyDtls.
   * @throws AppException
   * @throws InformationalException
   */
  public CREOLERuleSetDependencyDtls read(
    CREOLERuleSetDependencyKey key)
    throws AppException, InformationalException;

  /**
   * Rule set dependency records capture dependencies between one rule set, and
   * the rule set it depends on.
   *
   * A rule set can be dependent on multiple other rule sets, and a rule set can
   * have multiple dependents.
   *
   * When a rule set that depends on another rule set is being persisted, it
   * also has all dependency records persisted for it.
   *
   * The ruleSetID column is the immediate parent rule set, which will be either
   * the ruleSet column of this table, or will appear in the rule set dependency
   * table as the dependentRuleSet of another record. The root rule set of this
   * structure will not be deleted unless all of the data for it is being
   * deleted.
   *
   *
   * @param key The primary key for this entity.
   * @param isDiscarded True, discarded objects should be read.
   * @return The norvora.creole.database.struct.CREOLERuleSetDependencyDtls.
   * @throws AppException
   * @throws InformationalException
   */
  public CREOLERuleSetDependencyDtls read(
    CREOLERuleSetDependencyKey key,
    boolean isDiscarded)
    throws AppException, InformationalException;

  /**
   * Rule set dependency records capture dependencies between one rule set, and
   * the rule set it depends on.
   *
   * A rule set can be dependent on multiple other rule sets, and a rule set can
   * have multiple dependents.
   *
   * When a rule set that depends on another rule set is being persisted, it
   * also has all dependency records persisted for it.
   *
   * The ruleSetID column is the immediate parent rule set, which will be either
   * the ruleSet column of this table, or will appear in the rule set dependency
   * table as the dependentRuleSet of another record. The root rule set of this
   * structure will not be deleted unless all of the data for it is being
   * deleted.
   *
   *
   * @param notFoundIndicator Indicator for when the record is not found.
   * @param key The primary key for this entity.
   * @return The norvora.creole.database.struct.CREOLERuleSetDependencyDtls.
   * @throws AppException
   * @throws InformationalException
   */
  public CREOLERuleSetDependencyDtls read(
    NotFoundIndicator notFoundIndicator,
    CREOLERuleSetDependencyKey key)
    throws AppException, InformationalException;

  /**
   * Rule set dependency records capture dependencies between one rule set, and
   * the rule set it depends on.
   *
   * A rule set can be dependent on multiple other rule sets, and a rule set can
   * have multiple dependents.
   *
   * When a rule set that depends on another rule set is being persisted, it
   * also has all dependency records persisted for it.
   *
   * The ruleSetID column is the immediate parent rule set, which will be either
   * the ruleSet column of this table, or will appear in the rule set dependency
   * table as the dependentRuleSet of another record. The root rule set of this
   * structure will not be deleted unless all of the data for it is being
   * deleted.
   *
   *
   * @param notFoundIndicator Indicator for when the record is not found.
   * @param key The primary key for this entity.
   * @param isDiscarded True, discarded objects should be read.
   * @return The norvora.creole.database.struct.CREOLERuleSetDependencyDtls.
   * @throws AppException
   * @throws InformationalException
   */
  public CREOLERuleSetDependencyDtls read(
    NotFoundIndicator notFoundIndicator,
    CREOLERuleSetDependencyKey key,
    boolean isDiscarded)
    throws AppException, InformationalException;

  /**
   * Rule set dependency records capture dependencies between one rule set, and
   * the rule set it depends on.
   *
   * A rule set can be dependent on multiple other rule sets, and a rule set can
   * have multiple dependents.
   *
   * When a rule set that depends on another rule set is being persisted, it
   * also has all dependency records persisted for it.
   *
   * The ruleSetID column is the immediate parent rule set, which will be either
   * the ruleSet column of this table, or will appear in the rule set dependency
   * table as the dependentRuleSet of another record. The root rule set of this
   * structure will not be deleted unless all of the data for it is being
   * deleted.
   *
   *
   * @param key The primary key for this entity.
   * @return The list of norvora.creole.database.struct.CREOLERuleSetDependencyDtls .
   * @throws AppException
   * @throws InformationalException
   */
  public CREOLERuleSetDependencyDtlsList searchByDependentRuleSetID(
    SearchByDependentRuleSetIDKey key)
    throws AppException, InformationalException;

  /**
   * Rule set dependency records capture dependencies between one rule set, and
   * the rule set it depends on.
   *
   * A rule set can be dependent on multiple other rule sets, and a rule set can
   * have multiple dependents.
   *
   * When a rule set that depends on another rule set is being persisted, it
   * also has all dependency records persisted for it.
   *
   * The ruleSetID column is the immediate parent rule set, which will be either
   * the ruleSet column of this table, or will appear in the rule set dependency
   * table as the dependentRuleSet of another record. The root rule set of this
   * structure will not be deleted unless all of the data for it is being
   * deleted.
   *
   *
   * @param key The primary key for this entity.
   * @param operation Interface for the readmulti operation for the entity
   * method. The readmulti operation
   * processes the return norvora.creole.database.struct.CREOLERuleSetDependencyDtls .
   * @throws AppException
   * @throws InformationalException
   */
  public void searchByDependentRuleSetID(
    SearchByDependentRuleSetIDKey key,
    ReadmultiOperation<norvora.creole.database.struct.CREOLERuleSetDependencyDtls> operation)
    throws AppException, InformationalException;

  /**
   * Rule set dependency records capture dependencies between one rule set, and
   * the rule set it depends on.
   *
   * A rule set can be dependent on multiple other rule sets, and a rule set can
   * have multiple dependents.
   *
   * When a rule set that depends on another rule set is being persisted, it
   * also has all dependency records persisted for it.
   *
   * The ruleSetID column is the immediate parent rule set, which will be either
   * the ruleSet column of this table, or will appear in the rule set dependency
   * table as the dependentRuleSet of another record. The root rule set of this
   * structure will not be deleted unless all of the data for it is being
   * deleted.
   *
   *
   * @param key The primary key for this entity.
   * @return The list of norvora.creole.database.struct.CREOLERuleSetDependencyDtls .
   * @throws AppException
   * @throws InformationalException
   */
  public CREOLERuleSetDependencyDtlsList searchByPrecedentRuleSetID(
    SearchByPrecedentRuleSetIDKey key)
    throws AppException, InformationalException;

  /**
   * Rule set dependency records capture dependencies between one rule set, and
   * the rule set it depends on.
   *
   * A rule set can be dependent on multiple other rule sets, and a rule set can
   * have multiple dependents.
   *
   * When a rule set that depends on another rule set is being persisted, it
   * also has all dependency records persisted for it.
   *
   * The ruleSetID column is the immediate parent rule set, which will be either
   * the ruleSet column of this table, or will appear in the rule set dependency
   * table as the dependentRuleSet of another record. The root rule set of this
   * structure will not be deleted unless all of the data for it is being
   * deleted.
   *
   *
   * @param key The primary key for this entity.
   * @param operation Interface for the readmulti operation for the entity
   * method. The readmulti operation
   * processes the return norvora.creole.database.struct.CREOLERuleSetDependencyDtls .
   * @throws AppException
   * @throws InformationalException
   */
  public void searchByPrecedentRuleSetID(
    SearchByPrecedentRuleSetIDKey key,
    ReadmultiOperation<norvora.creole.database.struct.CREOLERuleSetDependencyDtls> operation)
    throws AppException, InformationalException;

}
