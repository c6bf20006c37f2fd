/*
 * Gives database access to CREOLERuleSetSnapshot rows: single inserts, key reads, multi-row
 * searches, batched inserts and two aggregate queries over one rule set's snapshots. Each
 * operation is bound at class load to its own static DataAccess, built from a DatabaseMetaData
 * that names the result type, argument type and operation kind, plus an audit switch read from
 * Configuration with default false. Each method just calls execute on it and casts the result.
 * Batched inserts keep per-instance state: batchinsert calls queue rows, and batchinsert$execute
 * must follow to run them and reset that state.
 */
package norvora.creole.database.base;

import norvora.creole.database.struct.CREOLERuleSetKey;
import norvora.creole.database.struct.CREOLERuleSetSnapshotDtls;
import norvora.creole.database.struct.CREOLERuleSetSnapshotDtlsList;
import norvora.creole.database.struct.CREOLERuleSetSnapshotKey;
import norvora.creole.database.struct.RuleSetDefinitionDetails;
import norvora.creole.database.struct.RuleSetVersion;
import norvora.creole.database.struct.SearchByActionTypeKey;
import norvora.creole.database.struct.SearchByRuleSetIDAndVersionKey;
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
import norvora.util.resources.Configuration;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.NotFoundIndicator;

import java.sql.PreparedStatement;
import java.util.Collection;

/**
 * Manipulates information in the CREOLERuleSetSnapshot domain.
 *
 */
