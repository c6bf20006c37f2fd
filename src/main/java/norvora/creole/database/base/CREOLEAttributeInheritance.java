/*
 * Abstract base that carries out the record operations for CREOLEAttributeInheritance. Each call
 * is passed to a static DataAccess built once from a DatabaseMetaData, which names the operation
 * kind, the entity and the method, plus an audit-trail flag read from configuration with a default
 * of false. Single-row calls run straight through execute. The multi-row reads either stream rows
 * into a caller's ReadmultiOperation or fill a new DtlsList. The two batch operations keep
 * per-instance state: each queue call adds a row through a lazily built logger and statement, and
 * the matching $execute call runs everything queued and then clears that state, so queue calls
 * must come before $execute.
 */
package norvora.creole.database.base;

import norvora.creole.database.struct.CREOLEAttributeInheritanceDtls;
import norvora.creole.database.struct.CREOLEAttributeInheritanceDtlsList;
import norvora.creole.database.struct.CREOLEAttributeInheritanceKey;
import norvora.creole.database.struct.MigrationActionKey;
import norvora.creole.database.struct.SearchByDescendantAttrAvailabilityIDKey;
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

import java.util.Collection;

@AccessLevel(AccessLevelType.INTERNAL)
public abstract class CREOLEAttributeInheritance implements
  norvora.creole.database.intf.CREOLEAttributeInheritance {

  /**
   * Declares MigrationActionKey for both argument slots, so the key and the details given to
   * modifyAllMigrationAction share one type; the audit flag is looked up only once, when the class
   * is initialised, because the field is static final.
   */
  private static final DataAccess modifyAllMigrationAction$da =
      DataAccessFactory.newInstance(new DatabaseMetaData(
          DataAccess.kNoResultClass, MigrationActionKey.class,
          MigrationActionKey.class, "nsmodify", "CREOLEAttributeInheritance",
          "modifyAllMigrationAction", Configuration.getBooleanProperty(
              "norvora.audit.audittrail.norvora.creole.database.CREOLEAttributeInheritance.modifyAllMigrationAction",
              false), null, false, false));

  @Override
  public void modifyAllMigrationAction(MigrationActionKey key,
      MigrationActionKey details) throws AppException, InformationalException {

    modifyAllMigrationAction$da.execute(null, key, details);

  }

  private static final DataAccess readAll$da = DataAccessFactory
      .newInstance(new DatabaseMetaData(
          CREOLEAttributeInheritanceDtls.class, DataAccess.kNoArg1Class,
          DataAccess.kNoArg2Class, "nkreadmulti", "CREOLEAttributeInheritance",
          "readAll", Configuration
              .getBooleanProperty(
                  "norvora.audit.audittrail.norvora.creole.database.CREOLEAttributeInheritance.readAll",
                  false), DataAccess.kNoOrderClause,
          DataAccess.kNoWhereClause));

  @Override
  public void readAll(
      ReadmultiOperation<CREOLEAttributeInheritanceDtls> rmop)
      throws AppException, InformationalException {

    // Rows go to the caller's ReadmultiOperation, so the caller decides what happens to each one.
    readAll$da.execute(null, null, rmop, false);

  }

  @Override
  public CREOLEAttributeInheritanceDtlsList readAll() throws AppException,
      InformationalException {

    CREOLEAttributeInheritanceDtlsList result =
        new CREOLEAttributeInheritanceDtlsList();

    // Has StandardReadmultiOperation append into result.dtls, passing 0 as its first argument
    // where the search list variant passes Configuration.getReadMultiMax(), so the two list reads
    // are set up differently; the list returned is always the one created here.
    readAll$da.execute(null, null,
        new StandardReadmultiOperation<CREOLEAttributeInheritanceDtls>(0,
            result.dtls, false), false);

    return result;
  }

  private static final DataAccess removeByMigrationAction$da =
      DataAccessFactory.newInstance(new DatabaseMetaData(
          DataAccess.kNoResultClass, MigrationActionKey.class,
          DataAccess.kNoArg2Class, "nsremove", "CREOLEAttributeInheritance",
          "removeByMigrationAction", Configuration.getBooleanProperty(
              "norvora.audit.audittrail.norvora.creole.database.CREOLEAttributeInheritance.removeByMigrationAction",
              false), null, false));

  @Override
  public void removeByMigrationAction(MigrationActionKey key)
      throws AppException, InformationalException {

    removeByMigrationAction$da.execute(null, key);

  }

  /**
   * Unlike the other operations, this one passes a literal false for the audit flag instead of a
   * configuration lookup, and takes CREOLEAttributeInheritanceKey first with MigrationActionKey
   * second.
   */
  private static final DataAccess batchmodifyMigrationAction$da =
      DataAccessFactory.newInstance(new DatabaseMetaData(
          DataAccess.kNoResultClass, CREOLEAttributeInheritanceKey.class,
          MigrationActionKey.class, "batchmodify",
          "CREOLEAttributeInheritance", "batchmodifyMigrationAction", false,
          null, false, false));

  /**
   * Queues one modification for the next batchmodifyMigrationAction$execute call.
   */
  @Override
  public void batchmodifyMigrationAction(
      CREOLEAttributeInheritanceKey key, MigrationActionKey details)
      throws AppException, InformationalException {

    // The logger is built on the first call of a batch and reused afterwards; the statement is
    // re-read from it on every call, so the statement field always matches the current logger.
    batchmodifyMigrationAction$batchStatementLoggerDetails =
        get$batchmodifyMigrationAction$StatementLogger();

    if (batchmodifyMigrationAction$batchStatementLoggerDetails != null) {
      batchmodifyMigrationAction$batchStatement =
          batchmodifyMigrationAction$batchStatementLoggerDetails
              .getPreparedStatement();
    } else {
      batchmodifyMigrationAction$batchStatement = null;
    }

    // The check sees the count before this row is added: with a limit of 3, the fourth call passes
    // count 3 and limit 3.
    BatchOperation.checkBatchLimit(
        batchmodifyMigrationAction$batchCount,
        batchmodifyMigrationAction$batchLimit,
        "CREOLEAttributeInheritance.batchmodifyMigrationAction");

    batchmodifyMigrationAction$da.queueBatch(key, details,
        batchmodifyMigrationAction$batchStatementLoggerDetails);
    // Incremented only after queueBatch returns, so a queue call that throws leaves the count
    // unchanged.
    batchmodifyMigrationAction$batchCount++;
  }

  /**
   * Statement handed to runBatch by batchmodifyMigrationAction$execute; it is null before the
   * first queue call of a batch and after each successful execute.
   */
  private java.sql.PreparedStatement batchmodifyMigrationAction$batchStatement =
      null;

  private norvora.util.dataaccess.PreparedStatementStatementLogger batchmodifyMigrationAction$batchStatementLoggerDetails =
      null;

  /**
   * Rows queued since the last execute; set back to 0 at the start of execute.
   */
  private int batchmodifyMigrationAction$batchCount = 0;

  /**
   * Taken from the default size when the instance is created; each instance keeps its own limit.
   */
  private int batchmodifyMigrationAction$batchLimit =
      norvora.util.dataaccess.BatchOperation.getDefaultBatchSize();

  /**
   * The new limit takes effect at the next queue call, whose check compares it with the rows
   * already counted in the current batch.
   */
  @Override
  public void batchmodifyMigrationAction$setBatchSize(
      int newBatchLimit) {

    batchmodifyMigrationAction$batchLimit = newBatchLimit;
  }

  /**
   * Calls constructBatch with the key and details classes only while the field is null, so a whole
   * batch shares one logger until execute clears it.
   */
  private PreparedStatementStatementLogger get$batchmodifyMigrationAction$StatementLogger() {

    if (batchmodifyMigrationAction$batchStatementLoggerDetails == null) {
      batchmodifyMigrationAction$batchStatementLoggerDetails =
          batchmodifyMigrationAction$da.constructBatch(
              CREOLEAttributeInheritanceKey.class, MigrationActionKey.class);

    }

    return batchmodifyMigrationAction$batchStatementLoggerDetails;

  }

  @Override
  public int[] batchmodifyMigrationAction$execute() throws AppException,
      InformationalException {

    // The count is zeroed before runBatch, so it is 0 even if runBatch throws, while the statement
    // and logger fields are cleared only after runBatch returns.
    batchmodifyMigrationAction$batchCount = 0;

    // The logger, and so the callback info, exists only once a queue call has built it in this
    // batch; otherwise both this collection and the statement reach runBatch as null.
    Collection<DatabaseWriteCallbackInfo> databaseCallbackInfo = null;
    if (batchmodifyMigrationAction$batchStatementLoggerDetails != null) {
      databaseCallbackInfo =
          batchmodifyMigrationAction$batchStatementLoggerDetails
              .getDatabaseCallbackInfo();
    }

    int[] result =
        norvora.util.dataaccess.BatchOperation.runBatch(
            batchmodifyMigrationAction$batchStatement,
            "CREOLEAttributeInheritance", databaseCallbackInfo);

    // SQL is shown only when a logger exists for the batch.
    if (batchmodifyMigrationAction$batchStatementLoggerDetails != null) {

      batchmodifyMigrationAction$da
          .showSQL(batchmodifyMigrationAction$batchStatementLoggerDetails
              .getPreparedStatementLogger());

    }
    // Clearing both fields makes the next queue call build a fresh logger and statement, which
    // starts a new batch.
    batchmodifyMigrationAction$batchStatement = null;
    batchmodifyMigrationAction$batchStatementLoggerDetails = null;
    return result;

  }

  /**
   * Same shape as the batch modify metadata, but the full CREOLEAttributeInheritanceDtls is the
   * only argument.
   */
  private static final DataAccess batchinsert$da =
      DataAccessFactory.newInstance(new DatabaseMetaData(
          DataAccess.kNoResultClass, CREOLEAttributeInheritanceDtls.class,
          DataAccess.kNoArg2Class, "batchinsert",
          "CREOLEAttributeInheritance", "batchinsert", false, null, false,
          false));

  /**
   * Queues one full row for the next batchinsert$execute, following the same steps as
   * batchmodifyMigrationAction but with its own count, limit, statement and logger, so the two
   * batches do not affect each other.
   */
  @Override
  public void batchinsert(CREOLEAttributeInheritanceDtls details)
      throws AppException, InformationalException {

    batchinsert$batchStatementLoggerDetails =
        get$batchinsert$StatementLogger();

    if (batchinsert$batchStatementLoggerDetails != null) {
      batchinsert$batchStatement =
          batchinsert$batchStatementLoggerDetails.getPreparedStatement();
    } else {
      batchinsert$batchStatement = null;
    }

    BatchOperation.checkBatchLimit(batchinsert$batchCount,
        batchinsert$batchLimit, "CREOLEAttributeInheritance.batchinsert");

    batchinsert$da
        .queueBatch(details, batchinsert$batchStatementLoggerDetails);
    batchinsert$batchCount++;
  }

  private java.sql.PreparedStatement batchinsert$batchStatement = null;

  private norvora.util.dataaccess.PreparedStatementStatementLogger batchinsert$batchStatementLoggerDetails =
      null;

  private int batchinsert$batchCount = 0;

  private int batchinsert$batchLimit =
      norvora.util.dataaccess.BatchOperation.getDefaultBatchSize();

  @Override
  public void batchinsert$setBatchSize(int newBatchLimit) {

    batchinsert$batchLimit = newBatchLimit;
  }

  /**
   * Builds the logger from the details class and kNoArg2Class, since inserts take no second
   * argument.
   */
  private PreparedStatementStatementLogger get$batchinsert$StatementLogger() {

    if (batchinsert$batchStatementLoggerDetails == null) {
      batchinsert$batchStatementLoggerDetails =
          batchinsert$da.constructBatch(CREOLEAttributeInheritanceDtls.class,
              DataAccess.kNoArg2Class);

    }

    return batchinsert$batchStatementLoggerDetails;

  }

  /**
   * Runs every queued insert and returns the int array from runBatch, then resets state the same
   * way batchmodifyMigrationAction$execute does.
   */
  @Override
  public int[] batchinsert$execute() throws AppException,
      InformationalException {

    batchinsert$batchCount = 0;

    Collection<DatabaseWriteCallbackInfo> databaseCallbackInfo = null;
    if (batchinsert$batchStatementLoggerDetails != null) {
      databaseCallbackInfo =
          batchinsert$batchStatementLoggerDetails.getDatabaseCallbackInfo();
    }

    int[] result =
        norvora.util.dataaccess.BatchOperation
            .runBatch(batchinsert$batchStatement,
                "CREOLEAttributeInheritance", databaseCallbackInfo);

    if (batchinsert$batchStatementLoggerDetails != null) {

      batchinsert$da.showSQL(batchinsert$batchStatementLoggerDetails
          .getPreparedStatementLogger());

    }
    batchinsert$batchStatement = null;
    batchinsert$batchStatementLoggerDetails = null;
    return result;

  }

  private static final DataAccess read$da = DataAccessFactory.newInstance(
      new DatabaseMetaData(CREOLEAttributeInheritanceDtls.class,
          CREOLEAttributeInheritanceKey.class, DataAccess.kNoArg2Class,
          "read", "CREOLEAttributeInheritance", "read", Configuration
              .getBooleanProperty(
                  "norvora.audit.audittrail.norvora.creole.database.CREOLEAttributeInheritance.read",
                  false), null, false));

  /**
   * The four read overloads share read$da and differ only in defaults: those without nfIndicator
   * pass null, and those without forUpdate pass false.
   */
  @Override
  public CREOLEAttributeInheritanceDtls read(
      CREOLEAttributeInheritanceKey key, boolean forUpdate)
      throws AppException, InformationalException {

    CREOLEAttributeInheritanceDtls result =
        (CREOLEAttributeInheritanceDtls) read$da.execute(null, key, forUpdate);
    return result;
  }

  /**
   * Passes the caller's NotFoundIndicator to execute in place of null.
   */
  @Override
  public CREOLEAttributeInheritanceDtls read(
      NotFoundIndicator nfIndicator, CREOLEAttributeInheritanceKey key,
      boolean forUpdate) throws AppException, InformationalException {

    CREOLEAttributeInheritanceDtls result =
        (CREOLEAttributeInheritanceDtls) read$da.execute(nfIndicator, key,
            forUpdate);
    return result;
  }

  @Override
  public CREOLEAttributeInheritanceDtls read(CREOLEAttributeInheritanceKey key)
      throws AppException, InformationalException {

    CREOLEAttributeInheritanceDtls result =
        (CREOLEAttributeInheritanceDtls) read$da.execute(null, key, false);
    return result;
  }

  @Override
  public CREOLEAttributeInheritanceDtls read(
      NotFoundIndicator nfIndicator, CREOLEAttributeInheritanceKey key)
      throws AppException, InformationalException {

    CREOLEAttributeInheritanceDtls result =
        (CREOLEAttributeInheritanceDtls) read$da.execute(nfIndicator, key,
            false);
    return result;
  }

  private static final DataAccess insert$da =
      DataAccessFactory.newInstance(new DatabaseMetaData(
          DataAccess.kNoResultClass, CREOLEAttributeInheritanceDtls.class,
          DataAccess.kNoArg2Class, "insert", "CREOLEAttributeInheritance",
          "insert", Configuration.getBooleanProperty(
              "norvora.audit.audittrail.norvora.creole.database.CREOLEAttributeInheritance.insert",
              false), null, false, false));

  @Override
  public void insert(CREOLEAttributeInheritanceDtls details)
      throws AppException, InformationalException {

    insert$da.execute(null, details);

  }

  /**
   * Uses the "readmulti" kind with a SearchByDescendantAttrAvailabilityIDKey argument, whereas
   * readAll$da uses "nkreadmulti" with no argument.
   */
  private static final DataAccess searchByDescendantAttrAvailabilityID$da =
      DataAccessFactory.newInstance(new DatabaseMetaData(
          CREOLEAttributeInheritanceDtls.class,
          SearchByDescendantAttrAvailabilityIDKey.class,
          DataAccess.kNoArg2Class, "readmulti",
          "CREOLEAttributeInheritance", "searchByDescendantAttrAvailabilityID",
          Configuration
              .getBooleanProperty(
                  "norvora.audit.audittrail.norvora.creole.database.CREOLEAttributeInheritance.searchByDescendantAttrAvailabilityID",
                  false), DataAccess.kNoOrderClause,
          DataAccess.kNoWhereClause));

  @Override
  public void searchByDescendantAttrAvailabilityID(
      SearchByDescendantAttrAvailabilityIDKey key,
      ReadmultiOperation<CREOLEAttributeInheritanceDtls> rmop)
      throws AppException, InformationalException {

    searchByDescendantAttrAvailabilityID$da.execute(null, key, rmop, false);

  }

  /**
   * Fills a new list through a StandardReadmultiOperation that gets
   * Configuration.getReadMultiMax() as its first argument, unlike the 0 passed by readAll().
   */
  @Override
  public CREOLEAttributeInheritanceDtlsList searchByDescendantAttrAvailabilityID(
      SearchByDescendantAttrAvailabilityIDKey key) throws AppException,
      InformationalException {

    CREOLEAttributeInheritanceDtlsList result =
        new CREOLEAttributeInheritanceDtlsList();

    searchByDescendantAttrAvailabilityID$da.execute(null, key,
        new StandardReadmultiOperation<CREOLEAttributeInheritanceDtls>(
            Configuration.getReadMultiMax(), result.dtls, false), false);

    return result;
  }

}
