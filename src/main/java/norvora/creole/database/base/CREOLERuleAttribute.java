package norvora.creole.database.base;

import norvora.creole.database.struct.CREOLERuleAttributeDtls;
import norvora.creole.database.struct.CREOLERuleAttributeDtlsList;
import norvora.creole.database.struct.CREOLERuleAttributeKey;
import norvora.creole.database.struct.MigrationActionKey;
import norvora.creole.database.struct.SearchByDeclaringRuleClassKey;
import norvora.util.dataaccess.BatchOperation;
import norvora.util.dataaccess.DataAccess;
import norvora.util.dataaccess.DataAccessFactory;
import norvora.util.dataaccess.DatabaseMetaData;
import norvora.util.dataaccess.DatabaseWriteCallbackInfo;
import norvora.util.dataaccess.PreparedStatementStatementLogger;
import norvora.util.dataaccess.ReadmultiOperation;
import norvora.util.dataaccess.StandardReadmultiOperation;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.resources.Configuration;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.NotFoundIndicator;

import java.sql.PreparedStatement;
import java.util.Collection;

/**
 * Implementation of the <code>CREOLERuleAttribute</code> class.
 */
@AccessLevel(AccessLevelType.INTERNAL)

public abstract class CREOLERuleAttribute
  implements norvora.creole.database.intf.CREOLERuleAttribute {
  /**
   * Each DataAccess is static and final, so one instance serves every object of this class; its
   * audit property is read once when the class loads, defaults to false, and a later change to the
   * property has no effect until the class is loaded again.
   */
  private static final DataAccess insert$da = DataAccessFactory.newInstance(
    new DatabaseMetaData(DataAccess.kNoResultClass, CREOLERuleAttributeDtls.class,
      DataAccess.kNoArg2Class, "insert", "CREOLERuleAttribute", "insert",
      Configuration.getBooleanProperty(
        "norvora.audit.audittrail.norvora.creole.database.CREOLERuleAttribute.insert",
        false), null, false, false));

  /**
   * Inserts the caller supplied struct into the database.
   *
   * @param details
   * The struct containing the data to write into the database.
   *
   * @throws AppException
   *
   * @throws InformationalException
   */
  @Override
  public void insert(final CREOLERuleAttributeDtls details)
    throws AppException, InformationalException {

    // No not-found indicator applies to an insert, so null is passed.
    insert$da.execute(null, details);
  }

  private static final DataAccess read$da = DataAccessFactory.newInstance(
    new DatabaseMetaData(CREOLERuleAttributeDtls.class,
      CREOLERuleAttributeKey.class, DataAccess.kNoArg2Class, "read",
      "CREOLERuleAttribute", "read",
      Configuration.getBooleanProperty(
        "norvora.audit.audittrail.norvora.creole.database.CREOLERuleAttribute.read",
        false), null, false));

  /**
   * Reads a record identified by the caller supplied key from the
   * database.
   *
   * @param key
   * The key structure used to access the database.
   *
   * @param forUpdate
   * <code>true</code> if the record is to be read for update,
   * <code>false</code> otherwise.
   *
   * @return Struct containing the data read from the database as identified by
   * the supplied key.
   *
   * @throws AppException
   *
   * @throws InformationalException
   */
  @Override
  public CREOLERuleAttributeDtls read(final CREOLERuleAttributeKey key,
    final boolean forUpdate) throws AppException, InformationalException {

    // The cast matches the result class given in the metadata of read$da.
    final CREOLERuleAttributeDtls result =
      (CREOLERuleAttributeDtls) read$da.execute(null, key, forUpdate);

    return result;
  }

  /**
   * Reads a record identified by the caller supplied key from the
   * database.
   *
   * @param nfIndicator
   * The operation status - nfIndicator.fieldIsSet() will be
   * <code>true</code> if record not found
   *
   * @param key
   * The key structure used to access the database.
   *
   * @param forUpdate
   * <code>true</code> if the record is to be read for update,
   * <code>false</code> otherwise.
   *
   * @return Struct containing the data read from the database as identified by
   * the supplied key.
   *
   * @throws AppException
   *
   * @throws InformationalException
   */
  @Override
  public CREOLERuleAttributeDtls read(final NotFoundIndicator nfIndicator,
    final CREOLERuleAttributeKey key, final boolean forUpdate)
    throws AppException, InformationalException {

    // With an indicator supplied, a missing record is reported through nfIndicator.fieldIsSet() as
    // documented, rather than left to the data access layer.
    final CREOLERuleAttributeDtls result =
      (CREOLERuleAttributeDtls) read$da.execute(nfIndicator, key, forUpdate);

    return result;
  }

  /**
   * Reads a record identified by the caller supplied key from the
   * database.
   *
   * @param key
   * The key structure used to access the database.
   *
   * @return Struct containing the data read from the database as identified by
   * the supplied key.
   *
   * @throws AppException
   *
   * @throws InformationalException
   */
  @Override
  public CREOLERuleAttributeDtls read(final CREOLERuleAttributeKey key)
    throws AppException, InformationalException {

    // This overload always reads without locking for update.
    final CREOLERuleAttributeDtls result =
      (CREOLERuleAttributeDtls) read$da.execute(null, key, false);

    return result;
  }

  /**
   * Reads a record identified by the caller supplied key from the
   * database.
   *
   * @param nfIndicator
   * The operation status - nfIndicator.fieldIsSet() will be
   * <code>true</code> if record not found
   *
   * @param key
   * The key structure used to access the database.
   *
   * @return Struct containing the data read from the database as identified by
   * the supplied key.
   *
   * @throws AppException
   *
   * @throws InformationalException
   */
  @Override
  public CREOLERuleAttributeDtls read(final NotFoundIndicator nfIndicator,
    final CREOLERuleAttributeKey key) throws AppException,
    InformationalException {

    final CREOLERuleAttributeDtls result =
      (CREOLERuleAttributeDtls) read$da.execute(nfIndicator, key, false);

    return result;
  }

  private static final DataAccess remove$da = DataAccessFactory.newInstance(
    new DatabaseMetaData(DataAccess.kNoResultClass,
      CREOLERuleAttributeKey.class, DataAccess.kNoArg2Class, "remove",
      "CREOLERuleAttribute", "remove",
      Configuration.getBooleanProperty(
        "norvora.audit.audittrail.norvora.creole.database.CREOLERuleAttribute.remove",
        false), null, false));

  /**
   * Removes the database record identified by the caller supplied key.
   *
   * @param key
   * The key structure used to delete the record from the database.
   *
   * @throws AppException
   *
   * @throws InformationalException
   */
  @Override
  public void remove(final CREOLERuleAttributeKey key) throws AppException,
    InformationalException {

    // Exactly one record is addressed, by the primary key.
    remove$da.execute(null, key);
  }

  private static final DataAccess searchByDeclaringRuleClassID$da =
    DataAccessFactory.newInstance(
      new DatabaseMetaData(CREOLERuleAttributeDtls.class,
        SearchByDeclaringRuleClassKey.class, DataAccess.kNoArg2Class,
        "readmulti", "CREOLERuleAttribute", "searchByDeclaringRuleClassID",
        Configuration.getBooleanProperty(
          "norvora.audit.audittrail.norvora.creole.database.CREOLERuleAttribute.searchByDeclaringRuleClassID",
          false), DataAccess.kNoOrderClause, DataAccess.kNoWhereClause));

  /**
   * Read multiple records identified by the caller supplied key from the
   * database, and make the callback on each read record.
   *
   * @param key
   * The key structure used to identify records in the database.
   *
   * @param rmop
   * The callback class that will be called for each record read from
   * the database.
   *
   * @throws AppException
   *
   * @throws InformationalException
   */
  @Override
  public void searchByDeclaringRuleClassID(final SearchByDeclaringRuleClassKey key,
    final ReadmultiOperation<CREOLERuleAttributeDtls> rmop)
    throws AppException, InformationalException {

    searchByDeclaringRuleClassID$da.execute(null, key, rmop, false);
  }

  /**
   * Read multiple records identified by the caller supplied key from the
   * database.
   *
   * @param key
   * The key structure used to identify records in the database.
   *
   * @return List of structs containing the data read from the database for the
   * supplied key.
   *
   * @throws AppException
   *
   * @throws InformationalException
   */
  @Override
  public CREOLERuleAttributeDtlsList searchByDeclaringRuleClassID(
    final SearchByDeclaringRuleClassKey key) throws AppException,
    InformationalException {

    final CREOLERuleAttributeDtlsList result = new CREOLERuleAttributeDtlsList();

    // Each row read is added to result.dtls, and result is created fresh above, so the caller
    // always gets a non-null list, empty when no row matches.
    searchByDeclaringRuleClassID$da.execute(null, key,
      new StandardReadmultiOperation<CREOLERuleAttributeDtls>(
        0, result.dtls, false), false);

    return result;
  }

  private static final DataAccess modify$da = DataAccessFactory.newInstance(
    new DatabaseMetaData(DataAccess.kNoResultClass,
      CREOLERuleAttributeKey.class, CREOLERuleAttributeDtls.class, "modify",
      "CREOLERuleAttribute", "modify",
      Configuration.getBooleanProperty(
        "norvora.audit.audittrail.norvora.creole.database.CREOLERuleAttribute.modify",
        false), null, false, false));

  /**
   * Modify the database record with the supplied data as identified by
   * the supplied key.
   *
   * @param key
   * The key structure used to identify the record that will be
   * modified on the database.
   *
   * @param details
   * The struct containing the data to write into the database.
   *
   * @throws AppException
   *
   * @throws InformationalException
   */
  @Override
  public void modify(final CREOLERuleAttributeKey key,
    final CREOLERuleAttributeDtls details) throws AppException,
    InformationalException {

    modify$da.execute(null, key, details);
  }

  private static final DataAccess readAll$da = DataAccessFactory.newInstance(
    new DatabaseMetaData(CREOLERuleAttributeDtls.class, DataAccess.kNoArg1Class,
      DataAccess.kNoArg2Class, "nkreadmulti", "CREOLERuleAttribute", "readAll",
      Configuration.getBooleanProperty(
        "norvora.audit.audittrail.norvora.creole.database.CREOLERuleAttribute.readAll",
        false), DataAccess.kNoOrderClause, DataAccess.kNoWhereClause));

  /**
   * Read multiple records from the database, and make the callback on each read
   * record.
   *
   * @param rmop
   * The callback class that will be called for each record read from
   * the database.
   *
   * @throws AppException
   *
   * @throws InformationalException
   */
  @Override
  public void readAll(final ReadmultiOperation<CREOLERuleAttributeDtls> rmop)
    throws AppException, InformationalException {

    // No key is passed, so the callback is made for every record in the table.
    readAll$da.execute(null, null, rmop, false);
  }

  /**
   * Read all records from the database.
   *
   * @return List of structs containing the data read from the database.
   *
   * @throws AppException
   *
   * @throws InformationalException
   */
  @Override
  public CREOLERuleAttributeDtlsList readAll() throws AppException,
    InformationalException {

    final CREOLERuleAttributeDtlsList result = new CREOLERuleAttributeDtlsList();

    // As with the search, the list is always non-null and holds every row of the table.
    readAll$da.execute(null, null,
      new StandardReadmultiOperation<CREOLERuleAttributeDtls>(
        0, result.dtls, false), false);

    return result;
  }

  private static final DataAccess removeByMigrationAction$da =
    DataAccessFactory.newInstance(
      new DatabaseMetaData(DataAccess.kNoResultClass, MigrationActionKey.class,
        DataAccess.kNoArg2Class, "nsremove", "CREOLERuleAttribute",
        "removeByMigrationAction",
        Configuration.getBooleanProperty(
          "norvora.audit.audittrail.norvora.creole.database.CREOLERuleAttribute.removeByMigrationAction",
          false), null, false));

  /**
   * Removes the records identified by the supplied key from the database.
   *
   * @param key
   * The key structure used to identify the records on the database.
   *
   * @throws AppException
   *
   * @throws InformationalException
   */
  @Override
  public void removeByMigrationAction(final MigrationActionKey key)
    throws AppException, InformationalException {

    // Every record matching the migration action key is removed, not just one, since the key is
    // not the primary key.
    removeByMigrationAction$da.execute(null, key);
  }

  /**
   * Batch inserts are built with auditing fixed off, unlike the single-row operations, whose audit
   * flag comes from a configuration property, so no property setting turns auditing on for them.
   */
  private static final DataAccess batchinsert$da =
    DataAccessFactory.newInstance(
      new DatabaseMetaData(DataAccess.kNoResultClass,
        CREOLERuleAttributeDtls.class, DataAccess.kNoArg2Class, "batchinsert",
        "CREOLERuleAttribute", "batchinsert", false, null, false, false));

  /**
   * Called from within a transaction, this method batches the supplied INSERT
   * SQL statement ready for execution at the end of the transaction.
   * <p>
   * When inserting many records within a long-running transaction, the
   * {@link #batchinsert$setBatchSize(int)} method can be used to
   * limit the size of the batch.
   *
   * @param details
   * The struct containing the data to write into the database.
   *
   * @throws AppException
   *
   * @throws InformationalException
   */
  @Override
  public void batchinsert(final CREOLERuleAttributeDtls details)
    throws AppException, InformationalException {

    // The logger is built on the first call after construction or after an execute, and is then
    // reused, so every queued row joins the same pending batch until execute runs.
    batchinsert$batchStatementLoggerDetails = get$batchinsert$StatementLogger();

    if (batchinsert$batchStatementLoggerDetails != null) {
      // The statement is refreshed on each call so that execute always runs the statement of the
      // current logger.
      batchinsert$batchStatement =
        batchinsert$batchStatementLoggerDetails.getPreparedStatement();
    } else {
      // Clearing the statement when no logger exists keeps execute from running a statement left
      // over from an earlier batch.
      batchinsert$batchStatement = null;
    }
    // Calculate whether a batch flush is required
    BatchOperation.checkBatchLimit(batchinsert$batchCount,
      batchinsert$batchLimit, "CREOLERuleAttribute.batchinsert");

    // The limit check runs before this row is queued, so on the third call it sees a count of 2.
    batchinsert$da.queueBatch(details, batchinsert$batchStatementLoggerDetails);

    // The count rises only after queueBatch returns, so a row whose queueing throws is not
    // counted.
    ++batchinsert$batchCount;
  }

  private PreparedStatement batchinsert$batchStatement = null;

  private PreparedStatementStatementLogger batchinsert$batchStatementLoggerDetails =
    null;

  private int batchinsert$batchCount = 0;

  /**
   * Batch state lives in instance fields, so a batch queued on one object runs only through that
   * object's execute, and a limit set here changes only this object.
   */
  private int batchinsert$batchLimit = BatchOperation.getDefaultBatchSize();

  /**
   * Sets the batch size (limit) for the {@link #batchinsert} method.
   * <p>
   * This method is useful when inserting many records within a long-running
   * transaction, as it allows the size of the batch to be limited.
   *
   * @param newBatchLimit
   * The required batch size (limit) for the insert batching.
   */
  @Override
  public void batchinsert$setBatchSize(final int newBatchLimit) {
    // The value is stored without any check and is first used by the next batchinsert call; rows
    // already queued stay queued.
    batchinsert$batchLimit = newBatchLimit;
  }

  private PreparedStatementStatementLogger get$batchinsert$StatementLogger() {
    if (batchinsert$batchStatementLoggerDetails == null) {
      // These classes must match the details class in the metadata of batchinsert$da, which takes
      // no second argument.
      batchinsert$batchStatementLoggerDetails =
        batchinsert$da.constructBatch(CREOLERuleAttributeDtls.class,
          DataAccess.kNoArg2Class);
    }
    return batchinsert$batchStatementLoggerDetails;
  }

  /**
   * Executes the batch of INSERT statements.
   *
   * @return Int array containing a summary for the batches executed.
   *
   * @throws AppException
   *
   * @throws InformationalException
   */
  @Override
  public int[] batchinsert$execute() throws AppException,
    InformationalException {
    // The count is reset before the batch runs, so it is zero even if runBatch throws, while the
    // statement and logger are cleared only after a normal return.
    batchinsert$batchCount = 0;

    Collection<DatabaseWriteCallbackInfo> databaseCallbackInfo = null;
    if (batchinsert$batchStatementLoggerDetails != null) {
      databaseCallbackInfo =
        batchinsert$batchStatementLoggerDetails.getDatabaseCallbackInfo();
    }

    // If nothing was queued since the last execute, the statement and callback info passed here
    // are both null.
    final int[] result =
      BatchOperation.runBatch(batchinsert$batchStatement,
        "CREOLERuleAttribute", databaseCallbackInfo);

    // SQL logging happens after the batch has run and before the logger is dropped, because the
    // logger is unreachable once cleared.
    if (batchinsert$batchStatementLoggerDetails != null) {
      // trigger a call to the SQL logging 
      batchinsert$da.showSQL(
        batchinsert$batchStatementLoggerDetails.getPreparedStatementLogger());
    }
    // Clearing both fields makes the next batchinsert build a fresh batch through constructBatch
    // instead of adding to the one just run.
    batchinsert$batchStatement = null;
    batchinsert$batchStatementLoggerDetails = null;

    return result;
  }

  private static final DataAccess modifyAllMigrationAction$da =
    DataAccessFactory.newInstance(
      new DatabaseMetaData(DataAccess.kNoResultClass, MigrationActionKey.class,
        MigrationActionKey.class, "nsmodify", "CREOLERuleAttribute",
        "modifyAllMigrationAction",
        Configuration.getBooleanProperty(
          "norvora.audit.audittrail.norvora.creole.database.CREOLERuleAttribute.modifyAllMigrationAction",
          false), null, false, false));

  /**
   * Modifies all records in the database that match the supplied key with the
   * set of data in details.
   *
   * @param key
   * The criteria to use in the update statement.
   *
   * @param details
   * The interface data to use in the update statement.
   *
   * @throws AppException
   *
   * @throws InformationalException
   */
  @Override
  public void modifyAllMigrationAction(final MigrationActionKey key,
    final MigrationActionKey details) throws AppException,
    InformationalException {

    // Key and details are the same type, so swapping the two arguments still compiles but selects
    // rows by the intended new values.
    modifyAllMigrationAction$da.execute(null, key, details);
  }

  private static final DataAccess batchmodifyMigrationAction$da =
    DataAccessFactory.newInstance(
      new DatabaseMetaData(DataAccess.kNoResultClass,
        CREOLERuleAttributeKey.class, MigrationActionKey.class, "batchmodify",
        "CREOLERuleAttribute", "batchmodifyMigrationAction", false, null,
        false, false));

  /**
   * Called from within a transaction, this method batches the supplied MODIFY
   * SQL statement ready for execution at the end of the transaction.
   * <p>
   * When modifying many records within a long-running transaction, the
   * {@link #batchmodifyMigrationAction$setBatchSize(int)} method can be used to
   * limit the size of the batch.
   *
   * @param key
   * The key structure used to identify records in the database.
   *
   * @param details
   * The struct containing the data to write into the database.
   *
   * @throws AppException
   *
   * @throws InformationalException
   */
  @Override
  public void batchmodifyMigrationAction(final CREOLERuleAttributeKey key,
    final MigrationActionKey details) throws AppException,
    InformationalException {

    // The three batch operations keep separate loggers, counts and limits, so executing one never
    // runs rows queued by another.
    batchmodifyMigrationAction$batchStatementLoggerDetails =
      get$batchmodifyMigrationAction$StatementLogger();

    if (batchmodifyMigrationAction$batchStatementLoggerDetails != null) {
      batchmodifyMigrationAction$batchStatement =
        batchmodifyMigrationAction$batchStatementLoggerDetails.getPreparedStatement();
    } else {
      batchmodifyMigrationAction$batchStatement = null;
    }
    // Calculate whether a batch flush is required
    BatchOperation.checkBatchLimit(batchmodifyMigrationAction$batchCount,
      batchmodifyMigrationAction$batchLimit,
      "CREOLERuleAttribute.batchmodifyMigrationAction");

    // The row is queued after the limit check, which therefore sees the count without it.
    batchmodifyMigrationAction$da.queueBatch(key, details,
      batchmodifyMigrationAction$batchStatementLoggerDetails);

    // The count rises only after queueing succeeds.
    ++batchmodifyMigrationAction$batchCount;
  }

  private PreparedStatement batchmodifyMigrationAction$batchStatement = null;

  private PreparedStatementStatementLogger batchmodifyMigrationAction$batchStatementLoggerDetails =
    null;

  private int batchmodifyMigrationAction$batchCount = 0;

  private int batchmodifyMigrationAction$batchLimit =
    BatchOperation.getDefaultBatchSize();

  /**
   * Sets the batch size (limit) for the {@link #batchmodifyMigrationAction}
   * method.
   * <p>
   * This method is useful when modifying many records within a long-running
   * transaction, as it allows the size of the batch to be limited.
   *
   * @param newBatchLimit
   * The required batch size (limit) for the modify batching.
   */
  @Override
  public void batchmodifyMigrationAction$setBatchSize(final int newBatchLimit) {
    // Stored without a check; first used by the next batchmodifyMigrationAction call.
    batchmodifyMigrationAction$batchLimit = newBatchLimit;
  }

  private PreparedStatementStatementLogger get$batchmodifyMigrationAction$StatementLogger() {
    if (batchmodifyMigrationAction$batchStatementLoggerDetails == null) {
      // The classes passed here must match the argument classes in the metadata of
      // batchmodifyMigrationAction$da, a key and a MigrationActionKey; keep both places in step if
      // either changes.
      batchmodifyMigrationAction$batchStatementLoggerDetails =
        batchmodifyMigrationAction$da.constructBatch(CREOLERuleAttributeKey.class,
          MigrationActionKey.class);
    }
    return batchmodifyMigrationAction$batchStatementLoggerDetails;
  }

  /**
   * Executes the batch of MODIFY statements.
   *
   * @return Int array containing a summary for the batches executed.
   *
   * @throws AppException
   *
   * @throws InformationalException
   */
  @Override
  public int[] batchmodifyMigrationAction$execute() throws AppException,
    InformationalException {
    // Reset before the run, so it is zero even if runBatch throws.
    batchmodifyMigrationAction$batchCount = 0;

    Collection<DatabaseWriteCallbackInfo> databaseCallbackInfo = null;
    if (batchmodifyMigrationAction$batchStatementLoggerDetails != null) {
      databaseCallbackInfo =
        batchmodifyMigrationAction$batchStatementLoggerDetails.getDatabaseCallbackInfo();
    }

    // Both the statement and the callback info are null here when nothing was queued since the
    // last execute.
    final int[] result =
      BatchOperation.runBatch(batchmodifyMigrationAction$batchStatement,
        "CREOLERuleAttribute", databaseCallbackInfo);

    if (batchmodifyMigrationAction$batchStatementLoggerDetails != null) {
      // trigger a call to the SQL logging 
      batchmodifyMigrationAction$da.showSQL(
        batchmodifyMigrationAction$batchStatementLoggerDetails.getPreparedStatementLogger());
    }
    // The next batchmodifyMigrationAction starts a new batch from constructBatch.
    batchmodifyMigrationAction$batchStatement = null;
    batchmodifyMigrationAction$batchStatementLoggerDetails = null;

    return result;
  }

  private static final DataAccess batchmodify$da = DataAccessFactory.newInstance(
    new DatabaseMetaData(DataAccess.kNoResultClass,
      CREOLERuleAttributeKey.class, CREOLERuleAttributeDtls.class, "batchmodify",
      "CREOLERuleAttribute", "batchmodify", false, null, false, false));

  /**
   * Called from within a transaction, this method batches the supplied MODIFY
   * SQL statement ready for execution at the end of the transaction.
   * <p>
   * When modifying many records within a long-running transaction, the
   * {@link #batchmodify$setBatchSize(int)} method can be used to
   * limit the size of the batch.
   *
   * @param key
   * The key structure used to identify records in the database.
   *
   * @param details
   * The struct containing the data to write into the database.
   *
   * @throws AppException
   *
   * @throws InformationalException
   */
  @Override
  public void batchmodify(final CREOLERuleAttributeKey key,
    final CREOLERuleAttributeDtls details) throws AppException,
    InformationalException {

    // Built on first use and reused until batchmodify$execute clears it.
    batchmodify$batchStatementLoggerDetails = get$batchmodify$StatementLogger();

    if (batchmodify$batchStatementLoggerDetails != null) {
      batchmodify$batchStatement =
        batchmodify$batchStatementLoggerDetails.getPreparedStatement();
    } else {
      batchmodify$batchStatement = null;
    }
    // Calculate whether a batch flush is required
    BatchOperation.checkBatchLimit(batchmodify$batchCount,
      batchmodify$batchLimit, "CREOLERuleAttribute.batchmodify");

    // The row is queued after the limit check, which sees the count without it.
    batchmodify$da.queueBatch(key, details,
      batchmodify$batchStatementLoggerDetails);

    ++batchmodify$batchCount;
  }

  private PreparedStatement batchmodify$batchStatement = null;

  private PreparedStatementStatementLogger batchmodify$batchStatementLoggerDetails =
    null;

  private int batchmodify$batchCount = 0;

  private int batchmodify$batchLimit = BatchOperation.getDefaultBatchSize();

  /**
   * Sets the batch size (limit) for the {@link #batchmodify} method.
   * <p>
   * This method is useful when modifying many records within a long-running
   * transaction, as it allows the size of the batch to be limited.
   *
   * @param newBatchLimit
   * The required batch size (limit) for the modify batching.
   */
  @Override
  public void batchmodify$setBatchSize(final int newBatchLimit) {
    // Stored without a check; first used by the next batchmodify call.
    batchmodify$batchLimit = newBatchLimit;
  }

  private PreparedStatementStatementLogger get$batchmodify$StatementLogger() {
    if (batchmodify$batchStatementLoggerDetails == null) {
      // These classes must match the key and details classes in the metadata of batchmodify$da.
      batchmodify$batchStatementLoggerDetails =
        batchmodify$da.constructBatch(CREOLERuleAttributeKey.class,
          CREOLERuleAttributeDtls.class);
    }
    return batchmodify$batchStatementLoggerDetails;
  }

  /**
   * Executes the batch of MODIFY statements.
   *
   * @return Int array containing a summary for the batches executed.
   *
   * @throws AppException
   *
   * @throws InformationalException
   */
  @Override
  public int[] batchmodify$execute() throws AppException,
    InformationalException {
    // Reset before the run, so it is zero even if runBatch throws.
    batchmodify$batchCount = 0;

    Collection<DatabaseWriteCallbackInfo> databaseCallbackInfo = null;
    if (batchmodify$batchStatementLoggerDetails != null) {
      databaseCallbackInfo =
        batchmodify$batchStatementLoggerDetails.getDatabaseCallbackInfo();
    }

    final int[] result =
      BatchOperation.runBatch(batchmodify$batchStatement,
        "CREOLERuleAttribute", databaseCallbackInfo);

    if (batchmodify$batchStatementLoggerDetails != null) {
      // trigger a call to the SQL logging 
      batchmodify$da.showSQL(
        batchmodify$batchStatementLoggerDetails.getPreparedStatementLogger());
    }
    // The next batchmodify starts a new batch from constructBatch.
    batchmodify$batchStatement = null;
    batchmodify$batchStatementLoggerDetails = null;

    return result;
  }
}