@AccessLevel (AccessLevelType.INTERNAL)
abstract public class CREOLERuleSetSnapshot implements
  norvora.creole.database.intf.CREOLERuleSetSnapshot {

  // statics
  private final static DataAccess insert$da = DataAccessFactory.newInstance(
    new DatabaseMetaData(DataAccess.kNoResultClass,
      CREOLERuleSetSnapshotDtls.class, DataAccess.kNoArg2Class, "insert",
      "CREOLERuleSetSnapshot", "insert", Configuration.getBooleanProperty(
        "norvora.audit.audittrail.norvora.creole.database.CREOLERuleSetSnapshot.insert",
        false), null, false, "creoleRuleSetSnapshotID", "", false));

  /**
   * {@inheritDoc}
   */
  @Override
  public void insert(final CREOLERuleSetSnapshotDtls details)
    throws AppException, InformationalException {

    // The first execute argument is the NotFoundIndicator slot used by the reads; an insert passes
    // null there and supplies the row only through details.
    insert$da.execute(null, details);
  }

  // statics
  private final static DataAccess read$da = DataAccessFactory.newInstance(
    new DatabaseMetaData(CREOLERuleSetSnapshotDtls.class,
      CREOLERuleSetSnapshotKey.class, DataAccess.kNoArg2Class, "read",
      "CREOLERuleSetSnapshot", "read", Configuration.getBooleanProperty(
        "norvora.audit.audittrail.norvora.creole.database.CREOLERuleSetSnapshot.read",
        false), null, false));

  /**
   * {@inheritDoc}
   */
  @Override
  public CREOLERuleSetSnapshotDtls read(final CREOLERuleSetSnapshotKey key,
    final boolean forUpdate) throws AppException, InformationalException {

    // forUpdate is passed through unchanged, and null in the indicator slot leaves a missing key
    // to the DataAccess's own handling.
    final CREOLERuleSetSnapshotDtls result = (CREOLERuleSetSnapshotDtls) read$da.execute(
      null, key, forUpdate);

    return result;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public CREOLERuleSetSnapshotDtls read(final NotFoundIndicator nfIndicator,
    final CREOLERuleSetSnapshotKey key, final boolean forUpdate)
    throws AppException, InformationalException {

    // Hands the caller's NotFoundIndicator to the DataAccess; that is the only difference from the
    // overload above.
    final CREOLERuleSetSnapshotDtls result = (CREOLERuleSetSnapshotDtls) read$da.execute(
      nfIndicator, key, forUpdate);

    return result;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public CREOLERuleSetSnapshotDtls read(final CREOLERuleSetSnapshotKey key)
    throws AppException, InformationalException {

    // Same call as the forUpdate overload with forUpdate fixed at false.
    final CREOLERuleSetSnapshotDtls result = (CREOLERuleSetSnapshotDtls) read$da.execute(
      null, key, false);

    return result;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public CREOLERuleSetSnapshotDtls read(final NotFoundIndicator nfIndicator,
    final CREOLERuleSetSnapshotKey key) throws AppException,
    InformationalException {

    // Same as the indicator overload with forUpdate fixed at false.
    final CREOLERuleSetSnapshotDtls result = (CREOLERuleSetSnapshotDtls) read$da.execute(
      nfIndicator, key, false);

    return result;
  }

  // statics
  private final static DataAccess readAll$da = DataAccessFactory.newInstance(
    new DatabaseMetaData(CREOLERuleSetSnapshotDtls.class,
      DataAccess.kNoArg1Class, DataAccess.kNoArg2Class, "nkreadmulti",
      "CREOLERuleSetSnapshot", "readAll", Configuration.getBooleanProperty(
        "norvora.audit.audittrail.norvora.creole.database.CREOLERuleSetSnapshot.readAll",
        false), DataAccess.kNoOrderClause, DataAccess.kNoWhereClause));

  /**
   * {@inheritDoc}
   */
  @Override
  public void readAll(final ReadmultiOperation<CREOLERuleSetSnapshotDtls> rmop)
    throws AppException, InformationalException {

    // readAll has no argument class in its metadata, so null fills the key slot; kNoOrderClause
    // means no row order is requested, and the rows go to rmop rather than a returned list.
    readAll$da.execute(null, null, rmop, false);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public CREOLERuleSetSnapshotDtlsList readAll() throws AppException,
    InformationalException {

    // A new list is built on each call, so rows from earlier calls never mix in; an empty table
    // returns it with no entries.
    final CREOLERuleSetSnapshotDtlsList result = new CREOLERuleSetSnapshotDtlsList();

    // The StandardReadmultiOperation is given result.dtls as its collection, so the rows read are
    // collected there and come back inside result.
    readAll$da.execute(null, null, new StandardReadmultiOperation(0,
      result.dtls, false), false);

    return result;
  }

  // statics
  private final static DataAccess searchByRuleSetIDAndVersion$da = DataAccessFactory.newInstance(
    new DatabaseMetaData(CREOLERuleSetSnapshotDtls.class,
      SearchByRuleSetIDAndVersionKey.class, DataAccess.kNoArg2Class,
      "readmulti", "CREOLERuleSetSnapshot", "searchByRuleSetIDAndVersion",
      Configuration.getBooleanProperty(
        "norvora.audit.audittrail.norvora.creole.database.CREOLERuleSetSnapshot.searchByRuleSetIDAndVersion",
        false), DataAccess.kNoOrderClause, DataAccess.kNoWhereClause));

  /**
   * {@inheritDoc}
   */
  @Override
  public void searchByRuleSetIDAndVersion(
    final SearchByRuleSetIDAndVersionKey key,
    final ReadmultiOperation<CREOLERuleSetSnapshotDtls> rmop)
    throws AppException, InformationalException {

    // Matches rows on the fields of the SearchByRuleSetIDAndVersionKey; the metadata requests no
    // order clause.
    searchByRuleSetIDAndVersion$da.execute(null, key, rmop, false);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public CREOLERuleSetSnapshotDtlsList searchByRuleSetIDAndVersion(
    final SearchByRuleSetIDAndVersionKey key) throws AppException,
    InformationalException {

    // Fresh result per call, as in readAll.
    final CREOLERuleSetSnapshotDtlsList result = new CREOLERuleSetSnapshotDtlsList();

    // Shares searchByRuleSetIDAndVersion$da with the rmop overload, so both return the same rows.
    searchByRuleSetIDAndVersion$da.execute(null, key,
      new StandardReadmultiOperation(0, result.dtls, false), false);

    return result;
  }

  // statics
  private final static DataAccess searchByRuleSetID$da = DataAccessFactory.newInstance(
    new DatabaseMetaData(CREOLERuleSetSnapshotDtls.class,
      SearchByRuleSetIDKey.class, DataAccess.kNoArg2Class, "readmulti",
      "CREOLERuleSetSnapshot", "searchByRuleSetID",
      Configuration.getBooleanProperty(
        "norvora.audit.audittrail.norvora.creole.database.CREOLERuleSetSnapshot.searchByRuleSetID",
        false), "ruleSetVersion", DataAccess.kNoWhereClause));

  /**
   * {@inheritDoc}
   */
  @Override
  public void searchByRuleSetID(final SearchByRuleSetIDKey key,
    final ReadmultiOperation<CREOLERuleSetSnapshotDtls> rmop)
    throws AppException, InformationalException {

    // The metadata names ruleSetVersion as its order clause, so rows for one rule set come back
    // ordered by that column: stored versions 3, 1 and 2 arrive as 1, 2, 3 under the default
    // ascending sort.
    searchByRuleSetID$da.execute(null, key, rmop, false);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public CREOLERuleSetSnapshotDtlsList searchByRuleSetID(
    final SearchByRuleSetIDKey key) throws AppException,
    InformationalException {

    final CREOLERuleSetSnapshotDtlsList result = new CREOLERuleSetSnapshotDtlsList();

    // Uses the same DataAccess as the rmop overload, so the list keeps the ruleSetVersion
    // ordering.
    searchByRuleSetID$da.execute(null, key, new StandardReadmultiOperation(0,
      result.dtls, false), false);

    return result;
  }

  // statics
  private final static DataAccess searchByActionType$da = DataAccessFactory.newInstance(
    new DatabaseMetaData(CREOLERuleSetSnapshotDtls.class,
      SearchByActionTypeKey.class, DataAccess.kNoArg2Class, "readmulti",
      "CREOLERuleSetSnapshot", "searchByActionType",
      Configuration.getBooleanProperty(
        "norvora.audit.audittrail.norvora.creole.database.CREOLERuleSetSnapshot.searchByActionType",
        false), DataAccess.kNoOrderClause, DataAccess.kNoWhereClause));

  /**
   * {@inheritDoc}
   */
  @Override
  public void searchByActionType(final SearchByActionTypeKey key,
    final ReadmultiOperation<CREOLERuleSetSnapshotDtls> rmop)
    throws AppException, InformationalException {

    // Matches on the SearchByActionTypeKey fields with no order clause, so row order is not fixed.
    searchByActionType$da.execute(null, key, rmop, false);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public CREOLERuleSetSnapshotDtlsList searchByActionType(
    final SearchByActionTypeKey key) throws AppException,
    InformationalException {

    final CREOLERuleSetSnapshotDtlsList result = new CREOLERuleSetSnapshotDtlsList();

    // Collects the rows into result.dtls as in the other list-returning searches.
    searchByActionType$da.execute(null, key, new StandardReadmultiOperation(0,
      result.dtls, false), false);

    return result;
  }

  // statics
  private final static DataAccess batchinsert$da = DataAccessFactory.newInstance(
    new DatabaseMetaData(DataAccess.kNoResultClass,
      CREOLERuleSetSnapshotDtls.class, DataAccess.kNoArg2Class, "batchinsert",
      "CREOLERuleSetSnapshot", "batchinsert", false, null, false, false));

  /**
   * {@inheritDoc}
   */
  @Override
  public void batchinsert(final CREOLERuleSetSnapshotDtls details)
    throws AppException, InformationalException {

    // Fetches the batch logger, creating it on the first row of a batch, then refreshes the
    // statement field from it, so batchinsert$execute runs the statement the queued rows were
    // added to.
    batchinsert$batchStatementLoggerDetails = get$batchinsert$StatementLogger();
    if (batchinsert$batchStatementLoggerDetails != null) {
      batchinsert$batchStatement = batchinsert$batchStatementLoggerDetails.getPreparedStatement();
    } else {
      batchinsert$batchStatement = null;
    }

    // The limit is checked before this row is queued and before the count rises, so the check sees
    // the rows already queued: the third call checks a count of 2.
    BatchOperation.checkBatchLimit(batchinsert$batchCount, batchinsert$batchLimit,
      "CREOLERuleSetSnapshot.batchinsert");

    // Queues the row against the same logger for every call in one batch; nothing reaches the
    // database until batchinsert$execute.
    batchinsert$da.queueBatch(details, batchinsert$batchStatementLoggerDetails);
    // Raised only after the row is queued, so a call that fails the limit check leaves the count
    // unchanged.
    batchinsert$batchCount++;
  }

  // Statement that batchinsert$execute runs; set on every batchinsert and cleared after each
  // execute.
  private PreparedStatement batchinsert$batchStatement = null;

  // Holds the statement being built and its logging details; null means no batch is in progress.
  private PreparedStatementStatementLogger batchinsert$batchStatementLoggerDetails = null;

  // Number of rows queued since the last batchinsert$execute, which resets it to zero.
  private int batchinsert$batchCount = 0;

  // Starts at BatchOperation's default size and is per instance, changed through
  // batchinsert$setBatchSize.
  private int batchinsert$batchLimit = BatchOperation.getDefaultBatchSize();

  // A compile-time constant, so the DataAccess initialiser further down can use it wherever it is
  // declared; for a rule set whose snapshots hold versions 1, 2 and 4, MAX yields 4 into the
  // ruleSetVersion placeholder.
  private final static String getHighestRuleSetVersionByRuleSetID$SQLString = "SELECT MAX(ruleSetVersion)   INTO   :ruleSetVersion   FROM   CREOLERuleSetSnapshot   WHERE  creoleRuleSetID = :creoleRuleSetID";

  /**
   * {@inheritDoc}
   */
  @Override
  public void batchinsert$setBatchSize(final int newBatchLimit) {

    // Only later limit checks see the new value; rows already queued and the current count are not
    // touched.
    this.batchinsert$batchLimit = newBatchLimit;
  }

  // Builds the logger only when none exists, so every row of one batch shares it;
  // batchinsert$execute clears it so the next batch gets a new one.
  private PreparedStatementStatementLogger get$batchinsert$StatementLogger() {

    if (batchinsert$batchStatementLoggerDetails == null) {
      batchinsert$batchStatementLoggerDetails = batchinsert$da.constructBatch(
        CREOLERuleSetSnapshotDtls.class, DataAccess.kNoArg2Class);
    }
    return batchinsert$batchStatementLoggerDetails;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int[] batchinsert$execute() throws AppException,
    InformationalException {

    // Reset before the batch runs, so the next batch counts from zero.
    batchinsert$batchCount = 0;
    Collection<DatabaseWriteCallbackInfo> databaseCallbackInfo = null;
    // If no batchinsert happened since the last execute, the logger is null, no callback info is
    // passed and runBatch receives a null statement.
    if (batchinsert$batchStatementLoggerDetails != null) {
      databaseCallbackInfo = batchinsert$batchStatementLoggerDetails.getDatabaseCallbackInfo();
    }
    // Runs the statement stored by the last batchinsert, passing the table name and any write
    // callback info collected while queueing.
    final int[] result = BatchOperation.runBatch(batchinsert$batchStatement,
      "CREOLERuleSetSnapshot", databaseCallbackInfo);
    if (batchinsert$batchStatementLoggerDetails != null) {
      // Logs the SQL of the batch after it has run, only when a logger existed.
      batchinsert$da.showSQL(batchinsert$batchStatementLoggerDetails.getPreparedStatementLogger());
    }
    // Clearing both fields makes the next batchinsert go through get$batchinsert$StatementLogger
    // and start a new batch.
    batchinsert$batchStatement = null;
    batchinsert$batchStatementLoggerDetails = null;
    return result;
  }

  // statics
  private final static DataAccess getHighestRuleSetVersionByRuleSetID$da = DataAccessFactory.newInstance(
    new DatabaseMetaData(RuleSetVersion.class, CREOLERuleSetKey.class,
      DataAccess.kNoArg2Class, "ns", "CREOLERuleSetSnapshot",
      "getHighestRuleSetVersionByRuleSetID", false,
      getHighestRuleSetVersionByRuleSetID$SQLString));

  /**
   * {@inheritDoc}
   */
  @Override
  public RuleSetVersion getHighestRuleSetVersionByRuleSetID(
    final CREOLERuleSetKey key) throws AppException, InformationalException {

    // Runs the fixed MAX query with no audit switch; the highest stored version comes back in the
    // ruleSetVersion field of the result.
    final RuleSetVersion result = (RuleSetVersion) getHighestRuleSetVersionByRuleSetID$da.execute(
      null, key);

    return result;
  }

  // statics
  private final static DataAccess readIDByRuleSetIDAndVersion$da = DataAccessFactory.newInstance(
    new DatabaseMetaData(CREOLERuleSetSnapshotKey.class,
      SearchByRuleSetIDAndVersionKey.class, DataAccess.kNoArg2Class, "nsread",
      "CREOLERuleSetSnapshot", "readIDByRuleSetIDAndVersion",
      Configuration.getBooleanProperty(
        "norvora.audit.audittrail.norvora.creole.database.CREOLERuleSetSnapshot.readIDByRuleSetIDAndVersion",
        false), null, false));

  /**
   * {@inheritDoc}
   */
  @Override
  public CREOLERuleSetSnapshotKey readIDByRuleSetIDAndVersion(
    final SearchByRuleSetIDAndVersionKey key, final boolean forUpdate)
    throws AppException, InformationalException {

    // Returns only the snapshot key of the row matching the rule set ID and version, not the full
    // details; forUpdate is passed through.
    final CREOLERuleSetSnapshotKey result = (CREOLERuleSetSnapshotKey) readIDByRuleSetIDAndVersion$da.execute(
      null, key, forUpdate);

    return result;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public CREOLERuleSetSnapshotKey readIDByRuleSetIDAndVersion(
    final NotFoundIndicator nfIndicator,
    final SearchByRuleSetIDAndVersionKey key, final boolean forUpdate)
    throws AppException, InformationalException {

    // Same lookup, with the caller's NotFoundIndicator in place of null.
    final CREOLERuleSetSnapshotKey result = (CREOLERuleSetSnapshotKey) readIDByRuleSetIDAndVersion$da.execute(
      nfIndicator, key, forUpdate);

    return result;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public CREOLERuleSetSnapshotKey readIDByRuleSetIDAndVersion(
    final SearchByRuleSetIDAndVersionKey key) throws AppException,
    InformationalException {

    // Same lookup with forUpdate fixed at false.
    final CREOLERuleSetSnapshotKey result = (CREOLERuleSetSnapshotKey) readIDByRuleSetIDAndVersion$da.execute(
      null, key, false);

    return result;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public CREOLERuleSetSnapshotKey readIDByRuleSetIDAndVersion(
    final NotFoundIndicator nfIndicator,
    final SearchByRuleSetIDAndVersionKey key) throws AppException,
    InformationalException {

    // Indicator overload with forUpdate fixed at false.
    final CREOLERuleSetSnapshotKey result = (CREOLERuleSetSnapshotKey) readIDByRuleSetIDAndVersion$da.execute(
      nfIndicator, key, false);

    return result;
  }

  // statics
  private final static DataAccess readRuleSetDefinition$da = DataAccessFactory.newInstance(
    new DatabaseMetaData(RuleSetDefinitionDetails.class,
      CREOLERuleSetSnapshotKey.class, DataAccess.kNoArg2Class, "nsread",
      "CREOLERuleSetSnapshot", "readRuleSetDefinition", Configuration.getBooleanProperty(
        "norvora.audit.audittrail.norvora.creole.database.CREOLERuleSetSnapshot.readRuleSetDefinition",
        false), null, false));

  // Counts rows for one rule set and writes the count into the ruleSetVersion placeholder: a rule
  // set with three snapshots yields 3.
  private final static String countSnapshotsForRuleSet$SQLString = "SELECT COUNT(creoleRuleSetID)   INTO   :ruleSetVersion   FROM   CREOLERuleSetSnapshot  WHERE  creoleRuleSetID = :creoleRuleSetID";

  /**
   * {@inheritDoc}
   */
  @Override
  public RuleSetDefinitionDetails readRuleSetDefinition(
    final CREOLERuleSetSnapshotKey key, final boolean forUpdate)
    throws AppException, InformationalException {

    // Reads a RuleSetDefinitionDetails result, not the full snapshot row, for the snapshot key;
    // forUpdate is passed through.
    final RuleSetDefinitionDetails result = (RuleSetDefinitionDetails) readRuleSetDefinition$da.execute(
      null, key, forUpdate);

    return result;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public RuleSetDefinitionDetails readRuleSetDefinition(
    final NotFoundIndicator nfIndicator, final CREOLERuleSetSnapshotKey key,
    final boolean forUpdate) throws AppException, InformationalException {

    // Same read with the caller's NotFoundIndicator.
    final RuleSetDefinitionDetails result = (RuleSetDefinitionDetails) readRuleSetDefinition$da.execute(
      nfIndicator, key, forUpdate);

    return result;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public RuleSetDefinitionDetails readRuleSetDefinition(
    final CREOLERuleSetSnapshotKey key) throws AppException,
    InformationalException {

    // Same read with forUpdate fixed at false.
    final RuleSetDefinitionDetails result = (RuleSetDefinitionDetails) readRuleSetDefinition$da.execute(
      null, key, false);

    return result;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public RuleSetDefinitionDetails readRuleSetDefinition(
    final NotFoundIndicator nfIndicator, final CREOLERuleSetSnapshotKey key)
    throws AppException, InformationalException {

    // Indicator overload with forUpdate fixed at false.
    final RuleSetDefinitionDetails result = (RuleSetDefinitionDetails) readRuleSetDefinition$da.execute(
      nfIndicator, key, false);

    return result;
  }

  // statics
  private final static DataAccess countSnapshotsForRuleSet$da = DataAccessFactory.newInstance(
    new DatabaseMetaData(RuleSetVersion.class, CREOLERuleSetKey.class,
      DataAccess.kNoArg2Class, "ns", "CREOLERuleSetSnapshot",
      "countSnapshotsForRuleSet", false, countSnapshotsForRuleSet$SQLString));

  /**
   * {@inheritDoc}
   */
  @Override
  public RuleSetVersion countSnapshotsForRuleSet(final CREOLERuleSetKey key)
    throws AppException, InformationalException {

    // The returned RuleSetVersion carries the snapshot count in its ruleSetVersion field, as the
    // SQL string above binds COUNT into that name.
    final RuleSetVersion result = (RuleSetVersion) countSnapshotsForRuleSet$da.execute(
      null, key);

    return result;
  }
}
