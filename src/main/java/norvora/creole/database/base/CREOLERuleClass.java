/*
 * Gives typed access to the CREOLERuleClass table by passing details, key and migration-action
 * structs to shared static DataAccess objects, each built from metadata naming the operation kind,
 * the statement prefix and a read name. Single-row, multi-row and set-based operations delegate
 * straight to execute. The three batch operations (batchinsert, batchmodify,
 * batchmodifyMigrationAction) keep per-instance state: one or more queue calls build up a prepared
 * statement, and the matching $execute call runs it and clears that state. Concrete subclasses
 * inherit this behaviour through the intf.CREOLERuleClass contract.
 */
package norvora.creole.database.base;

import norvora.creole.database.struct.CREOLERuleClassDtls;
import norvora.creole.database.struct.CREOLERuleClassDtlsList;
import norvora.creole.database.struct.CREOLERuleClassKey;
import norvora.creole.database.struct.MigrationActionKey;
import norvora.creole.database.struct.SearchByRuleSetIDKey;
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
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.NotFoundIndicator;

import java.sql.PreparedStatement;
import java.util.Collection;

/**
 * Base class of the business entity CREOLERuleClass.
 * 
 */
@AccessLevel(AccessLevelType.INTERNAL)
abstract public class CREOLERuleClass implements
  norvora.creole.database.intf.CREOLERuleClass {

  /**
   * Shared by all instances; the audit flag comes from a configuration property read once when the
   * class initialises, and defaults to false when the property is absent.
   */
  private static final DataAccess insert$da = DataAccessFactory
      .newInstance(new DatabaseMetaData(
          DataAccess.kNoResultClass, // result class
          CREOLERuleClassDtls.class, // param 1
          DataAccess.kNoArg2Class, // param 2
          "insert", // operation
          "CREOLERuleClass", // stmt prefix
          "insert", // readName
          norvora.util.resources.Configuration
              .getBooleanProperty(
              "norvora.audit.audittrail.norvora.creole.database.CREOLERuleClass.insert", //$NON-NLS-1$
              false),
          null, false, false));

  /**
   * Passes a null NotFoundIndicator, so insert has no not-found handling of its own.
   */
  @Override
  public void insert(CREOLERuleClassDtls details)
      throws AppException, InformationalException {
    insert$da.execute(null, details);
  }

  /**
   * Passes the caller's forUpdate flag through unchanged and a null NotFoundIndicator; the result
   * is cast from execute's Object return to the details type named in read$da's metadata.
   */
  @Override
  public CREOLERuleClassDtls read(CREOLERuleClassKey key, boolean forUpdate)
      throws AppException, InformationalException {
    CREOLERuleClassDtls result;
    result = (CREOLERuleClassDtls) read$da.execute(null, key, forUpdate);

    return result;
  }

  /**
   * Same as the two-argument form but forwards the caller's NotFoundIndicator, so what happens
   * when no row matches depends on the indicator passed.
   */
  @Override
  public CREOLERuleClassDtls read(NotFoundIndicator nfIndicator,
      CREOLERuleClassKey key, boolean forUpdate) throws AppException,
      InformationalException {
    CREOLERuleClassDtls result;
    result = (CREOLERuleClassDtls) read$da.execute(nfIndicator, key, forUpdate);

    return result;
  }

  /**
   * Shorthand for read(key, false): a plain read with no NotFoundIndicator.
   */
  @Override
  public CREOLERuleClassDtls read(CREOLERuleClassKey key)
      throws AppException, InformationalException {
    CREOLERuleClassDtls result;

    result = (CREOLERuleClassDtls) read$da.execute(null, key, false);

    return result;
  }

  /**
   * Shorthand for read(nfIndicator, key, false).
   */
  @Override
  public CREOLERuleClassDtls read(NotFoundIndicator nfIndicator,
      CREOLERuleClassKey key) throws AppException, InformationalException {
    CREOLERuleClassDtls result;

    result = (CREOLERuleClassDtls) read$da.execute(nfIndicator, key, false);

    return result;
  }

  /**
   * Declared below the read methods, but as a static final field it is initialised when the class
   * loads, before any instance method can run.
   */
  private static final DataAccess read$da = DataAccessFactory
      .newInstance(new DatabaseMetaData(
          CREOLERuleClassDtls.class, // result class
          CREOLERuleClassKey.class, // param 1
          DataAccess.kNoArg2Class, // param 2
          "read", // operation
          "CREOLERuleClass", // stmt prefix
          "read", // readName
          norvora.util.resources.Configuration
              .getBooleanProperty(
              "norvora.audit.audittrail.norvora.creole.database.CREOLERuleClass.read", //$NON-NLS-1$
              false),
          null, false));

  /**
   * Deletes by primary key through remove$da; nothing is returned to the caller.
   */
  @Override
  public void remove(CREOLERuleClassKey key)
      throws AppException, InformationalException {
    remove$da.execute(null, key);

  }

  private static final DataAccess remove$da = DataAccessFactory
      .newInstance(new DatabaseMetaData(
          DataAccess.kNoResultClass, // result class
          CREOLERuleClassKey.class, // param 1
          DataAccess.kNoArg2Class, // param 2
          "remove", // operation
          "CREOLERuleClass", // stmt prefix
          "remove", // readName
          norvora.util.resources.Configuration
              .getBooleanProperty(
              "norvora.audit.audittrail.norvora.creole.database.CREOLERuleClass.remove", //$NON-NLS-1$
              false),
          null, false));

  /**
   * Streams matching rows into the caller's ReadmultiOperation instead of building a list; the
   * trailing false is passed to execute unchanged.
   */
  @Override
  public void searchByRuleSetID(SearchByRuleSetIDKey key,
      ReadmultiOperation<CREOLERuleClassDtls> rmop) throws AppException,
      InformationalException {

    searchByRuleSetID$da.execute(null, key, rmop, false);
  }

  /**
   * Builds the list form on top of the same searchByRuleSetID$da call as the overload above.
   */
  @Override
  public CREOLERuleClassDtlsList searchByRuleSetID(
      SearchByRuleSetIDKey key) throws AppException, InformationalException {
    CREOLERuleClassDtlsList result = new CREOLERuleClassDtlsList();

    // Wraps result.dtls in the operation, so the rows reach the caller only through the result
    // object returned below.
    ReadmultiOperation<norvora.creole.database.struct.CREOLERuleClassDtls> rmop = new StandardReadmultiOperation<CREOLERuleClassDtls>(
        0, result.dtls, false);
    searchByRuleSetID$da.execute(null, key, rmop, false);
    return result;
  }

  /**
   * Operation kind "readmulti" with a SearchByRuleSetIDKey parameter; no extra order or where
   * clause is added to the statement.
   */
  private static final DataAccess searchByRuleSetID$da = DataAccessFactory
      .newInstance(new DatabaseMetaData(
          CREOLERuleClassDtls.class, // result class
          SearchByRuleSetIDKey.class, // param 1
          DataAccess.kNoArg2Class, // param 2
          "readmulti", // operation
          "CREOLERuleClass", // stmt prefix
          "searchByRuleSetID", // readName
          norvora.util.resources.Configuration
              .getBooleanProperty(
              "norvora.audit.audittrail.norvora.creole.database.CREOLERuleClass.searchByRuleSetID", //$NON-NLS-1$
              false),
          DataAccess.kNoOrderClause, DataAccess.kNoWhereClause));

  /**
   * Updates the row chosen by key with the full details struct.
   */
  @Override
  public void modify(CREOLERuleClassKey key,
      CREOLERuleClassDtls details) throws AppException, InformationalException {
    modify$da.execute(null, key, details);
  }

  private static final DataAccess modify$da = DataAccessFactory
      .newInstance(new DatabaseMetaData(
          DataAccess.kNoResultClass, // result class
          CREOLERuleClassKey.class, // param 1
          CREOLERuleClassDtls.class, // param 2
          "modify", // operation
          "CREOLERuleClass", // stmt prefix
          "modify", // readName
          norvora.util.resources.Configuration
              .getBooleanProperty(
              "norvora.audit.audittrail.norvora.creole.database.CREOLERuleClass.modify", //$NON-NLS-1$
              false),
          null, false, false));

  /**
   * Passes null as the key because readAll$da declares no first parameter class.
   */
  @Override
  public void readAll(ReadmultiOperation<CREOLERuleClassDtls> rmop)
      throws AppException, InformationalException {
    readAll$da.execute(null, null, rmop, false);
  }

  /**
   * Same collecting pattern as the list form of searchByRuleSetID, but with no key.
   */
  @Override
  public CREOLERuleClassDtlsList readAll() throws AppException,
      InformationalException {
    CREOLERuleClassDtlsList result = new CREOLERuleClassDtlsList();
    ReadmultiOperation<CREOLERuleClassDtls> rmop = new StandardReadmultiOperation<CREOLERuleClassDtls>(
        0, result.dtls, false);
    readAll$da.execute(null, null, rmop, false);

    return result;

  }

  /**
   * Uses the "nkreadmulti" operation kind with kNoArg1Class, matching the null key that both
   * readAll methods pass.
   */
  private static final DataAccess readAll$da = DataAccessFactory
      .newInstance(new DatabaseMetaData(
          CREOLERuleClassDtls.class, // result class
          DataAccess.kNoArg1Class, // param 1
          DataAccess.kNoArg2Class, // param 2
          "nkreadmulti", // operation
          "CREOLERuleClass", // stmt prefix
          "readAll", // readName
          norvora.util.resources.Configuration
              .getBooleanProperty(
              "norvora.audit.audittrail.norvora.creole.database.CREOLERuleClass.readAll", //$NON-NLS-1$
              false),
          DataAccess.kNoOrderClause, DataAccess.kNoWhereClause));

  /**
   * Removes rows selected by a MigrationActionKey through the "nsremove" operation rather than by
   * primary key.
   */
  @Override
  public void removeByMigrationAction(MigrationActionKey key)
      throws AppException, InformationalException {
    removeByMigrationAction$da.execute(null, key);

  }

  /**
   * Parameter one is MigrationActionKey, which is the type removeByMigrationAction hands to
   * execute.
   */
  private static final DataAccess removeByMigrationAction$da = DataAccessFactory
      .newInstance(new DatabaseMetaData(
          DataAccess.kNoResultClass, // result class
          MigrationActionKey.class, // param 1
          DataAccess.kNoArg2Class, // param 2
          "nsremove", // operation
          "CREOLERuleClass", // stmt prefix
          "removeByMigrationAction", // readName
          norvora.util.resources.Configuration
              .getBooleanProperty(
              "norvora.audit.audittrail.norvora.creole.database.CREOLERuleClass.removeByMigrationAction", //$NON-NLS-1$
              false),
          null, false));

  /**
   * Queues one row for a later batchinsert$execute; nothing is written to the database until that
   * call.
   */
  @Override
  public void batchinsert(CREOLERuleClassDtls details)
      throws AppException, InformationalException {
    // The first call of a batch constructs the logger, and later calls reuse it, so every queued
    // row goes into the same prepared statement.
    batchinsert$batchStatementLoggerDetails = get$batchinsert$StatementLogger();
    if (batchinsert$batchStatementLoggerDetails != null)
      batchinsert$batchStatement = batchinsert$batchStatementLoggerDetails
          .getPreparedStatement();
    else
      batchinsert$batchStatement = null;
    // Checks the current count before this row is added; with the default limit L, the rows queued
    // so far are checked as 0, 1, …, L−1.
    BatchOperation.checkBatchLimit(batchinsert$batchCount,
        batchinsert$batchLimit, "CREOLERuleClass.batchinsert"); //$NON-NLS-1$
    // Hands the row to the shared batch logger, which owns the prepared statement.
    batchinsert$da
        .queueBatch(details, batchinsert$batchStatementLoggerDetails);
    // Incremented only after queueBatch returns, so a failing queue call leaves the count
    // unchanged.
    ++batchinsert$batchCount;
  }

  /**
   * Unlike the non-batch operations, the audit flag is the literal false, not a configuration
   * lookup.
   */
  private static final DataAccess batchinsert$da = DataAccessFactory
      .newInstance(new DatabaseMetaData(
          DataAccess.kNoResultClass, // result class
          CREOLERuleClassDtls.class, // param 1
          DataAccess.kNoArg2Class, // param 2
          "batchinsert", // operation
          "CREOLERuleClass", // stmt prefix
          "batchinsert", // readName
          false, null, false, false));

  /**
   * Per-instance batch state: the statement is taken from the logger on each queue call and is
   * what runBatch executes.
   */
  private PreparedStatement batchinsert$batchStatement = null;

  /**
   * Null means no batch is open; queue calls create it lazily and batchinsert$execute resets it to
   * null.
   */
  private PreparedStatementStatementLogger batchinsert$batchStatementLoggerDetails = null;

  /**
   * Number of rows queued since the last execute; for example, it is 3 after three batchinsert
   * calls and back to 0 once batchinsert$execute starts.
   */
  private int batchinsert$batchCount = 0;

  /**
   * Starts at BatchOperation's default size and stays there unless batchinsert$setBatchSize is
   * called.
   */
  private int batchinsert$batchLimit = BatchOperation.getDefaultBatchSize();

  /**
   * The new limit applies from the next checkBatchLimit call, including to a batch that is already
   * partly queued.
   */
  @Override
  public void batchinsert$setBatchSize(int newBatchLimit) {
    batchinsert$batchLimit = newBatchLimit;
  }

  /**
   * Lazy factory for the batch logger; it returns the existing logger while a batch is open, so
   * repeated queue calls share one statement.
   */
  private PreparedStatementStatementLogger get$batchinsert$StatementLogger() {
    if (batchinsert$batchStatementLoggerDetails == null)
      batchinsert$batchStatementLoggerDetails = batchinsert$da
          .constructBatch(CREOLERuleClassDtls.class, DataAccess.kNoArg2Class);

    return batchinsert$batchStatementLoggerDetails;
  }

  /**
   * Runs all queued inserts and returns the array produced by BatchOperation.runBatch, then clears
   * the batch state so the next batchinsert starts a new statement.
   */
  @Override
  public int[] batchinsert$execute() throws AppException,
      InformationalException {
    // The count is zeroed before runBatch, while the statement and logger are cleared only after
    // it returns; an exception from runBatch therefore leaves those two fields set.
    batchinsert$batchCount = 0;
    Collection<DatabaseWriteCallbackInfo> databaseCallbackInfo = null;
    if (batchinsert$batchStatementLoggerDetails != null)
      databaseCallbackInfo = batchinsert$batchStatementLoggerDetails
          .getDatabaseCallbackInfo();
    // If nothing was queued, both the statement and the callback info are null here, and runBatch
    // receives them as they are.
    int[] result = BatchOperation.runBatch(batchinsert$batchStatement,
        "CREOLERuleClass", databaseCallbackInfo); //$NON-NLS-1$
    // Logs the SQL only when a logger existed, that is, only after at least one queue call in this
    // batch.
    if (batchinsert$batchStatementLoggerDetails != null)
      batchinsert$da.showSQL(batchinsert$batchStatementLoggerDetails
          .getPreparedStatementLogger());
    // Clearing both fields makes the next queue call construct a fresh logger instead of adding to
    // the executed statement.
    batchinsert$batchStatement = null;
    batchinsert$batchStatementLoggerDetails = null;
    return result;
  }

  /**
   * Set-based update where both the selecting key and the new values are MigrationActionKey
   * structs.
   */
  @Override
  public void modifyAllMigrationAction(MigrationActionKey key,
      MigrationActionKey details) throws AppException,
      InformationalException {
    modifyAllMigrationAction$da.execute(null, key, details);

  }

  /**
   * Uses the "nsmodify" operation kind with MigrationActionKey as both parameter types.
   */
  private static final DataAccess modifyAllMigrationAction$da = DataAccessFactory
      .newInstance(new DatabaseMetaData(
          DataAccess.kNoResultClass, // result class
          MigrationActionKey.class, // param 1
          MigrationActionKey.class, // param 2
          "nsmodify", // operation
          "CREOLERuleClass", // stmt prefix
          "modifyAllMigrationAction", // readName
          norvora.util.resources.Configuration
              .getBooleanProperty(
              "norvora.audit.audittrail.norvora.creole.database.CREOLERuleClass.modifyAllMigrationAction", //$NON-NLS-1$
              false),
          null, false, false));

  /**
   * Same queue pattern as batchinsert, but each entry pairs a primary key with new
   * migration-action values; it is run by batchmodifyMigrationAction$execute.
   */
  @Override
  public void batchmodifyMigrationAction(CREOLERuleClassKey key,
      MigrationActionKey details) throws AppException,
      InformationalException {
    batchmodifyMigrationAction$batchStatementLoggerDetails = get$batchmodifyMigrationAction$StatementLogger();
    if (batchmodifyMigrationAction$batchStatementLoggerDetails != null)
      batchmodifyMigrationAction$batchStatement = batchmodifyMigrationAction$batchStatementLoggerDetails
          .getPreparedStatement();
    else
      batchmodifyMigrationAction$batchStatement = null;
    BatchOperation.checkBatchLimit(batchmodifyMigrationAction$batchCount,
        batchmodifyMigrationAction$batchLimit,
        "CREOLERuleClass.batchmodifyMigrationAction"); //$NON-NLS-1$
    batchmodifyMigrationAction$da.queueBatch(key, details,
        batchmodifyMigrationAction$batchStatementLoggerDetails);
    ++batchmodifyMigrationAction$batchCount;
  }

  /**
   * A separate DataAccess with its own read name, so this batch never shares a statement with
   * batchmodify, even though both use the "batchmodify" operation kind.
   */
  private static final DataAccess batchmodifyMigrationAction$da = DataAccessFactory
      .newInstance(new DatabaseMetaData(
          DataAccess.kNoResultClass, // result class
          CREOLERuleClassKey.class, // param 1
          MigrationActionKey.class, // param 2
          "batchmodify", // operation
          "CREOLERuleClass", // stmt prefix
          "batchmodifyMigrationAction", // readName
          false, null, false, false));

  /**
   * Per-instance batch state for batchmodifyMigrationAction, independent of the other two batches
   * on the same object.
   */
  private PreparedStatement batchmodifyMigrationAction$batchStatement = null;

  private PreparedStatementStatementLogger batchmodifyMigrationAction$batchStatementLoggerDetails = null;

  private int batchmodifyMigrationAction$batchCount = 0;

  private int batchmodifyMigrationAction$batchLimit = BatchOperation
      .getDefaultBatchSize();

  /**
   * Affects only this batch's limit; the other batches keep their own limits.
   */
  @Override
  public void batchmodifyMigrationAction$setBatchSize(int newBatchLimit) {
    batchmodifyMigrationAction$batchLimit = newBatchLimit;
  }

  /**
   * Constructs the logger with both parameter classes, matching the two-argument queueBatch call
   * above.
   */
  private PreparedStatementStatementLogger get$batchmodifyMigrationAction$StatementLogger() {
    if (batchmodifyMigrationAction$batchStatementLoggerDetails == null)
      batchmodifyMigrationAction$batchStatementLoggerDetails = batchmodifyMigrationAction$da
          .constructBatch(CREOLERuleClassKey.class,
              MigrationActionKey.class);

    return batchmodifyMigrationAction$batchStatementLoggerDetails;
  }

  /**
   * Runs the queued migration-action updates and resets count, statement and logger in the same
   * order as batchinsert$execute.
   */
  @Override
  public int[] batchmodifyMigrationAction$execute() throws AppException,
      InformationalException {
    batchmodifyMigrationAction$batchCount = 0;
    Collection<DatabaseWriteCallbackInfo> databaseCallbackInfo = null;
    if (batchmodifyMigrationAction$batchStatementLoggerDetails != null)
      databaseCallbackInfo = batchmodifyMigrationAction$batchStatementLoggerDetails
          .getDatabaseCallbackInfo();
    int[] result = BatchOperation.runBatch(
        batchmodifyMigrationAction$batchStatement,
        "CREOLERuleClass", databaseCallbackInfo); //$NON-NLS-1$
    if (batchmodifyMigrationAction$batchStatementLoggerDetails != null)
      batchmodifyMigrationAction$da
          .showSQL(batchmodifyMigrationAction$batchStatementLoggerDetails
              .getPreparedStatementLogger());
    batchmodifyMigrationAction$batchStatement = null;
    batchmodifyMigrationAction$batchStatementLoggerDetails = null;
    return result;
  }

  /**
   * Queues a full-details update by key; the rows are written only when batchmodify$execute runs.
   */
  @Override
  public void batchmodify(CREOLERuleClassKey key,
      CREOLERuleClassDtls details) throws AppException,
      InformationalException {
    batchmodify$batchStatementLoggerDetails = get$batchmodify$StatementLogger();
    if (batchmodify$batchStatementLoggerDetails != null)
      batchmodify$batchStatement = batchmodify$batchStatementLoggerDetails
          .getPreparedStatement();
    else
      batchmodify$batchStatement = null;
    BatchOperation.checkBatchLimit(batchmodify$batchCount,
        batchmodify$batchLimit, "CREOLERuleClass.batchmodify"); //$NON-NLS-1$
    batchmodify$da.queueBatch(key, details,
        batchmodify$batchStatementLoggerDetails);
    ++batchmodify$batchCount;
  }

  /**
   * Parameter two is the full details struct, unlike batchmodifyMigrationAction$da, which takes
   * only MigrationActionKey.
   */
  private static final DataAccess batchmodify$da = DataAccessFactory
      .newInstance(new DatabaseMetaData(
          DataAccess.kNoResultClass, // result class
          CREOLERuleClassKey.class, // param 1
          CREOLERuleClassDtls.class, // param 2
          "batchmodify", // operation
          "CREOLERuleClass", // stmt prefix
          "batchmodify", // readName
          false, null, false, false));

  private PreparedStatement batchmodify$batchStatement = null;

  private PreparedStatementStatementLogger batchmodify$batchStatementLoggerDetails = null;

  private int batchmodify$batchCount = 0;

  /**
   * Starts at the default batch size and is changed only through batchmodify$setBatchSize.
   */
  private int batchmodify$batchLimit = BatchOperation.getDefaultBatchSize();

  @Override
  public void batchmodify$setBatchSize(int newBatchLimit) {
    batchmodify$batchLimit = newBatchLimit;
  }

  private PreparedStatementStatementLogger get$batchmodify$StatementLogger() {
    if (batchmodify$batchStatementLoggerDetails == null)
      batchmodify$batchStatementLoggerDetails = batchmodify$da
          .constructBatch(CREOLERuleClassKey.class,
              CREOLERuleClassDtls.class);

    return batchmodify$batchStatementLoggerDetails;
  }

  /**
   * Executes the queued updates and returns runBatch's array; the count is reset before the run.
   */
  @Override
  public int[] batchmodify$execute() throws AppException,
      InformationalException {
    batchmodify$batchCount = 0;
    Collection<DatabaseWriteCallbackInfo> databaseCallbackInfo = null;
    if (batchmodify$batchStatementLoggerDetails != null)
      databaseCallbackInfo = batchmodify$batchStatementLoggerDetails
          .getDatabaseCallbackInfo();
    int[] result = BatchOperation.runBatch(batchmodify$batchStatement,
        "CREOLERuleClass", databaseCallbackInfo); //$NON-NLS-1$
    if (batchmodify$batchStatementLoggerDetails != null)
      batchmodify$da.showSQL(batchmodify$batchStatementLoggerDetails
          .getPreparedStatementLogger());
    // Clearing both fields ends this batch, so the next batchmodify call starts a new statement.
    batchmodify$batchStatement = null;
    batchmodify$batchStatementLoggerDetails = null;
    return result;
  }

}
