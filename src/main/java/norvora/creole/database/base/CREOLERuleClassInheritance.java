package norvora.creole.database.base;

import norvora.creole.database.struct.AncestorClassIDKey;
import norvora.creole.database.struct.CREOLERuleClassInheritanceDtls;
import norvora.creole.database.struct.CREOLERuleClassInheritanceDtlsList;
import norvora.creole.database.struct.CREOLERuleClassInheritanceKey;
import norvora.creole.database.struct.DescendantClassIDKey;
import norvora.creole.database.struct.MigrationActionKey;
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
 * Implementation class for the CREOLERuleClassInheritance entity.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public abstract class CREOLERuleClassInheritance implements
  norvora.creole.database.intf.CREOLERuleClassInheritance {

  /**  insert operation */
  private final static DataAccess insert$da = DataAccessFactory.newInstance(
    new DatabaseMetaData(DataAccess.kNoResultClass,
      CREOLERuleClassInheritanceDtls.class, DataAccess.kNoArg2Class, "insert",
      "CREOLERuleClassInheritance", "insert",
      Configuration
        .getBooleanProperty(
          "norvora.audit.audittrail.norvora.creole.database.CREOLERuleClassInheritance.insert",
          false), null, false, false));

  /**
   * Insert CREOLERuleClassInheritance.
   * 
   * Creates an entity given a details structure. This method should not be
   * called directly, but only from the corresponding home table object.
   * 
   * @param details
   * 		Details structure representing the entity to be created.
   * 
   * @throws AppException
   * 		Generic Exception Signature
   * @throws InformationalException
   * 		Generic Exception Signature
   */
  @Override
  public void insert(CREOLERuleClassInheritanceDtls details)
    throws AppException, InformationalException {
    // The audit-trail flag for this operation is read from configuration once, when the class is
    // loaded, and defaults to false. Changing the property later has no effect on this class.
    insert$da.execute(null, details);
  }

  /**  read operation */
  private final static DataAccess read$da = DataAccessFactory.newInstance(
    new DatabaseMetaData(CREOLERuleClassInheritanceDtls.class,
      CREOLERuleClassInheritanceKey.class, DataAccess.kNoArg2Class, "read",
      "CREOLERuleClassInheritance", "read",
      Configuration
        .getBooleanProperty(
          "norvora.audit.audittrail.norvora.creole.database.CREOLERuleClassInheritance.read",
          false), null, false));

  /**
   * Read CREOLERuleClassInheritance.
   * 
   * Reads an entity Dtls object given a key object. This method should not be
   * called directly, but only from the corresponding home table object.
   * 
   * @param key
   * 		Primary key
   * @param forUpdate
   * 		True if read for update, false otherwise
   * 
   * @return norvora.creole.database.struct.CREOLERuleClassInheritanceDtls
   * @throws AppException
   * 		Generic Exception Signature
   * @throws InformationalException
   * 		Generic Exception Signature
   */
  @Override
  public CREOLERuleClassInheritanceDtls read(
    CREOLERuleClassInheritanceKey key, boolean forUpdate)
    throws AppException, InformationalException {
    // The caller decides whether the row is read for update. The overloads without forUpdate
    // always pass false.
    CREOLERuleClassInheritanceDtls result = (CREOLERuleClassInheritanceDtls) read$da
      .execute(null, key, forUpdate);
    return (result);
  }

  /**
   * Read CREOLERuleClassInheritance.
   * 
   * Reads an entity Dtls object given a key object. This method should not be
   * called directly, but only from the corresponding home table object.
   * 
   * @param nfIndicator
   * 		The not found indicator.
   * @param key
   * 		Primary key
   * @param forUpdate
   * 		True if read for update, false otherwise
   * 
   * @return norvora.creole.database.struct.CREOLERuleClassInheritanceDtls
   * @throws AppException
   * 		Generic Exception Signature
   * @throws InformationalException
   * 		Generic Exception Signature
   */
  @Override
  public CREOLERuleClassInheritanceDtls read(NotFoundIndicator nfIndicator,
    CREOLERuleClassInheritanceKey key, boolean forUpdate)
    throws AppException, InformationalException {
    CREOLERuleClassInheritanceDtls result = (CREOLERuleClassInheritanceDtls) read$da
      .execute(nfIndicator, key, forUpdate);
    return (result);
  }

  /**
   * Read CREOLERuleClassInheritance.
   * 
   * Reads an entity Dtls object given a key object, not for update. This
   * method should not be called directly, but only from the corresponding home
   * table object.
   * 
   * @param key
   * 		Primary key
   * 
   * @return norvora.creole.database.struct.CREOLERuleClassInheritanceDtls
   * @throws AppException
   * 		Generic Exception Signature
   * @throws InformationalException
   * 		Generic Exception Signature
   */
  @Override
  public CREOLERuleClassInheritanceDtls read(
    CREOLERuleClassInheritanceKey key)
    throws AppException, InformationalException {
    // Behaves as read(key, false).
    CREOLERuleClassInheritanceDtls result = (CREOLERuleClassInheritanceDtls) read$da
      .execute(null, key, false);
    return (result);
  }

  /**
   * Read CREOLERuleClassInheritance.
   * 
   * Reads an entity Dtls object given a key object, not for update. This
   * method should not be called directly, but only from the corresponding home
   * table object.
   * 
   * @param nfIndicator
   * 		The not found indicator.
   * @param key
   * 		Primary key
   * 
   * @return norvora.creole.database.struct.CREOLERuleClassInheritanceDtls
   * @throws AppException
   * 		Generic Exception Signature
   * @throws InformationalException
   * 		Generic Exception Signature
   */
  @Override
  public CREOLERuleClassInheritanceDtls read(NotFoundIndicator nfIndicator,
    CREOLERuleClassInheritanceKey key)
    throws AppException, InformationalException {
    CREOLERuleClassInheritanceDtls result = (CREOLERuleClassInheritanceDtls) read$da
      .execute(nfIndicator, key, false);
    return (result);
  }

  /**  remove operation */
  private final static DataAccess remove$da = DataAccessFactory.newInstance(
    new DatabaseMetaData(DataAccess.kNoResultClass,
      CREOLERuleClassInheritanceKey.class, DataAccess.kNoArg2Class, "remove",
      "CREOLERuleClassInheritance", "remove",
      Configuration
        .getBooleanProperty(
          "norvora.audit.audittrail.norvora.creole.database.CREOLERuleClassInheritance.remove",
          false), null, false));

  /**
   * Remove CREOLERuleClassInheritance.
   * 
   * Removes an entity given a key object. This method should not be called
   * directly, but only from the corresponding home table object.
   * 
   * @param key
   * 		Primary key
   * 
   * @throws AppException
   * 		Generic Exception Signature
   * @throws InformationalException
   * 		Generic Exception Signature
   */
  @Override
  public void remove(CREOLERuleClassInheritanceKey key)
    throws AppException, InformationalException {
    remove$da.execute(null, key);
  }

  /**  searchByDescendantRuleClassID operation */
  private final static DataAccess searchByDescendantRuleClassID$da = DataAccessFactory.newInstance(
    new DatabaseMetaData(CREOLERuleClassInheritanceDtls.class,
      DescendantClassIDKey.class, DataAccess.kNoArg2Class, "readmulti",
      "CREOLERuleClassInheritance", "searchByDescendantRuleClassID",
      Configuration
        .getBooleanProperty(
          "norvora.audit.audittrail.norvora.creole.database.CREOLERuleClassInheritance.searchByDescendantRuleClassID",
          false), DataAccess.kNoOrderClause, DataAccess.kNoWhereClause));

  /**
   * Search CREOLERuleClassInheritance.
   * 
   * Reads multiple entity Dtls objects given a search key criteria. This
   * method should not be called directly, but only from the corresponding home
   * table object.
   * 
   * @param searchKey
   * 		Key object to base search on
   * @param rmop
   * 		Readmulti Operation object to add results to
   * 
   * @throws AppException
   * 		Generic Exception Signature
   * @throws InformationalException
   * 		Generic Exception Signature
   */
  @Override
  public void searchByDescendantRuleClassID(
    DescendantClassIDKey searchKey,
    ReadmultiOperation<CREOLERuleClassInheritanceDtls> rmop)
    throws AppException, InformationalException {
    // Results go into the caller's rmop, and nothing is returned.
    searchByDescendantRuleClassID$da.execute(null, searchKey, rmop, false);
  }

  /**
   * Search CREOLERuleClassInheritance.
   * 
   * Reads multiple entity Dtls objects given a search key criteria. This
   * method should not be called directly, but only from the corresponding home
   * table object.
   * 
   * @param searchKey
   * 		Key object to base search on
   * 
   * @throws AppException
   * 		Generic Exception Signature
   * @throws InformationalException
   * 		Generic Exception Signature
   * @return norvora.creole.database.struct.CREOLERuleClassInheritanceDtlsList
   */
  @Override
  public CREOLERuleClassInheritanceDtlsList searchByDescendantRuleClassID(
    DescendantClassIDKey searchKey) throws AppException,
    InformationalException {
    // A new list is created on every call, so when no rows match the caller gets this list as
    // constructed, never null.
    CREOLERuleClassInheritanceDtlsList rmop = new CREOLERuleClassInheritanceDtlsList();
    // Each matching row is appended to rmop.dtls through the StandardReadmultiOperation wrapper.
    searchByDescendantRuleClassID$da.execute(
      null,
      searchKey,
      new StandardReadmultiOperation(0, rmop.dtls, false),
      false);
    return rmop;
  }

  /**  searchByAncestorClassID operation */
  private final static DataAccess searchByAncestorClassID$da = DataAccessFactory.newInstance(
    new DatabaseMetaData(CREOLERuleClassInheritanceDtls.class,
      AncestorClassIDKey.class, DataAccess.kNoArg2Class, "readmulti",
      "CREOLERuleClassInheritance", "searchByAncestorClassID",
      Configuration
        .getBooleanProperty(
          "norvora.audit.audittrail.norvora.creole.database.CREOLERuleClassInheritance.searchByAncestorClassID",
          false), DataAccess.kNoOrderClause, DataAccess.kNoWhereClause));

  /**
   * Search CREOLERuleClassInheritance.
   * 
   * Reads multiple entity Dtls objects given a search key criteria. This
   * method should not be called directly, but only from the corresponding home
   * table object.
   * 
   * @param searchKey
   * 		Key object to base search on
   * @param rmop
   * 		Readmulti Operation object to add results to
   * 
   * @throws AppException
   * 		Generic Exception Signature
   * @throws InformationalException
   * 		Generic Exception Signature
   */
  @Override
  public void searchByAncestorClassID(AncestorClassIDKey searchKey,
    ReadmultiOperation<CREOLERuleClassInheritanceDtls> rmop)
    throws AppException, InformationalException {
    searchByAncestorClassID$da.execute(null, searchKey, rmop, false);
  }

  /**
   * Search CREOLERuleClassInheritance.
   * 
   * Reads multiple entity Dtls objects given a search key criteria. This
   * method should not be called directly, but only from the corresponding home
   * table object.
   * 
   * @param searchKey
   * 		Key object to base search on
   * 
   * @throws AppException
   * 		Generic Exception Signature
   * @throws InformationalException
   * 		Generic Exception Signature
   * @return norvora.creole.database.struct.CREOLERuleClassInheritanceDtlsList
   */
  @Override
  public CREOLERuleClassInheritanceDtlsList searchByAncestorClassID(
    AncestorClassIDKey searchKey) throws AppException,
    InformationalException {
    CREOLERuleClassInheritanceDtlsList rmop = new CREOLERuleClassInheritanceDtlsList();
    searchByAncestorClassID$da.execute(null, searchKey,
      new StandardReadmultiOperation(0, rmop.dtls, false), false);
    return rmop;
  }

  /**  readAll operation */
  private final static DataAccess readAll$da = DataAccessFactory.newInstance(
    new DatabaseMetaData(CREOLERuleClassInheritanceDtls.class,
      DataAccess.kNoArg1Class, DataAccess.kNoArg2Class, "nkreadmulti",
      "CREOLERuleClassInheritance", "readAll",
      Configuration
        .getBooleanProperty(
          "norvora.audit.audittrail.norvora.creole.database.CREOLERuleClassInheritance.readAll",
          false), DataAccess.kNoOrderClause, DataAccess.kNoWhereClause));

  /**
   * Read All CREOLERuleClassInheritance.
   * 
   * Reads all entities into a Readmulti Operation object. This method should
   * not be called directly, but only from the corresponding home table object.
   * 
   * @param rmop
   * 		Readmulti Operation object to add results to
   * 
   * @throws AppException
   * 		Generic Exception Signature
   * @throws InformationalException
   * 		Generic Exception Signature
   */
  @Override
  public void readAll(
    ReadmultiOperation<CREOLERuleClassInheritanceDtls> rmop)
    throws AppException, InformationalException {
    // readAll takes no key, so null fills the key argument.
    readAll$da.execute(null, null, rmop, false);
  }

  /**
   * Read All CREOLERuleClassInheritance.
   * 
   * Reads all entities into a collection. This method should not be called
   * directly, but only from the corresponding home table object.
   * 
   * @throws AppException
   * 		Generic Exception Signature
   * @throws InformationalException
   * 		Generic Exception Signature
   * @return norvora.creole.database.struct.CREOLERuleClassInheritanceDtlsList
   */
  @Override
  public CREOLERuleClassInheritanceDtlsList readAll()
    throws AppException, InformationalException {
    CREOLERuleClassInheritanceDtlsList rmop = new CREOLERuleClassInheritanceDtlsList();
    readAll$da.execute(null, null, new StandardReadmultiOperation(0,
      rmop.dtls, false), false);
    return rmop;
  }

  /**  removeByMigrationAction operation */
  private final static DataAccess removeByMigrationAction$da = DataAccessFactory.newInstance(
    new DatabaseMetaData(DataAccess.kNoResultClass,
      MigrationActionKey.class, DataAccess.kNoArg2Class, "nsremove",
      "CREOLERuleClassInheritance", "removeByMigrationAction",
      Configuration
        .getBooleanProperty(
          "norvora.audit.audittrail.norvora.creole.database.CREOLERuleClassInheritance.removeByMigrationAction",
          false), null, false));

  /**
   * Remove CREOLERuleClassInheritance.
   * 
   * Removes entity(s) given a search key. This should only be called from the
   * corresponding home table object.
   * 
   * @param key
   * 		Search key
   * 
   * @throws AppException
   * 		Generic Exception Signature
   * @throws InformationalException
   * 		Generic Exception Signature
   */
  @Override
  public void removeByMigrationAction(MigrationActionKey key)
    throws AppException, InformationalException {
    // Unlike remove, this takes a MigrationActionKey search key rather than the primary key, so it
    // can remove several rows.
    removeByMigrationAction$da.execute(null, key);
  }

  /**  batchinsert operation */
  private final static DataAccess batchinsert$da = DataAccessFactory.newInstance(
    new DatabaseMetaData(DataAccess.kNoResultClass,
      CREOLERuleClassInheritanceDtls.class, DataAccess.kNoArg2Class,
      "batchinsert", "CREOLERuleClassInheritance", "batchinsert", false,
      null, false, false));

  /**
   * Batch Insert CREOLERuleClassInheritance. Queues a batch insert statement
   * for submission using the corresponding batch submit method.
   * This should not be called other than from the corresponding home table
   * object. 
   * 
   * @param details
   * 		Details structure representing the entity to be created.
   * 
   * @throws AppException
   * 		Generic Exception Signature
   * @throws InformationalException
   * 		Generic Exception Signature
   */
  @Override
  public void batchinsert(CREOLERuleClassInheritanceDtls details)
    throws AppException, InformationalException {
    // The logger is built only on the first call after construction or after a flush, and later
    // calls reuse it. This puts every queued insert into the same prepared statement.
    batchinsert$batchStatementLoggerDetails = get$batchinsert$StatementLogger();
    if (batchinsert$batchStatementLoggerDetails != null) {
      // The statement is taken from the logger on each call, so batchinsert$execute submits the
      // one that holds the queued rows.
      this.batchinsert$batchStatement = batchinsert$batchStatementLoggerDetails
        .getPreparedStatement();
    } else {
      this.batchinsert$batchStatement = null;
    }
    // The limit is checked before this row is queued and before the count is raised. The count
    // compared is the number of rows already queued.
    BatchOperation.checkBatchLimit(batchinsert$batchCount,
      batchinsert$batchLimit, "CREOLERuleClassInheritance.batchinsert");
    batchinsert$da.queueBatch(details,
      batchinsert$batchStatementLoggerDetails);
    // Counts only this instance's queued inserts. Only batchinsert$execute resets it.
    batchinsert$batchCount = batchinsert$batchCount + 1;
  }

  /**
   * Batch state is held per instance, while the DataAccess objects are static and shared. Each
   * instance therefore keeps its own queue. The insert and modify batches are independent, and
   * running one never submits the other.
   */
  private PreparedStatement batchinsert$batchStatement = null;

  private PreparedStatementStatementLogger batchinsert$batchStatementLoggerDetails = null;

  private int batchinsert$batchCount = 0;

  /**
   * Set once at construction. Only batchinsert$setBatchSize changes it afterwards.
   */
  private int batchinsert$batchLimit = BatchOperation.getDefaultBatchSize();

  /**
   * Batch Insert CREOLERuleClassInheritance. Sets the batch limit value for
   * the corresponding batch submit method (determines how many calls to the
   * batch per db trip)
   * 
   * @param newBatchLimit
   * 		Value for batch limit - the number of calls to the batch per db trip.
   */
  @Override
  public void batchinsert$setBatchSize(int newBatchLimit) {
    // Affects only later limit checks. The count of rows already queued is not reset.
    batchinsert$batchLimit = newBatchLimit;
  }

  /**
   * Returns the current logger and creates one only when the field is null.
   */
  private PreparedStatementStatementLogger get$batchinsert$StatementLogger() {
    if (batchinsert$batchStatementLoggerDetails == null) {
      batchinsert$batchStatementLoggerDetails = batchinsert$da.constructBatch(
        CREOLERuleClassInheritanceDtls.class, DataAccess.kNoArg2Class);
    }
    return batchinsert$batchStatementLoggerDetails;
  }

  /**
   * Batch Insert CREOLERuleClassInheritance. Runs a batch insert. Returns an
   * integer array of values for rows affected (if applicable).
   * 
   * @throws AppException
   * 		Generic Exception Signature
   * @throws InformationalException
   * 		Generic Exception Signature
   * @return int[]
   */
  @Override
  public int[] batchinsert$execute() throws AppException,
    InformationalException {
    // The count is reset before the batch runs, so it is zero even if runBatch throws.
    batchinsert$batchCount = 0;
    // Stays null when nothing has been queued since the last run. In that case runBatch also
    // receives a null statement.
    Collection<DatabaseWriteCallbackInfo> databaseCallbackInfo = null;
    if (batchinsert$batchStatementLoggerDetails != null) {
      databaseCallbackInfo = batchinsert$batchStatementLoggerDetails.getDatabaseCallbackInfo();
    }
    int[] result = BatchOperation.runBatch(this.batchinsert$batchStatement,
      "CREOLERuleClassInheritance", databaseCallbackInfo);
    if (batchinsert$batchStatementLoggerDetails != null) {
      // The SQL is shown only after the batch has run.
      batchinsert$da.showSQL(batchinsert$batchStatementLoggerDetails.getPreparedStatementLogger());
    }
    // Clearing both fields makes the next batchinsert build a fresh logger and statement. If
    // runBatch throws, these lines are skipped, and the next batchinsert reuses the old logger.
    batchinsert$batchStatement = null;
    batchinsert$batchStatementLoggerDetails = null;
    return result;
  }

  /** modifyAllMigrationAction operation */
  private final static DataAccess modifyAllMigrationAction$da = DataAccessFactory.newInstance(
    new DatabaseMetaData(DataAccess.kNoResultClass,
      MigrationActionKey.class, MigrationActionKey.class, "nsmodify",
      "CREOLERuleClassInheritance", "modifyAllMigrationAction",
      Configuration
        .getBooleanProperty(
          "norvora.audit.audittrail.norvora.creole.database.CREOLERuleClassInheritance.modifyAllMigrationAction",
          false), null, false, false));

  /**
   * Modify Multiple CREOLERuleClassInheritance.
   * 
   * Modifies the record(s) with the given search parameter with the given
   * column values. This should only be called from the corresponding home
   * table object.
   * 
   * @param searchDetails
   * 		Parameter for the WHERE criteria of the modify
   * @param modDetails
   * 		Parameter for the SET clause of the modify
   * 
   * @throws AppException
   * 		Generic Exception Signature
   * @throws InformationalException
   * 		Generic Exception Signature
   */
  @Override
  public void modifyAllMigrationAction(MigrationActionKey searchDetails,
    MigrationActionKey modDetails) throws AppException,
    InformationalException {
    // Argument order matters. Both arguments are MigrationActionKey, so swapping them still
    // compiles but selects rows by the new value and writes the old one.
    modifyAllMigrationAction$da.execute(null, searchDetails, modDetails);
  }

  /**  batchmodifyMigrationAction operation */
  private final static DataAccess batchmodifyMigrationAction$da = DataAccessFactory.newInstance(
    new DatabaseMetaData(DataAccess.kNoResultClass,
      CREOLERuleClassInheritanceKey.class, MigrationActionKey.class,
      "batchmodify", "CREOLERuleClassInheritance",
      "batchmodifyMigrationAction", false, null, false, false));

  /**
   * Batch Modify CREOLERuleClassInheritance.
   * 
   * Queues a modify statement for submission using the corresponding batch
   * submit method.
   * 
   * @param key
   * 		Parameter for the WHERE criteria of the modify
   * @param details
   * 		Parameter for the SET clause of the modify
   * 
   * @throws AppException
   * 		Generic Exception Signature
   * @throws InformationalException
   * 		Generic Exception Signature
   */
  @Override
  public void batchmodifyMigrationAction(
    CREOLERuleClassInheritanceKey key, MigrationActionKey details)
    throws AppException, InformationalException {
    // Same lazy reuse as in batchinsert: one logger and one statement collect every modify queued
    // until batchmodifyMigrationAction$execute.
    batchmodifyMigrationAction$batchStatementLoggerDetails = get$batchmodifyMigrationAction$StatementLogger();
    if (batchmodifyMigrationAction$batchStatementLoggerDetails != null) {
      this.batchmodifyMigrationAction$batchStatement = batchmodifyMigrationAction$batchStatementLoggerDetails
        .getPreparedStatement();
    } else {
      this.batchmodifyMigrationAction$batchStatement = null;
    }
    // Checked against the number already queued, before this modify is added.
    BatchOperation.checkBatchLimit(
      batchmodifyMigrationAction$batchCount,
      batchmodifyMigrationAction$batchLimit,
      "CREOLERuleClassInheritance.batchmodifyMigrationAction");
    // key supplies the primary key for the WHERE clause, and details supplies the value for the
    // SET clause.
    batchmodifyMigrationAction$da.queueBatch(key, details,
      batchmodifyMigrationAction$batchStatementLoggerDetails);
    // Counts only this instance's queued modifies. Only batchmodifyMigrationAction$execute resets
    // it.
    batchmodifyMigrationAction$batchCount = batchmodifyMigrationAction$batchCount + 1;
  }

  private PreparedStatement batchmodifyMigrationAction$batchStatement = null;

  private PreparedStatementStatementLogger batchmodifyMigrationAction$batchStatementLoggerDetails = null;

  private int batchmodifyMigrationAction$batchCount = 0;

  private int batchmodifyMigrationAction$batchLimit = BatchOperation.getDefaultBatchSize();

  /**
   * Batch Modify CREOLERuleClassInheritance. Sets the batch limit value for
   * the corresponding batch submit method (determines how many calls to the
   * batch per db trip)
   * 
   * @param newBatchLimit
   * 		Value for batch limit - the number of calls to the batch per db trip.
   */
  @Override
  public void batchmodifyMigrationAction$setBatchSize(
    int newBatchLimit) {
    // Affects only later limit checks. Modifies already queued stay queued.
    batchmodifyMigrationAction$batchLimit = newBatchLimit;
  }

  /**
   * Creates a logger only when none exists, typed for a primary-key WHERE and a MigrationActionKey
   * SET.
   */
  private PreparedStatementStatementLogger get$batchmodifyMigrationAction$StatementLogger() {
    if (batchmodifyMigrationAction$batchStatementLoggerDetails == null) {
      batchmodifyMigrationAction$batchStatementLoggerDetails = batchmodifyMigrationAction$da.constructBatch(
        CREOLERuleClassInheritanceKey.class, MigrationActionKey.class);
    }
    return batchmodifyMigrationAction$batchStatementLoggerDetails;
  }

  /**
   * Batch Modify CREOLERuleClassInheritance.
   * 
   * Runs a batch Modify. Returns an integer array of values for rows affected
   * (if applicable).
   * 
   * @throws AppException
   * 		Generic Exception Signature
   * @throws InformationalException
   * 		Generic Exception Signature
   * @return int[]
   */
  @Override
  public int[] batchmodifyMigrationAction$execute()
    throws AppException, InformationalException {
    // Reset before the batch runs, so the count is zero even if runBatch throws.
    batchmodifyMigrationAction$batchCount = 0;
    Collection<DatabaseWriteCallbackInfo> databaseCallbackInfo = null;
    // With nothing queued since the last run, the callback info and the statement passed to
    // runBatch are both null.
    if (batchmodifyMigrationAction$batchStatementLoggerDetails != null) {
      databaseCallbackInfo = batchmodifyMigrationAction$batchStatementLoggerDetails.getDatabaseCallbackInfo();
    }
    int[] result = BatchOperation.runBatch(
      this.batchmodifyMigrationAction$batchStatement,
      "CREOLERuleClassInheritance", databaseCallbackInfo);
    if (batchmodifyMigrationAction$batchStatementLoggerDetails != null) {
      batchmodifyMigrationAction$da.showSQL(batchmodifyMigrationAction$batchStatementLoggerDetails.getPreparedStatementLogger());
    }
    // Cleared so the next queued modify starts a new batch. These lines are skipped if runBatch
    // throws.
    batchmodifyMigrationAction$batchStatement = null;
    batchmodifyMigrationAction$batchStatementLoggerDetails = null;
    return result;
  }

}
