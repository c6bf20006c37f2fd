/*
 * Gives the CREOLERuleSet table its database operations, each backed by one static DataAccess
 * built once at class load from a DatabaseMetaData. That metadata names the result class, up to
 * two argument classes, an operation kind, the entity and operation names, and sometimes a
 * configuration flag or an explicit SQL string. Public methods only pick the right DataAccess and
 * pass the caller's key, details, lock flag or row collector through. Multi-row reads come in two
 * forms: one feeds a caller's ReadmultiOperation, and one fills and returns a new list. The batch
 * writes keep per-instance state, so rows are queued with a batch method and sent with the
 * matching $execute.
 */
package norvora.creole.database.base;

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

/**
 * Abstract because subclasses must supply preinsert; every other operation is implemented here by
 * delegation to the static DataAccess fields.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public abstract class CREOLERuleSet implements
  norvora.creole.database.intf.CREOLERuleSet {

  /**
   * Built once, when the class initializes. The boolean comes from configuration with false as the
   * given default, so changing that property after class load does not affect this instance.
   * Arguments are the details struct only, and there is no result class.
   */
  private final static DataAccess insert$da = DataAccessFactory.newInstance(
    new DatabaseMetaData(DataAccess.kNoResultClass, CREOLERuleSetDtls.class,
      DataAccess.kNoArg2Class, "insert", "CREOLERuleSet", "insert",
      Configuration.getBooleanProperty(
        "norvora.audit.audittrail.norvora.creole.database.CREOLERuleSet.insert",
          false), null, true, false));

  /**
   * Hook that each subclass implements. insert calls it before writing, so it can adjust or check
   * the details. If it throws, insert stops and nothing is written.
   */
  protected abstract void preinsert(CREOLERuleSetDtls details)
    throws AppException, InformationalException;

  @Override
  public void insert(CREOLERuleSetDtls details)
    throws AppException, InformationalException {

    // preinsert must run first so the details the DataAccess writes already carry whatever the
    // subclass set. The batchinsert path does not call this hook.
    preinsert(details);
    insert$da.execute(null, details);
  }

  /**
   * Shared by all four read overloads below, which differ only in whether a NotFoundIndicator and
   * a lock flag are passed.
   */
  private final static DataAccess read$da = DataAccessFactory.newInstance(
    new DatabaseMetaData(CREOLERuleSetDtls.class, CREOLERuleSetKey.class,
      DataAccess.kNoArg2Class, "read", "CREOLERuleSet", "read",
      Configuration.getBooleanProperty(
        "norvora.audit.audittrail.norvora.creole.database.CREOLERuleSet.read",
          false), null, false));

  @Override
  public CREOLERuleSetDtls read(CREOLERuleSetKey key, boolean forUpdate)
    throws AppException, InformationalException {

    // Passes null where the indicator overloads pass the caller's NotFoundIndicator, and passes
    // forUpdate through unchanged. The untyped result is cast to CREOLERuleSetDtls.
    norvora.creole.database.struct.CREOLERuleSetDtls result =
      (norvora.creole.database.struct.CREOLERuleSetDtls) read$da.execute(null,
        key, forUpdate);

    return result;
  }

  @Override
  public CREOLERuleSetDtls read(final NotFoundIndicator nfIndicator,
    CREOLERuleSetKey key, boolean forUpdate)
    throws AppException, InformationalException {

    // Same call as the overload above, except that nfIndicator replaces the null first argument.
    norvora.creole.database.struct.CREOLERuleSetDtls result =
      (norvora.creole.database.struct.CREOLERuleSetDtls) read$da.execute(
        nfIndicator, key, forUpdate);

    return result;
  }

  @Override
  public CREOLERuleSetDtls read(CREOLERuleSetKey key)
    throws AppException, InformationalException {

    // With no lock flag given, false is passed, so this matches read(key, false).
    norvora.creole.database.struct.CREOLERuleSetDtls result =
      (norvora.creole.database.struct.CREOLERuleSetDtls) read$da.execute(null,
        key, false);

    return result;
  }

  @Override
  public CREOLERuleSetDtls read(final NotFoundIndicator nfIndicator,
    CREOLERuleSetKey key)
    throws AppException, InformationalException {

    // Equivalent to read(nfIndicator, key, false).
    norvora.creole.database.struct.CREOLERuleSetDtls result =
      (norvora.creole.database.struct.CREOLERuleSetDtls) read$da.execute(
        nfIndicator, key, false);

    return result;
  }

  /**
   * Takes a key to locate the row and a full details struct as the second argument, and names
   * CREOLERuleSetDtls as its result class as well.
   */
  private final static DataAccess modify$da = DataAccessFactory.newInstance(
    new DatabaseMetaData(CREOLERuleSetDtls.class, CREOLERuleSetKey.class,
      CREOLERuleSetDtls.class, "modify", "CREOLERuleSet", "modify",
      Configuration.getBooleanProperty(
        "norvora.audit.audittrail.norvora.creole.database.CREOLERuleSet.modify",
          false), null, true, false));

  @Override
  public void modify(CREOLERuleSetKey key, CREOLERuleSetDtls details)
    throws AppException, InformationalException {

    // The key picks the row and details supplies the new values. Nothing is returned to the
    // caller.
    modify$da.execute(null, key, details);
  }

  /**
   * Removes by primary key. Like the other writes, it carries its own configuration flag read once
   * at class load.
   */
  private final static DataAccess remove$da = DataAccessFactory.newInstance(
    new DatabaseMetaData(DataAccess.kNoResultClass, CREOLERuleSetKey.class,
      DataAccess.kNoArg2Class, "remove", "CREOLERuleSet", "remove",
      Configuration.getBooleanProperty(
        "norvora.audit.audittrail.norvora.creole.database.CREOLERuleSet.remove",
          false), null, false));

  @Override
  public void remove(CREOLERuleSetKey key)
    throws AppException, InformationalException {

    remove$da.execute(null, key);
  }

  /**
   * Looks a row up by RuleSetNameKey instead of the primary key but returns the same full details
   * struct. Its four overloads mirror those of read.
   */
  private final static DataAccess readByName$da =
    DataAccessFactory.newInstance(
      new DatabaseMetaData(CREOLERuleSetDtls.class, RuleSetNameKey.class,
        DataAccess.kNoArg2Class, "nsread", "CREOLERuleSet", "readByName",
        Configuration.getBooleanProperty(
          "norvora.audit.audittrail.norvora.creole.database.CREOLERuleSet.readByName",
            false), null, false));

  @Override
  public CREOLERuleSetDtls readByName(RuleSetNameKey key, boolean forUpdate)
    throws AppException, InformationalException {

    // null indicator, caller's lock flag.
    norvora.creole.database.struct.CREOLERuleSetDtls result =
      (norvora.creole.database.struct.CREOLERuleSetDtls) readByName$da.execute(
        null, key, forUpdate);

    return result;
  }

  @Override
  public CREOLERuleSetDtls readByName(final NotFoundIndicator nfIndicator,
    RuleSetNameKey key, boolean forUpdate)
    throws AppException, InformationalException {

    norvora.creole.database.struct.CREOLERuleSetDtls result =
      (norvora.creole.database.struct.CREOLERuleSetDtls) readByName$da.execute(
        nfIndicator, key, forUpdate);

    return result;
  }

  @Override
  public CREOLERuleSetDtls readByName(RuleSetNameKey key)
    throws AppException, InformationalException {

    // Equivalent to readByName(key, false).
    norvora.creole.database.struct.CREOLERuleSetDtls result =
      (norvora.creole.database.struct.CREOLERuleSetDtls) readByName$da.execute(
        null, key, false);

    return result;
  }

  @Override
  public CREOLERuleSetDtls readByName(final NotFoundIndicator nfIndicator,
    RuleSetNameKey key)
    throws AppException, InformationalException {

    norvora.creole.database.struct.CREOLERuleSetDtls result =
      (norvora.creole.database.struct.CREOLERuleSetDtls) readByName$da.execute(
        nfIndicator, key, false);

    return result;
  }

  /**
   * Takes no key and states no order or where clause, so every row of the table is read in
   * whatever order the database returns.
   */
  private final static DataAccess readAll$da = DataAccessFactory
    .newInstance(new DatabaseMetaData(CREOLERuleSetDtls.class,
      DataAccess.kNoArg1Class, DataAccess.kNoArg2Class, "nkreadmulti",
      "CREOLERuleSet", "readAll",
      Configuration.getBooleanProperty(
        "norvora.audit.audittrail.norvora.creole.database.CREOLERuleSet.readAll",
          false), DataAccess.kNoOrderClause, DataAccess.kNoWhereClause));

  @Override
  public void readAll(ReadmultiOperation<CREOLERuleSetDtls> rmop)
    throws AppException, InformationalException {

    // Each row is handed to rmop, and the caller decides what to keep. The final false is the same
    // lock argument the single-row reads pass.
    readAll$da.execute(null, null, rmop, false);
  }

  @Override
  public CREOLERuleSetDtlsList readAll()
    throws AppException, InformationalException {

    // The list is created empty first because StandardReadmultiOperation is given result.dtls and
    // adds rows straight into it. The 0 is the first constructor argument.
    // readAllRuleSetsForDisplay passes Configuration.getReadMultiMax() there instead.
    norvora.creole.database.struct.CREOLERuleSetDtlsList result =
      new norvora.creole.database.struct.CREOLERuleSetDtlsList();
    readAll$da.execute(
      null,
      null,
      (ReadmultiOperation<CREOLERuleSetDtls>) (new StandardReadmultiOperation(
        0, result.dtls, false)), false);

    return result;
  }

  /**
   * Three copies of one query. They differ only in whitespace: the first has runs of spaces, and
   * the other two have single spaces and a trailing space. The INTO names are the fields filled in
   * each CREOLERuleSetDtls.
   */
  private final static String[] searchByNonNullRuleSetVersion$SQLStringArray = {
    "SELECT    creoleRuleSetID,    name,    ruleSetDefinition,    ruleSetVersion,    versionNo  INTO    :creoleRuleSetID,    :name,    :ruleSetDefinition,    :ruleSetVersion,    :versionNo  FROM CREOLERuleSet  WHERE ruleSetVersion IS NOT NULL",
    "SELECT creoleRuleSetID, name, ruleSetDefinition, ruleSetVersion, versionNo INTO :creoleRuleSetID, :name, :ruleSetDefinition, :ruleSetVersion, :versionNo FROM CREOLERuleSet WHERE ruleSetVersion IS NOT NULL ",
    "SELECT creoleRuleSetID, name, ruleSetDefinition, ruleSetVersion, versionNo INTO :creoleRuleSetID, :name, :ruleSetDefinition, :ruleSetVersion, :versionNo FROM CREOLERuleSet WHERE ruleSetVersion IS NOT NULL "};

  /**
   * One entry is chosen once, at class load. For example, an index of 1 picks the second string.
   * Any index outside 0 to 2 throws during class initialization. This field must stay above the
   * DataAccess that reads it, because non-constant static fields initialize in textual order.
   */
  private final static String
    searchByNonNullRuleSetVersion$SQLString =
      searchByNonNullRuleSetVersion$SQLStringArray[DataAccessFactory
        .getIndexOfSQLString()];

  /**
   * Uses the explicit SQL above instead of a generated statement, and passes false as the flag
   * that other operations read from configuration.
   */
  private final static DataAccess searchByNonNullRuleSetVersion$da =
    DataAccessFactory.newInstance(new DatabaseMetaData(CREOLERuleSetDtls.class,
      DataAccess.kNoArg1Class, DataAccess.kNoArg2Class, "nsmulti",
      "CREOLERuleSet", "searchByNonNullRuleSetVersion", false,
      searchByNonNullRuleSetVersion$SQLString));

  @Override
  public void searchByNonNullRuleSetVersion(
    ReadmultiOperation<CREOLERuleSetDtls> rmop)
    throws AppException, InformationalException {

    // Streams only rows whose ruleSetVersion is not null into rmop.
    searchByNonNullRuleSetVersion$da.execute(null, null, rmop, false);
  }

  @Override
  public CREOLERuleSetDtlsList searchByNonNullRuleSetVersion()
    throws AppException, InformationalException {

    // Same collection pattern as readAll(), filled from the non-null-version query.
    norvora.creole.database.struct.CREOLERuleSetDtlsList result =
      new norvora.creole.database.struct.CREOLERuleSetDtlsList();
    searchByNonNullRuleSetVersion$da.execute(null, null,
      (ReadmultiOperation<CREOLERuleSetDtls>) (new StandardReadmultiOperation(
        0, result.dtls, false)), false);

    return result;
  }

  /**
   * Same column list as the version query, but it keeps rows with no ruleSetDefinition. The three
   * variants again differ only in spacing.
   */
  private final static String[] searchByNullDefinition$SQLStringArray = {
    "SELECT    creoleRuleSetID,    name,    ruleSetDefinition,    ruleSetVersion,    versionNo  INTO    :creoleRuleSetID,    :name,    :ruleSetDefinition,    :ruleSetVersion,    :versionNo  FROM CREOLERuleSet  WHERE ruleSetDefinition IS NULL",
    "SELECT creoleRuleSetID, name, ruleSetDefinition, ruleSetVersion, versionNo INTO :creoleRuleSetID, :name, :ruleSetDefinition, :ruleSetVersion, :versionNo FROM CREOLERuleSet WHERE ruleSetDefinition IS NULL ",
    "SELECT creoleRuleSetID, name, ruleSetDefinition, ruleSetVersion, versionNo INTO :creoleRuleSetID, :name, :ruleSetDefinition, :ruleSetVersion, :versionNo FROM CREOLERuleSet WHERE ruleSetDefinition IS NULL "};

  /**
   * Chosen by the same index as the other SQL arrays. It must be declared before
   * searchByNullDefinition$da for the same initialization-order reason.
   */
  private final static String
    searchByNullDefinition$SQLString =
      searchByNullDefinition$SQLStringArray[DataAccessFactory
        .getIndexOfSQLString()];

  private final static DataAccess searchByNullDefinition$da =
    DataAccessFactory.newInstance(new DatabaseMetaData(CREOLERuleSetDtls.class,
      DataAccess.kNoArg1Class, DataAccess.kNoArg2Class, "nsmulti",
      "CREOLERuleSet", "searchByNullDefinition", false,
      searchByNullDefinition$SQLString));

  /**
   * A single literal, so there is no variant array. The value is a compile-time constant, so its
   * position relative to countByName$da does not matter.
   */
  private final static String countByName$SQLString =
    "SELECT COUNT(*)  INTO :count  FROM CREOLERuleSet  WHERE name = :name";

  @Override
  public void searchByNullDefinition(ReadmultiOperation<CREOLERuleSetDtls> rmop)
    throws AppException, InformationalException {

    // Delivers each row whose ruleSetDefinition is null to rmop.
    searchByNullDefinition$da.execute(null, null, rmop, false);
  }

  @Override
  public CREOLERuleSetDtlsList searchByNullDefinition()
    throws AppException, InformationalException {

    // Collects the null-definition rows into a new list through StandardReadmultiOperation, as in
    // readAll().
    norvora.creole.database.struct.CREOLERuleSetDtlsList result =
      new norvora.creole.database.struct.CREOLERuleSetDtlsList();
    searchByNullDefinition$da.execute(null, null,
      (ReadmultiOperation<CREOLERuleSetDtls>) (new StandardReadmultiOperation(
        0, result.dtls, false)), false);

    return result;
  }

  /**
   * Result class is RecordCount, whose count field receives COUNT(*). The name in the key binds to
   * :name.
   */
  private final static DataAccess countByName$da = DataAccessFactory
    .newInstance(new DatabaseMetaData(RecordCount.class, RuleSetNameKey.class,
      DataAccess.kNoArg2Class, "ns", "CREOLERuleSet", "countByName", false,
      countByName$SQLString));

  @Override
  public RecordCount countByName(RuleSetNameKey key)
    throws AppException, InformationalException {

    // Returns a struct rather than a number: a name with no rows gives a count of 0, and
    // duplicated names give values above 1.
    norvora.creole.database.struct.RecordCount result =
      (norvora.creole.database.struct.RecordCount) countByName$da.execute(null,
        key);

    return result;
  }

  /**
   * Deletes by MigrationActionKey rather than by primary key, so one call can affect any number of
   * rows, including none.
   */
  private final static DataAccess removeByMigrationAction$da =
    DataAccessFactory.newInstance(
      new DatabaseMetaData(DataAccess.kNoResultClass, MigrationActionKey.class,
        DataAccess.kNoArg2Class, "nsremove", "CREOLERuleSet",
        "removeByMigrationAction",
        Configuration.getBooleanProperty(
          "norvora.audit.audittrail.norvora.creole.database.CREOLERuleSet.removeByMigrationAction",
            false), null, false));

  @Override
  public void removeByMigrationAction(MigrationActionKey key)
    throws AppException, InformationalException {

    // Nothing is returned, so the caller is not told how many rows were removed.
    removeByMigrationAction$da.execute(null, key);
  }

  /**
   * Batch counterpart of insert$da. Its flag is a literal false rather than a configuration
   * lookup.
   */
  private final static DataAccess batchinsert$da = DataAccessFactory
    .newInstance(new DatabaseMetaData(DataAccess.kNoResultClass,
      CREOLERuleSetDtls.class, DataAccess.kNoArg2Class, "batchinsert",
      "CREOLERuleSet", "batchinsert", false, null, true, false));

  @Override
  public void batchinsert(CREOLERuleSetDtls details)
    throws AppException, InformationalException {

    // The getter creates the batch statement only when none is pending. Within one batch this
    // assigns the same object again, and after an $execute it starts a new batch.
    batchinsert$batchStatementLoggerDetails = get$batchinsert$StatementLogger();

    // The prepared statement is copied out on every queued row, so batchinsert$execute always sees
    // the one the rows were added to.
    if (batchinsert$batchStatementLoggerDetails != null) {

      batchinsert$batchStatement =
        batchinsert$batchStatementLoggerDetails.getPreparedStatement();
    } else {

      batchinsert$batchStatement = null;
    }

    // The check runs before this row is counted, so it sees the number of rows already queued.
    // With a limit of 2, the third call passes count 2 and limit 2.
    BatchOperation.checkBatchLimit(batchinsert$batchCount,
      batchinsert$batchLimit, "CREOLERuleSet.batchinsert");

    // Unlike insert, this does not call preinsert, so the details are queued exactly as given.
    batchinsert$da.queueBatch(details, batchinsert$batchStatementLoggerDetails);

    // Counted only after a successful queue. If checkBatchLimit or queueBatch throws, the count
    // stays where it was.
    ++batchinsert$batchCount;
  }

  /**
   * Per-instance batch state shared by batchinsert and batchinsert$execute, with no locking. A
   * batch belongs to one instance and is cleared only by $execute.
   */
  private PreparedStatement batchinsert$batchStatement = null;

  /**
   * Non-null from the first queued row until the next batchinsert$execute.
   */
  private PreparedStatementStatementLogger batchinsert$batchStatementLoggerDetails =
    null;

  /**
   * Rows queued since the last batchinsert$execute; it is reset to 0 there.
   */
  private int batchinsert$batchCount = 0;

  /**
   * Starts at the framework default and can be changed with batchinsert$setBatchSize.
   */
  private int batchinsert$batchLimit = BatchOperation.getDefaultBatchSize();

  @Override
  public void batchinsert$setBatchSize(int newBatchLimit) {

    // No range check is made here. The new limit applies from the next queued row, and the current
    // count is not reset.
    batchinsert$batchLimit = newBatchLimit;
  }

  /**
   * Builds the batch statement lazily, using the same argument classes the queued rows have, so a
   * batch is created only when the first row arrives.
   */
  private PreparedStatementStatementLogger get$batchinsert$StatementLogger() {

    if (batchinsert$batchStatementLoggerDetails == null) {

      batchinsert$batchStatementLoggerDetails =
        batchinsert$da.constructBatch(CREOLERuleSetDtls.class,
          DataAccess.kNoArg2Class);
    }

    return batchinsert$batchStatementLoggerDetails;
  }

  @Override
  public int[] batchinsert$execute() throws AppException,
      InformationalException {

    // Zeroed before the batch runs, so it is already 0 even if runBatch throws.
    batchinsert$batchCount = 0;

    java.util.Collection<DatabaseWriteCallbackInfo> databaseCallbackInfo = null;

    // Stays null when nothing has been queued since the last execute, in which case runBatch also
    // receives a null statement.
    if (batchinsert$batchStatementLoggerDetails != null) {

      databaseCallbackInfo =
        batchinsert$batchStatementLoggerDetails.getDatabaseCallbackInfo();
    }

    // The returned array comes straight from BatchOperation.runBatch and is handed back unchanged.
    int[] result =
      BatchOperation.runBatch(batchinsert$batchStatement, "CREOLERuleSet",
        databaseCallbackInfo);

    // Logs the batch SQL only when a batch was actually built.
    if (batchinsert$batchStatementLoggerDetails != null) {

      batchinsert$da.showSQL(batchinsert$batchStatementLoggerDetails
        .getPreparedStatementLogger());
    }

    // Clearing both fields makes the next batchinsert build a new statement. If runBatch throws,
    // these lines are not reached and the old statement stays in place.
    batchinsert$batchStatement = null;

    batchinsert$batchStatementLoggerDetails = null;

    return result;
  }

  /**
   * Both arguments are MigrationActionKey: the first selects the rows and the second supplies the
   * values. Its flag is read from configuration at class load.
   */
  private final static DataAccess modifyAllMigrationAction$da =
    DataAccessFactory
      .newInstance(
        new DatabaseMetaData(DataAccess.kNoResultClass,
          MigrationActionKey.class, MigrationActionKey.class, "nsmodify",
          "CREOLERuleSet", "modifyAllMigrationAction",
          Configuration.getBooleanProperty(
            "norvora.audit.audittrail.norvora.creole.database.CREOLERuleSet.modifyAllMigrationAction",
              false), null, false, false));

  @Override
  public void modifyAllMigrationAction(MigrationActionKey key,
    MigrationActionKey details)
    throws AppException, InformationalException {

    // Rows are selected by the key's values rather than by primary key, so any number of rows can
    // change.
    modifyAllMigrationAction$da.execute(null, key, details);
  }

  /**
   * Batch update that writes MigrationActionKey values to rows located by primary key, with the
   * flag fixed at false.
   */
  private final static DataAccess batchmodifyMigrationAction$da =
    DataAccessFactory.newInstance(new DatabaseMetaData(
      DataAccess.kNoResultClass, CREOLERuleSetKey.class,
      MigrationActionKey.class, "batchmodify", "CREOLERuleSet",
      "batchmodifyMigrationAction", false, null, false, false));

  @Override
  public void batchmodifyMigrationAction(CREOLERuleSetKey key,
    MigrationActionKey details)
    throws AppException, InformationalException {

    // Same lazy creation as in batchinsert: a statement is built on the first row after each
    // $execute and reused until then.
    batchmodifyMigrationAction$batchStatementLoggerDetails
      =
      get$batchmodifyMigrationAction$StatementLogger();

    if (batchmodifyMigrationAction$batchStatementLoggerDetails != null) {

      batchmodifyMigrationAction$batchStatement =
        batchmodifyMigrationAction$batchStatementLoggerDetails
          .getPreparedStatement();
    } else {

      batchmodifyMigrationAction$batchStatement = null;
    }

    // Checked against the count before this row is added, under its own limit and label, separate
    // from the other batches.
    BatchOperation.checkBatchLimit(batchmodifyMigrationAction$batchCount,
      batchmodifyMigrationAction$batchLimit,
      "CREOLERuleSet.batchmodifyMigrationAction");

    batchmodifyMigrationAction$da.queueBatch(key, details,
      batchmodifyMigrationAction$batchStatementLoggerDetails);

    ++batchmodifyMigrationAction$batchCount;
  }

  /**
   * Per-instance state for this batch only. It does not share a statement or counter with
   * batchmodify or narrowBatchmodify.
   */
  private PreparedStatement batchmodifyMigrationAction$batchStatement = null;

  private PreparedStatementStatementLogger batchmodifyMigrationAction$batchStatementLoggerDetails =
    null;

  private int batchmodifyMigrationAction$batchCount = 0;

  private int batchmodifyMigrationAction$batchLimit =
    BatchOperation.getDefaultBatchSize();

  @Override
  public void batchmodifyMigrationAction$setBatchSize(int newBatchLimit) {

    // Takes effect on the next queued row and leaves any pending rows and their count untouched.
    batchmodifyMigrationAction$batchLimit = newBatchLimit;
  }

  /**
   * The argument classes given here must match those passed to queueBatch in
   * batchmodifyMigrationAction.
   */
  private PreparedStatementStatementLogger
    get$batchmodifyMigrationAction$StatementLogger() {

    if (batchmodifyMigrationAction$batchStatementLoggerDetails == null) {

      batchmodifyMigrationAction$batchStatementLoggerDetails =
        batchmodifyMigrationAction$da.constructBatch(CREOLERuleSetKey.class,
          MigrationActionKey.class);
    }

    return batchmodifyMigrationAction$batchStatementLoggerDetails;
  }

  @Override
  public int[] batchmodifyMigrationAction$execute() throws AppException,
      InformationalException {

    // Reset first, as in batchinsert$execute, so the count is 0 whether or not runBatch succeeds.
    batchmodifyMigrationAction$batchCount = 0;

    java.util.Collection<DatabaseWriteCallbackInfo> databaseCallbackInfo = null;

    if (batchmodifyMigrationAction$batchStatementLoggerDetails != null) {

      databaseCallbackInfo =
        batchmodifyMigrationAction$batchStatementLoggerDetails
          .getDatabaseCallbackInfo();
    }

    // Gets a null statement and null callback info when no row was queued since the last execute.
    int[] result =
      BatchOperation.runBatch(batchmodifyMigrationAction$batchStatement,
        "CREOLERuleSet", databaseCallbackInfo);

    if (batchmodifyMigrationAction$batchStatementLoggerDetails != null) {

      batchmodifyMigrationAction$da.showSQL(batchmodifyMigrationAction$batchStatementLoggerDetails
        .getPreparedStatementLogger());
    }

    // Ends this batch, so the next queued row starts a new statement.
    batchmodifyMigrationAction$batchStatement = null;

    batchmodifyMigrationAction$batchStatementLoggerDetails = null;

    return result;
  }

  /**
   * Batch form of modify: rows located by CREOLERuleSetKey, with the full CREOLERuleSetDtls as new
   * values.
   */
  private final static DataAccess batchmodify$da = DataAccessFactory
    .newInstance(new DatabaseMetaData(DataAccess.kNoResultClass,
      CREOLERuleSetKey.class, CREOLERuleSetDtls.class, "batchmodify",
      "CREOLERuleSet", "batchmodify", false, null, false, false));

  @Override
  public void batchmodify(CREOLERuleSetKey key, CREOLERuleSetDtls details)
    throws AppException, InformationalException {

    // Reuses the pending batch statement or builds one, and refreshes the statement field from it.
    batchmodify$batchStatementLoggerDetails = get$batchmodify$StatementLogger();

    if (batchmodify$batchStatementLoggerDetails != null) {

      batchmodify$batchStatement =
        batchmodify$batchStatementLoggerDetails.getPreparedStatement();
    } else {

      batchmodify$batchStatement = null;
    }

    // Uses the batchmodify limit, which is set separately from the other three batch operations.
    BatchOperation.checkBatchLimit(batchmodify$batchCount,
      batchmodify$batchLimit, "CREOLERuleSet.batchmodify");

    batchmodify$da.queueBatch(key, details,
      batchmodify$batchStatementLoggerDetails);

    ++batchmodify$batchCount;
  }

  /**
   * Together with the logger, counter and limit below, this holds the pending batchmodify state
   * between calls.
   */
  private PreparedStatement batchmodify$batchStatement = null;

  private PreparedStatementStatementLogger batchmodify$batchStatementLoggerDetails =
    null;

  private int batchmodify$batchCount = 0;

  private int batchmodify$batchLimit = BatchOperation.getDefaultBatchSize();

  /**
   * Selects the narrow columns, including descriptionID and migrationAction, for every row with no
   * WHERE clause. It is a literal constant, so declaring it before narrowReadAll$da is not
   * required.
   */
  private final static String narrowReadAll$SQLString =
    "SELECT    creoleRuleSetID,    descriptionID,    migrationAction,    ruleSetVersion,    name,    versionNo  INTO    :creoleRuleSetID,    :descriptionID,    :migrationAction,    :ruleSetVersion,    :name,    :versionNo  FROM CREOLERuleSet";

  @Override
  public void batchmodify$setBatchSize(int newBatchLimit) {

    // Applies from the next call to batchmodify and leaves the pending count alone.
    batchmodify$batchLimit = newBatchLimit;
  }

  /**
   * Built with the key and full-details classes, matching the queueBatch call in batchmodify.
   */
  private PreparedStatementStatementLogger get$batchmodify$StatementLogger() {

    if (batchmodify$batchStatementLoggerDetails == null) {

      batchmodify$batchStatementLoggerDetails =
        batchmodify$da.constructBatch(CREOLERuleSetKey.class,
          CREOLERuleSetDtls.class);
    }

    return batchmodify$batchStatementLoggerDetails;
  }

  @Override
  public int[] batchmodify$execute() throws AppException,
      InformationalException {

    // Zeroed before running, as in the other $execute methods.
    batchmodify$batchCount = 0;

    java.util.Collection<DatabaseWriteCallbackInfo> databaseCallbackInfo = null;

    if (batchmodify$batchStatementLoggerDetails != null) {

      databaseCallbackInfo =
        batchmodify$batchStatementLoggerDetails.getDatabaseCallbackInfo();
    }

    int[] result =
      BatchOperation.runBatch(batchmodify$batchStatement, "CREOLERuleSet",
        databaseCallbackInfo);

    // The SQL is shown only when a batch statement existed.
    if (batchmodify$batchStatementLoggerDetails != null) {

      batchmodify$da.showSQL(batchmodify$batchStatementLoggerDetails
        .getPreparedStatementLogger());
    }

    // Clears the pending batch so later rows start a new one.
    batchmodify$batchStatement = null;

    batchmodify$batchStatementLoggerDetails = null;

    return result;
  }

  /**
   * Narrow multi-row read with the explicit SQL above and its flag fixed at false.
   */
  private final static DataAccess narrowReadAll$da = DataAccessFactory
    .newInstance(new DatabaseMetaData(CREOLERuleSetNarrowDtls.class,
      DataAccess.kNoArg1Class, DataAccess.kNoArg2Class, "nsmulti",
      "CREOLERuleSet", "narrowReadAll", false, narrowReadAll$SQLString));

  @Override
  public void narrowReadAll(ReadmultiOperation<CREOLERuleSetNarrowDtls> rmop)
    throws AppException, InformationalException {

    // Each narrow row is delivered to rmop.
    narrowReadAll$da.execute(null, null, rmop, false);
  }

  @Override
  public CREOLERuleSetNarrowDtlsList narrowReadAll()
    throws AppException, InformationalException {

    // Collects all narrow rows into a new list through StandardReadmultiOperation with 0 as its
    // first argument, like the other list-returning reads except the display read.
    norvora.creole.database.struct.CREOLERuleSetNarrowDtlsList result =
      new norvora.creole.database.struct.CREOLERuleSetNarrowDtlsList();
    narrowReadAll$da.execute(null, null,
      (ReadmultiOperation<CREOLERuleSetNarrowDtls>) (new StandardReadmultiOperation(
        0, result.dtls, false)), false);

    return result;
  }

  /**
   * Reads a RuleSetDefinitionDetails struct by primary key. Its four overloads follow the same
   * pattern as read.
   */
  private final static DataAccess readRuleSetDefinition$da =
    DataAccessFactory.newInstance(
      new DatabaseMetaData(RuleSetDefinitionDetails.class,
        CREOLERuleSetKey.class, DataAccess.kNoArg2Class, "nsread",
        "CREOLERuleSet", "readRuleSetDefinition",
        Configuration.getBooleanProperty(
          "norvora.audit.audittrail.norvora.creole.database.CREOLERuleSet.readRuleSetDefinition",
            false), null, false));

  @Override
  public RuleSetDefinitionDetails readRuleSetDefinition(
    CREOLERuleSetKey key, boolean forUpdate)
    throws AppException, InformationalException {

    // null indicator, caller's lock flag.
    norvora.creole.database.struct.RuleSetDefinitionDetails result =
      (norvora.creole.database.struct.RuleSetDefinitionDetails) readRuleSetDefinition$da
        .execute(null, key, forUpdate);

    return result;
  }

  @Override
  public RuleSetDefinitionDetails readRuleSetDefinition(
    final NotFoundIndicator nfIndicator, CREOLERuleSetKey key,
    boolean forUpdate)
    throws AppException, InformationalException {

    norvora.creole.database.struct.RuleSetDefinitionDetails result =
      (norvora.creole.database.struct.RuleSetDefinitionDetails) readRuleSetDefinition$da
        .execute(nfIndicator, key, forUpdate);

    return result;
  }

  @Override
  public RuleSetDefinitionDetails readRuleSetDefinition(
    CREOLERuleSetKey key)
    throws AppException, InformationalException {

    // Equivalent to readRuleSetDefinition(key, false).
    norvora.creole.database.struct.RuleSetDefinitionDetails result =
      (norvora.creole.database.struct.RuleSetDefinitionDetails) readRuleSetDefinition$da
        .execute(null, key, false);

    return result;
  }

  @Override
  public RuleSetDefinitionDetails readRuleSetDefinition(
    final NotFoundIndicator nfIndicator, CREOLERuleSetKey key)
    throws AppException, InformationalException {

    norvora.creole.database.struct.RuleSetDefinitionDetails result =
      (norvora.creole.database.struct.RuleSetDefinitionDetails) readRuleSetDefinition$da
        .execute(nfIndicator, key, false);

    return result;
  }

  /**
   * Returns the narrow details by primary key, with the same four overload shapes as read.
   */
  private final static DataAccess narrowRead$da = DataAccessFactory
    .newInstance(new DatabaseMetaData(CREOLERuleSetNarrowDtls.class,
      CREOLERuleSetKey.class, DataAccess.kNoArg2Class, "nsread",
      "CREOLERuleSet", "narrowRead",
      Configuration.getBooleanProperty(
        "norvora.audit.audittrail.norvora.creole.database.CREOLERuleSet.narrowRead",
          false), null, false));

  @Override
  public CREOLERuleSetNarrowDtls narrowRead(
    CREOLERuleSetKey key, boolean forUpdate)
    throws AppException, InformationalException {

    // Passes null for the indicator and forUpdate as given.
    norvora.creole.database.struct.CREOLERuleSetNarrowDtls result =
      (norvora.creole.database.struct.CREOLERuleSetNarrowDtls) narrowRead$da
        .execute(null, key, forUpdate);

    return result;
  }

  @Override
  public CREOLERuleSetNarrowDtls narrowRead(
    final NotFoundIndicator nfIndicator, CREOLERuleSetKey key,
    boolean forUpdate)
    throws AppException, InformationalException {

    norvora.creole.database.struct.CREOLERuleSetNarrowDtls result =
      (norvora.creole.database.struct.CREOLERuleSetNarrowDtls) narrowRead$da
        .execute(nfIndicator, key, forUpdate);

    return result;
  }

  @Override
  public CREOLERuleSetNarrowDtls narrowRead(CREOLERuleSetKey key)
    throws AppException, InformationalException {

    // Same as narrowRead(key, false).
    norvora.creole.database.struct.CREOLERuleSetNarrowDtls result =
      (norvora.creole.database.struct.CREOLERuleSetNarrowDtls) narrowRead$da
        .execute(null, key, false);

    return result;
  }

  @Override
  public CREOLERuleSetNarrowDtls narrowRead(
    final NotFoundIndicator nfIndicator, CREOLERuleSetKey key)
    throws AppException, InformationalException {

    norvora.creole.database.struct.CREOLERuleSetNarrowDtls result =
      (norvora.creole.database.struct.CREOLERuleSetNarrowDtls) narrowRead$da
        .execute(nfIndicator, key, false);

    return result;
  }

  /**
   * Batch update that writes the narrow details to rows located by primary key.
   */
  private final static DataAccess narrowBatchmodify$da =
    DataAccessFactory.newInstance(new DatabaseMetaData(
      DataAccess.kNoResultClass, CREOLERuleSetKey.class,
      CREOLERuleSetNarrowDtls.class, "batchmodify", "CREOLERuleSet",
      "narrowBatchmodify", false, null, false, false));

  @Override
  public void narrowBatchmodify(CREOLERuleSetKey key,
    CREOLERuleSetNarrowDtls details)
    throws AppException, InformationalException {

    // Builds or reuses this operation's own pending statement.
    narrowBatchmodify$batchStatementLoggerDetails =
      get$narrowBatchmodify$StatementLogger();

    if (narrowBatchmodify$batchStatementLoggerDetails != null) {

      narrowBatchmodify$batchStatement =
        narrowBatchmodify$batchStatementLoggerDetails.getPreparedStatement();
    } else {

      narrowBatchmodify$batchStatement = null;
    }

    // Checked with the narrow batch's own count and limit before queuing.
    BatchOperation.checkBatchLimit(narrowBatchmodify$batchCount,
      narrowBatchmodify$batchLimit, "CREOLERuleSet.narrowBatchmodify");

    narrowBatchmodify$da.queueBatch(key, details,
      narrowBatchmodify$batchStatementLoggerDetails);

    ++narrowBatchmodify$batchCount;
  }

  /**
   * Pending state for narrowBatchmodify, kept separate from batchmodify even though both update by
   * primary key.
   */
  private PreparedStatement narrowBatchmodify$batchStatement = null;

  private PreparedStatementStatementLogger narrowBatchmodify$batchStatementLoggerDetails =
    null;

  private int narrowBatchmodify$batchCount = 0;

  private int narrowBatchmodify$batchLimit =
    BatchOperation.getDefaultBatchSize();

  @Override
  public void narrowBatchmodify$setBatchSize(int newBatchLimit) {

    // Applies from the next queued row, and the pending count is unchanged.
    narrowBatchmodify$batchLimit = newBatchLimit;
  }

  /**
   * The CREOLERuleSetNarrowDtls argument class here matches the details type queued by
   * narrowBatchmodify.
   */
  private PreparedStatementStatementLogger
    get$narrowBatchmodify$StatementLogger() {

    if (narrowBatchmodify$batchStatementLoggerDetails == null) {

      narrowBatchmodify$batchStatementLoggerDetails =
        narrowBatchmodify$da.constructBatch(CREOLERuleSetKey.class,
          CREOLERuleSetNarrowDtls.class);
    }

    return narrowBatchmodify$batchStatementLoggerDetails;
  }

  @Override
  public int[] narrowBatchmodify$execute() throws AppException,
      InformationalException {

    // Reset before running, so it reads 0 afterwards even on failure.
    narrowBatchmodify$batchCount = 0;

    java.util.Collection<DatabaseWriteCallbackInfo> databaseCallbackInfo = null;

    if (narrowBatchmodify$batchStatementLoggerDetails != null) {

      databaseCallbackInfo =
        narrowBatchmodify$batchStatementLoggerDetails.getDatabaseCallbackInfo();
    }

    // Runs every row queued since the last execute as one batch.
    int[] result =
      BatchOperation.runBatch(narrowBatchmodify$batchStatement,
        "CREOLERuleSet", databaseCallbackInfo);

    if (narrowBatchmodify$batchStatementLoggerDetails != null) {

      narrowBatchmodify$da.showSQL(narrowBatchmodify$batchStatementLoggerDetails
        .getPreparedStatementLogger());
    }

    // Clearing these fields closes this batch, so the next narrowBatchmodify starts a fresh
    // statement.
    narrowBatchmodify$batchStatement = null;

    narrowBatchmodify$batchStatementLoggerDetails = null;

    return result;
  }

  /**
   * A UNION of two queries. The first gives each rule set with its snapshot of the same version
   * where that snapshot has no edit action, including rule sets with no snapshot, and takes the
   * time, type and user from the snapshot. The second gives every edit action with its snapshot,
   * and with rule set columns null when no row matches that id and version. Either time goes into
   * :actionDateTimeStamp. UNION drops duplicate rows. The variants differ only in whitespace.
   */
  private final static String[] readAllRuleSetsForDisplay$SQLStringArray = {
    "select   \trs.creoleRuleSetID,  \trs.ruleSetVersion,  \trs.name,  \trs.descriptionID,  \trsn.creoleRuleSetSnapShotID,  \trsn.snapshotDateTime,  \trea.creoleRuleSetEditActionID,  \trsn.actionType,  \trsn.userName  into  \t:creoleRuleSetID,  \t:ruleSetVersion,  \t:name,  \t:descriptionID,  \t:creoleRuleSetSnapshotID,  \t:actionDateTimeStamp,  \t:creoleRuleSetEditActionID,  \t:actionType,  \t:userName  from   \tCREOLERULESET rs   LEFT JOIN   \tCREOLERULESETSNAPSHOT rsn  ON   \trsn.creoleRuleSetID = rs.creoleRuleSetID and   \trsn.ruleSetVersion = rs.ruleSetVersion  LEFT JOIN   \tCREOLERULESETEDITACTION rea ON  \trsn.CREOLERULESETSNAPSHOTID = rea.CREOLERULESETSNAPSHOTID  WHERE rea.CREOLERULESETSNAPSHOTID IS NULL  union   select   \trs.creoleRuleSetID,  \trs.ruleSetVersion,  \trs.name,  \trs.descriptionID,  \trsn.creoleRuleSetSnapShotID,  \trea.actionDateTime,  \trea.creoleRuleSetEditActionID,  \trea.actionType,  \trea.userName  FROM   \tCREOLERULESETEDITACTION rea  INNER JOIN   \tCREOLERULESETSNAPSHOT rsn\t  ON   \trea.CREOLERULESETSNAPSHOTID = rsn.CREOLERULESETSNAPSHOTID    LEFT JOIN   \tCREOLERULESET rs  ON   \trsn.creoleRuleSetID = rs.creoleRuleSetID and   \trsn.ruleSetVersion = rs.ruleSetVersion",
    "select rs.creoleRuleSetID, rs.ruleSetVersion, rs.name, rs.descriptionID, rsn.creoleRuleSetSnapShotID, rsn.snapshotDateTime, rea.creoleRuleSetEditActionID, rsn.actionType, rsn.userName into :creoleRuleSetID, :ruleSetVersion, :name, :descriptionID, :creoleRuleSetSnapshotID, :actionDateTimeStamp, :creoleRuleSetEditActionID, :actionType, :userName from CREOLERULESET rs LEFT JOIN CREOLERULESETSNAPSHOT rsn ON rsn.creoleRuleSetID = rs.creoleRuleSetID and rsn.ruleSetVersion = rs.ruleSetVersion LEFT JOIN CREOLERULESETEDITACTION rea ON rsn.CREOLERULESETSNAPSHOTID = rea.CREOLERULESETSNAPSHOTID WHERE rea.CREOLERULESETSNAPSHOTID IS NULL union select rs.creoleRuleSetID, rs.ruleSetVersion, rs.name, rs.descriptionID, rsn.creoleRuleSetSnapShotID, rea.actionDateTime, rea.creoleRuleSetEditActionID, rea.actionType, rea.userName FROM CREOLERULESETEDITACTION rea INNER JOIN CREOLERULESETSNAPSHOT rsn ON rea.CREOLERULESETSNAPSHOTID = rsn.CREOLERULESETSNAPSHOTID LEFT JOIN CREOLERULESET rs ON rsn.creoleRuleSetID = rs.creoleRuleSetID and rsn.ruleSetVersion = rs.ruleSetVersion ",
    "select rs.creoleRuleSetID, rs.ruleSetVersion, rs.name, rs.descriptionID, rsn.creoleRuleSetSnapShotID, rsn.snapshotDateTime, rea.creoleRuleSetEditActionID, rsn.actionType, rsn.userName into :creoleRuleSetID, :ruleSetVersion, :name, :descriptionID, :creoleRuleSetSnapshotID, :actionDateTimeStamp, :creoleRuleSetEditActionID, :actionType, :userName from CREOLERULESET rs LEFT JOIN CREOLERULESETSNAPSHOT rsn ON rsn.creoleRuleSetID = rs.creoleRuleSetID and rsn.ruleSetVersion = rs.ruleSetVersion LEFT JOIN CREOLERULESETEDITACTION rea ON rsn.CREOLERULESETSNAPSHOTID = rea.CREOLERULESETSNAPSHOTID WHERE rea.CREOLERULESETSNAPSHOTID IS NULL union select rs.creoleRuleSetID, rs.ruleSetVersion, rs.name, rs.descriptionID, rsn.creoleRuleSetSnapShotID, rea.actionDateTime, rea.creoleRuleSetEditActionID, rea.actionType, rea.userName FROM CREOLERULESETEDITACTION rea INNER JOIN CREOLERULESETSNAPSHOT rsn ON rea.CREOLERULESETSNAPSHOTID = rsn.CREOLERULESETSNAPSHOTID LEFT JOIN CREOLERULESET rs ON rsn.creoleRuleSetID = rs.creoleRuleSetID and rsn.ruleSetVersion = rs.ruleSetVersion "};

  /**
   * Picked from the array by the same index as the other queries, and declared above its
   * DataAccess for the same initialization-order reason.
   */
  private final static String
    readAllRuleSetsForDisplay$SQLString =
      readAllRuleSetsForDisplay$SQLStringArray[DataAccessFactory
        .getIndexOfSQLString()];

  /**
   * Result rows are RuleSetForDisplayDetails and no key is taken. The flag is fixed at false.
   */
  private final static DataAccess readAllRuleSetsForDisplay$da =
    DataAccessFactory.newInstance(
      new DatabaseMetaData(RuleSetForDisplayDetails.class,
        DataAccess.kNoArg1Class, DataAccess.kNoArg2Class, "nsmulti",
        "CREOLERuleSet", "readAllRuleSetsForDisplay", false,
        readAllRuleSetsForDisplay$SQLString));

  @Override
  public void readAllRuleSetsForDisplay(
    ReadmultiOperation<RuleSetForDisplayDetails> rmop)
    throws AppException, InformationalException {

    // Streams the combined rows into rmop. The query has no ORDER BY, so row order is whatever the
    // database returns.
    readAllRuleSetsForDisplay$da.execute(null, null, rmop, false);
  }

  @Override
  public RuleSetForDisplayDetailsList readAllRuleSetsForDisplay()
    throws AppException, InformationalException {

    norvora.creole.database.struct.RuleSetForDisplayDetailsList result =
      new norvora.creole.database.struct.RuleSetForDisplayDetailsList();
    // Unlike the other list-returning reads, this passes Configuration.getReadMultiMax() as the
    // first argument instead of 0.
    readAllRuleSetsForDisplay$da.execute(null, null,
      (ReadmultiOperation<RuleSetForDisplayDetails>) (new StandardReadmultiOperation(
        Configuration.getReadMultiMax(), result.dtls, false)), false);

    return result;
  }
}
