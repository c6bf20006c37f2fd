package norvora.creole.database.base;

import norvora.creole.database.struct.CREOLERuleSetDependencyDtls;
import norvora.creole.database.struct.CREOLERuleSetDependencyDtlsList;
import norvora.creole.database.struct.CREOLERuleSetDependencyKey;
import norvora.creole.database.struct.MigrationActionKey;
import norvora.creole.database.struct.SearchByDependentRuleSetIDKey;
import norvora.creole.database.struct.SearchByPrecedentRuleSetIDKey;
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
 * Database operations for the CREOLERuleSetDependency entity.
 */
@AccessLevel ( AccessLevelType.INTERNAL )
public abstract class CREOLERuleSetDependency
  implements norvora.creole.database.intf.CREOLERuleSetDependency{

  /**
   * Removes multiple records from the database by Migration Action.
   */
  static private final DataAccess removeByMigrationAction$da =
  DataAccessFactory.newInstance(new DatabaseMetaData(
      DataAccess.kNoResultClass,
      MigrationActionKey.class,
      DataAccess.kNoArg2Class,
      "nsremove", "CREOLERuleSetDependency", "removeByMigrationAction", 
      Configuration.getBooleanProperty(
        "norvora.audit.audittrail." 
        + "norvora.creole.database.CREOLERuleSetDependency.removeByMigrationAction",
        false),
      null, false));

  @Override
  public void removeByMigrationAction(MigrationActionKey key
  )
    throws AppException, InformationalException {
    // Every record matching the key's migration action is removed. No NotFoundIndicator is passed,
    // as in the read overloads that take none.
    removeByMigrationAction$da.execute(null, key
    );
  }

  /**
   * Perform a batch insert operation of multiple records in a single database
   * round trip.  Each record details to be inserted is postponed until all have been entered and then one database call is made.
   */
  static private final DataAccess batchinsert$da =
  DataAccessFactory.newInstance(new DatabaseMetaData(
      DataAccess.kNoResultClass,
      CREOLERuleSetDependencyDtls.class,
      DataAccess.kNoArg2Class,
      "batchinsert", "CREOLERuleSetDependency", "batchinsert", 
      false,
      null, false, false));

  @Override
  public void batchinsert(CREOLERuleSetDependencyDtls details
  )
    throws AppException, InformationalException {
      // The batch logger is created on the first queued record and reused by every later call
      // until batchinsert$execute clears it. All records queued on this object between two
      // executes therefore go into one statement.
      batchinsert$batchStatementLoggerDetails = get$batchinsert$StatementLogger();
      if (batchinsert$batchStatementLoggerDetails != null) {
        // The statement is read again from the logger on every call, and batchinsert$execute runs
        // whatever this field last holds.
        batchinsert$batchStatement = batchinsert$batchStatementLoggerDetails.getPreparedStatement();
      }
      else {
        batchinsert$batchStatement = null;
      }
      // The check compares the records already queued, not counting this one, against the limit
      // from batchinsert$setBatchSize or the default batch size.
      BatchOperation.checkBatchLimit(batchinsert$batchCount,
        batchinsert$batchLimit, "CREOLERuleSetDependency.batchinsert");
      batchinsert$da.queueBatch(details,
        batchinsert$batchStatementLoggerDetails);
      // The count rises only after queueBatch returns, so a record stopped by the limit check or
      // by queueing is not counted.
      batchinsert$batchCount++;
  }
  private PreparedStatement batchinsert$batchStatement = null;
  private PreparedStatementStatementLogger batchinsert$batchStatementLoggerDetails = null;
  private int batchinsert$batchCount = 0;
  /**
   * Limit check used to ensure a single batch operation does not attempt to
   * insert more records than is permitted by a batch operation.
   */
  private int batchinsert$batchLimit = BatchOperation.getDefaultBatchSize();
  @Override
  public void batchinsert$setBatchSize(int newBatchLimit) {
    // The value is stored as given and applies from the next queued record. Records already queued
    // are not checked again.
    batchinsert$batchLimit = newBatchLimit;
  }
  /**
   * Returns the current batch statement logger, constructing a new batch
   * if one is not already defined.
   */
  private PreparedStatementStatementLogger get$batchinsert$StatementLogger() {
    // construct a batch if one is not already defined
    if (batchinsert$batchStatementLoggerDetails == null) {
      // The batch is built for a details argument with no second argument, matching the
      // single-argument queueBatch call in batchinsert.
      batchinsert$batchStatementLoggerDetails
        = batchinsert$da.constructBatch(
            CREOLERuleSetDependencyDtls.class,
            DataAccess.kNoArg2Class);
    }
    return batchinsert$batchStatementLoggerDetails;
  }
  @Override
  public int[] batchinsert$execute()
    throws AppException, InformationalException {
    // reset batch count.
    batchinsert$batchCount = 0;

    // If nothing was queued since the last execute, the logger is null. runBatch then receives a
    // null statement and null callback info.
    Collection<DatabaseWriteCallbackInfo> databaseCallbackInfo  = null;
    if(batchinsert$batchStatementLoggerDetails != null) {
      databaseCallbackInfo = batchinsert$batchStatementLoggerDetails.getDatabaseCallbackInfo();
    }
    // execute the batch
    int[] result =
        BatchOperation.runBatch(batchinsert$batchStatement,
                                "CREOLERuleSetDependency", databaseCallbackInfo);
    if(batchinsert$batchStatementLoggerDetails != null) {
      batchinsert$da.showSQL(
          batchinsert$batchStatementLoggerDetails.getPreparedStatementLogger());
    }
    // Clearing both fields makes the next batchinsert call start a new batch instead of adding to
    // the one just run.
    batchinsert$batchStatement = null;
    batchinsert$batchStatementLoggerDetails = null;
    return result;
  }

  /**
   * Modify multiple records in one go.
   */
  static private final DataAccess modifyAllMigrationAction$da =
  DataAccessFactory.newInstance(new DatabaseMetaData(
      DataAccess.kNoResultClass,
      MigrationActionKey.class,
      MigrationActionKey.class,
      "nsmodify", "CREOLERuleSetDependency", "modifyAllMigrationAction", 
      Configuration.getBooleanProperty(
        "norvora.audit.audittrail." 
        + "norvora.creole.database.CREOLERuleSetDependency.modifyAllMigrationAction",
        false),
      null, false, false));

  @Override
  public void modifyAllMigrationAction(MigrationActionKey key,MigrationActionKey details
  )
    throws AppException, InformationalException {
    // Both arguments are MigrationActionKey. The key selects the records, and details supplies the
    // values written to every record it selects.
    modifyAllMigrationAction$da.execute(null, key,details
    );
  }

  /** Caching statement implementing readAll method */
    static private final DataAccess readAll$da =
    DataAccessFactory.newInstance(new DatabaseMetaData(
        CREOLERuleSetDependencyDtls.class,
        DataAccess.kNoArg1Class,
        DataAccess.kNoArg2Class,
        "nkreadmulti",
        "CREOLERuleSetDependency",
        "readAll",
        Configuration.getBooleanProperty(
          "norvora.audit.audittrail." 
          + "norvora.creole.database.CREOLERuleSetDependency.readAll", false), DataAccess.kNoOrderClause, DataAccess.kNoWhereClause
        ));
  /**
   * Select all records in the table.
   */
  @Override
  public void readAll(ReadmultiOperation<CREOLERuleSetDependencyDtls> rmop)
  throws AppException, InformationalException {

    // Rows go to the caller's rmop, and the statement has no order clause and no where clause, so
    // every record is read in unspecified order.
    readAll$da.execute(null, null, rmop, false);
  }
  @Override
  public CREOLERuleSetDependencyDtlsList readAll()
  throws AppException, InformationalException {

    CREOLERuleSetDependencyDtlsList result = new CREOLERuleSetDependencyDtlsList();
    // readAll passes 0 as the first argument of StandardReadmultiOperation, where the search list
    // methods pass Configuration.getReadMultiMax().
    readAll$da.execute(null, null, new StandardReadmultiOperation(0, result.dtls, false), false);
    return result;
  }

  /**
   * Perform a batch modify operation of multiple records in a single database
   * round trip. Each record details to be modified is postponed until all have
   * been entered and then one database call is made. 
    */
  static private final DataAccess batchmodifyMigrationAction$da =
  DataAccessFactory.newInstance(new DatabaseMetaData(
      DataAccess.kNoResultClass,
      CREOLERuleSetDependencyKey.class,
      MigrationActionKey.class,
      "batchmodify", "CREOLERuleSetDependency", "batchmodifyMigrationAction", 
      false,
      null, false, false));

  @Override
  public void batchmodifyMigrationAction(CREOLERuleSetDependencyKey key,
  MigrationActionKey details
  )
    throws AppException, InformationalException {
      // The batch logger is created on the first queued modification and reused until
      // batchmodifyMigrationAction$execute clears it. All key and details pairs queued on this
      // object between two executes go into one statement.
      batchmodifyMigrationAction$batchStatementLoggerDetails = get$batchmodifyMigrationAction$StatementLogger();
      if (batchmodifyMigrationAction$batchStatementLoggerDetails != null) {
        batchmodifyMigrationAction$batchStatement = batchmodifyMigrationAction$batchStatementLoggerDetails.getPreparedStatement();
      }
      else {
        batchmodifyMigrationAction$batchStatement = null;
      }
      // The check compares the pairs already queued, not counting this one, against the limit from
      // batchmodifyMigrationAction$setBatchSize or the default batch size.
      BatchOperation.checkBatchLimit(batchmodifyMigrationAction$batchCount,
        batchmodifyMigrationAction$batchLimit, "CREOLERuleSetDependency.batchmodifyMigrationAction");
      batchmodifyMigrationAction$da.queueBatch(key, details,
        batchmodifyMigrationAction$batchStatementLoggerDetails);
      // The count rises only after queueBatch returns, so a pair stopped by the limit check or by
      // queueing is not counted.
      batchmodifyMigrationAction$batchCount++;
  }
  private PreparedStatement batchmodifyMigrationAction$batchStatement = null;
  private PreparedStatementStatementLogger batchmodifyMigrationAction$batchStatementLoggerDetails = null;
  private int batchmodifyMigrationAction$batchCount = 0;
  /**
   * Limit check used to ensure a single batch operation does not attempt to
   * modify more records than is permitted by a batch operation.
   */
  private int batchmodifyMigrationAction$batchLimit = BatchOperation.getDefaultBatchSize();
  @Override
  public void batchmodifyMigrationAction$setBatchSize(int newBatchLimit) {
    // The value is stored as given and applies from the next queued pair. Pairs already queued are
    // not checked again.
    batchmodifyMigrationAction$batchLimit = newBatchLimit;
  }
  /**
   * Returns the current batch statement logger, constructing a new batch
   * if one is not already defined.
   */
  private PreparedStatementStatementLogger get$batchmodifyMigrationAction$StatementLogger() {
    // construct a batch if one is not already defined
    if (batchmodifyMigrationAction$batchStatementLoggerDetails==null) {

      // The batch is built for a key plus MigrationActionKey pair, matching queueBatch(key,
      // details) in batchmodifyMigrationAction.
      batchmodifyMigrationAction$batchStatementLoggerDetails
        = batchmodifyMigrationAction$da.constructBatch(
            CREOLERuleSetDependencyKey.class,
            MigrationActionKey.class);
    }
    return batchmodifyMigrationAction$batchStatementLoggerDetails;
  }
  @Override
  public int[] batchmodifyMigrationAction$execute()
    throws AppException, InformationalException {
    // reset batch count.
    batchmodifyMigrationAction$batchCount = 0;

    Collection<DatabaseWriteCallbackInfo> databaseCallbackInfo
      = null;
    // If nothing was queued since the last execute, the logger is null. runBatch then receives a
    // null statement and null callback info.
    if(batchmodifyMigrationAction$batchStatementLoggerDetails != null) {
      databaseCallbackInfo
        = batchmodifyMigrationAction$batchStatementLoggerDetails.getDatabaseCallbackInfo();
    }
    // execute the batch
    int[] result =
        BatchOperation.runBatch(batchmodifyMigrationAction$batchStatement,
                                "CREOLERuleSetDependency",
                                databaseCallbackInfo);
    if(batchmodifyMigrationAction$batchStatementLoggerDetails != null) {
      batchmodifyMigrationAction$da.showSQL(
          batchmodifyMigrationAction$batchStatementLoggerDetails.getPreparedStatementLogger());
    }
    // Clearing both fields makes the next batchmodifyMigrationAction call start a new batch
    // instead of adding to the one just run.
    batchmodifyMigrationAction$batchStatement = null;
    batchmodifyMigrationAction$batchStatementLoggerDetails = null;
    return result;
  }

  /**Caching statement implementing insert method */
    static private final DataAccess insert$da =
    DataAccessFactory.newInstance(new DatabaseMetaData(
        DataAccess.kNoResultClass,
        CREOLERuleSetDependencyDtls.class,
        DataAccess.kNoArg2Class,
        "insert", "CREOLERuleSetDependency", "insert", 
        Configuration.getBooleanProperty(
          "norvora.audit.audittrail." 
          + "norvora.creole.database.CREOLERuleSetDependency.insert", false),
        null, false, false)
        );
  /**
   * inserts a <code> norvora.creole.database.intf.CREOLERuleSetDependency</code> record.
   */
  @Override
  public void insert(CREOLERuleSetDependencyDtls details) throws AppException,
  InformationalException {
  // Auditing for this insert depends on the norvora.audit.audittrail property for this operation,
  // which defaults to false. The batch operations above always pass false.
  insert$da.execute(null, details);

  }
  /** Caching statement implementing read method*/
    static private final DataAccess read$da =
    DataAccessFactory.newInstance(new DatabaseMetaData(
        CREOLERuleSetDependencyDtls.class,
        CREOLERuleSetDependencyKey.class,
        DataAccess.kNoArg2Class,
        "read",
        "CREOLERuleSetDependency",
        "read",
        Configuration.getBooleanProperty(
          "norvora.audit.audittrail." 
          + "norvora.creole.database.CREOLERuleSetDependency.read", false), null, false)
        );

  /**
   * Reads a <code> norvora.creole.database.intf.CREOLERuleSetDependency</code> record
   * identified by the given key.
   */
  @Override
  public CREOLERuleSetDependencyDtls read(CREOLERuleSetDependencyKey key,
  boolean forUpdate) throws AppException, InformationalException {

  // execute a query and fill in details with result
    CREOLERuleSetDependencyDtls result = (CREOLERuleSetDependencyDtls) read$da.execute(null,
        key, forUpdate);
    // The caller chooses forUpdate, and no NotFoundIndicator is passed.
    return result;
  }
  /**
   * Reads a <code> norvora.creole.database.intf.CREOLERuleSetDependency</code> record
   * identified by the given key.
   */
  @Override
  public CREOLERuleSetDependencyDtls read(NotFoundIndicator nfIndicator,
  CREOLERuleSetDependencyKey key, boolean forUpdate) throws AppException,
  InformationalException {

  // execute a query and fill in details with result
    CREOLERuleSetDependencyDtls result = (CREOLERuleSetDependencyDtls) read$da.execute(nfIndicator,
        key, forUpdate);
    // This overload differs from read(key, forUpdate) only in passing the caller's nfIndicator.
    return result;
  }

  /**
   * Reads a <code> norvora.creole.database.intf.CREOLERuleSetDependency</code> record
   * identified by the given key.
   */
  @Override
  public CREOLERuleSetDependencyDtls read(CREOLERuleSetDependencyKey key)
  throws AppException, InformationalException {

  // execute a query and fill in details with result
    CREOLERuleSetDependencyDtls result = (CREOLERuleSetDependencyDtls) read$da.execute(null,
        key, false);
    // This is the same as read(key, false), so the record is not read for update.
    return result;
  }
  /**
   * Reads a <code> norvora.creole.database.intf.CREOLERuleSetDependency</code> record
   * identified by the given key.
   */
  @Override
  public CREOLERuleSetDependencyDtls read(NotFoundIndicator nfIndicator,
  CREOLERuleSetDependencyKey key) throws AppException, InformationalException {

  // execute a query and fill in details with result
    CREOLERuleSetDependencyDtls result = (CREOLERuleSetDependencyDtls) read$da.execute(nfIndicator,
        key, false);
    // This is the same as read(nfIndicator, key, false).
    return result;
  }


  /** Caching statement implementing searchByDependentRuleSetID method */
    static private final DataAccess searchByDependentRuleSetID$da =
    DataAccessFactory.newInstance(new DatabaseMetaData(
        CREOLERuleSetDependencyDtls.class,
        SearchByDependentRuleSetIDKey.class,
        DataAccess.kNoArg2Class,
        "readmulti",
        "CREOLERuleSetDependency",
        "searchByDependentRuleSetID",
        Configuration.getBooleanProperty(
          "norvora.audit.audittrail." 
          + "norvora.creole.database.CREOLERuleSetDependency.searchByDependentRuleSetID", false), DataAccess.kNoOrderClause, DataAccess.kNoWhereClause
        ));
  /**
   * Search all records with a particular Dependent Rule Set ID
   */
  @Override
  public void searchByDependentRuleSetID(SearchByDependentRuleSetIDKey key,
    ReadmultiOperation<CREOLERuleSetDependencyDtls> rmop)
  throws AppException, InformationalException {

    // The statement is declared with no order clause, so matching rows reach rmop in no defined
    // order.
    searchByDependentRuleSetID$da.execute(null, key, rmop, false);
  }
  @Override
  public CREOLERuleSetDependencyDtlsList searchByDependentRuleSetID(SearchByDependentRuleSetIDKey key)
  throws AppException, InformationalException {

    CREOLERuleSetDependencyDtlsList result = new CREOLERuleSetDependencyDtlsList();
    // The list form passes Configuration.getReadMultiMax() to StandardReadmultiOperation. The
    // callback form above leaves handling of the rows to the caller's rmop.
    searchByDependentRuleSetID$da.execute(null, key, new StandardReadmultiOperation(Configuration.getReadMultiMax(), result.dtls, false), false);
    return result;
  }

  /** Caching statement implementing searchByPrecedentRuleSetID method */
    static private final DataAccess searchByPrecedentRuleSetID$da =
    DataAccessFactory.newInstance(new DatabaseMetaData(
        CREOLERuleSetDependencyDtls.class,
        SearchByPrecedentRuleSetIDKey.class,
        DataAccess.kNoArg2Class,
        "readmulti",
        "CREOLERuleSetDependency",
        "searchByPrecedentRuleSetID",
        Configuration.getBooleanProperty(
          "norvora.audit.audittrail." 
          + "norvora.creole.database.CREOLERuleSetDependency.searchByPrecedentRuleSetID", false), DataAccess.kNoOrderClause, DataAccess.kNoWhereClause
        ));
  /**
   * Search all records with a particular Precedent Rule Set ID
   */
  @Override
  public void searchByPrecedentRuleSetID(SearchByPrecedentRuleSetIDKey key,
    ReadmultiOperation<CREOLERuleSetDependencyDtls> rmop)
  throws AppException, InformationalException {

    // The statement is declared with no order clause, so matching rows reach rmop in no defined
    // order.
    searchByPrecedentRuleSetID$da.execute(null, key, rmop, false);
  }
  @Override
  public CREOLERuleSetDependencyDtlsList searchByPrecedentRuleSetID(SearchByPrecedentRuleSetIDKey key)
  throws AppException, InformationalException {

    CREOLERuleSetDependencyDtlsList result = new CREOLERuleSetDependencyDtlsList();
    // The list form passes Configuration.getReadMultiMax() to StandardReadmultiOperation. The
    // callback form above leaves handling of the rows to the caller's rmop.
    searchByPrecedentRuleSetID$da.execute(null, key, new StandardReadmultiOperation(Configuration.getReadMultiMax(), result.dtls, false), false);
    return result;
  }

}
