package norvora.dependency.base;

import norvora.dependency.struct.DependencyDtls;
import norvora.dependency.struct.DependencyDtlsList;
import norvora.dependency.struct.DependencyHashCodesWrapper;
import norvora.dependency.struct.DependencyKey;
import norvora.dependency.struct.DependencyKeyList;
import norvora.dependency.struct.DependencyRangeAndStatusStruct;
import norvora.dependency.struct.DependentAndPrecedentDataWrapper;
import norvora.dependency.struct.DependentAndPrecedentTypeKey;
import norvora.dependency.struct.DependentAndPrecedentTypeWithHashKey;
import norvora.dependency.struct.DependentCount;
import norvora.dependency.struct.DependentKey;
import norvora.dependency.struct.DependentKeyList;
import norvora.dependency.struct.DependentKeyWithHash;
import norvora.dependency.struct.PrecedentAndDependentTypeKey;
import norvora.dependency.struct.PrecedentAndDependentTypeWithHashKey;
import norvora.dependency.struct.PrecedentChangeSetAndDependentKey;
import norvora.dependency.struct.PrecedentChangeSetAndDependentTypeKey;
import norvora.dependency.struct.PrecedentChangeSetAndDependentWithHashKey;
import norvora.dependency.struct.PrecedentKey;
import norvora.dependency.struct.PrecedentKeyList;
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
 * Facilities for calculating the effects of changes to any entity which
 * contains data on other entities it depends on
 *  
 */
@AccessLevel(AccessLevelType.INTERNAL)
public abstract class Dependency implements norvora.dependency.intf.Dependency {

  // ___________________________________________________________________________
  /**
   * Search distinct dependent dependencies matched with the precedent change
   * items grouped by the precedent change set ID and dependent type.
   * <p>
   * Searches the Dependency table for all distinct dependents with the precedent
   * changes in the PrecedentChangeItem table in the change set. Group by
   * the dependent ID and type. Note that there might not be any results if
   * the change set was empty.
   * <p>
   * One SQL variant per supported database.
   */
  private static final String searchDistinctDependentsByPrecedentChangeSetDependentType$SQLStringArray[] = {
    "SELECT DISTINCT Dependency.dependentType,                   Dependency.dependentID   INTO   :dependentType, :dependentID   FROM   Dependency          INNER JOIN PrecedentChangeItem            ON Dependency.precedentType = PrecedentChangeItem. precedentType               AND Dependency.precedentID = PrecedentChangeItem.precedentID   WHERE  PrecedentChangeItem.precedentChangeSetID = :precedentChangeSetID          AND ( :dependentType IS NULL                 OR Dependency.dependentType = :dependentType )   ORDER  BY dependentType,             dependentID   "

  ,
    "SELECT DISTINCT Dependency.dependentType, Dependency.dependentID INTO :dependentType, :dependentID FROM Dependency INNER JOIN PrecedentChangeItem ON Dependency.precedentType = PrecedentChangeItem. precedentType AND Dependency.precedentID = PrecedentChangeItem.precedentID WHERE PrecedentChangeItem.precedentChangeSetID = :precedentChangeSetID AND (  CAST(:dependentType AS CHARACTER(10)) IS NULL  OR Dependency.dependentType = :dependentType ) ORDER BY dependentType, dependentID "

  ,
    "SELECT DISTINCT Dependency.dependentType, Dependency.dependentID INTO :dependentType, :dependentID FROM Dependency INNER JOIN PrecedentChangeItem ON Dependency.precedentType = PrecedentChangeItem. precedentType AND Dependency.precedentID = PrecedentChangeItem.precedentID WHERE PrecedentChangeItem.precedentChangeSetID = :precedentChangeSetID AND (  CAST(:dependentType AS CHARACTER(10)) IS NULL  OR Dependency.dependentType = :dependentType ) ORDER BY dependentType, dependentID "

  };
     
  /**
   * SQL string used to execute the
   * searchDistinctDependentsByPrecedentChangeSetDependentType read multi
   * method.
   */
  private static final String
    searchDistinctDependentsByPrecedentChangeSetDependentType$SQLString
    = searchDistinctDependentsByPrecedentChangeSetDependentType$SQLStringArray[
    DataAccessFactory.getIndexOfSQLString()];
  
  
  /**
  * Data access object for the
  * searchDistinctDependentsByPrecedentChangeSetDependentType read multi method.
  * @deprecated
  */
  @Deprecated  private static final DataAccess
    searchDistinctDependentsByPrecedentChangeSetDependentType$da = DataAccessFactory.newInstance(

      new DatabaseMetaData(

      DependentKey.class ,
      PrecedentChangeSetAndDependentTypeKey.class ,
      DataAccess.kNoArg2Class, "nsmulti", "Dependency", "searchDistinctDependentsByPrecedentChangeSetDependentType", false, searchDistinctDependentsByPrecedentChangeSetDependentType$SQLString)         );
      
  
    /**
    * 
    * @param DependentType the key data
    * @param rmop
    * for results
    * @throws AppException
    * @throws InformationalException
    * @deprecated
    */
   @Override
   @Deprecated
   public void
     searchDistinctDependentsByPrecedentChangeSetDependentType(
       final PrecedentChangeSetAndDependentTypeKey DependentType,
       final ReadmultiOperation<DependentKey> rmop)
     throws AppException, InformationalException {
    
   // The SQL variant was chosen once, when the class was initialised, by
   // DataAccessFactory.getIndexOfSQLString(). Each variant array in this class has three entries,
   // so that index must be 0, 1 or 2, and a new variant has to be added to every array. A null
   // dependentType in the key matches every dependent type. The second and third variants cast the
   // parameter to CHARACTER(10) so the database can give the parameter marker a type in the IS
   // NULL test.
   searchDistinctDependentsByPrecedentChangeSetDependentType$da.execute(
      /*transactionContext**/null, DependentType, 
      rmop,
      /*searchPrecedentRetries**/false);
   }
   
    /**
   * 
   * @param DependentType
   * the key data
   * @return a <code>DependentKeyList</code> containing the results of the read
   * @throws AppException
   * @throws InformationalException
   * @deprecated
   */
  @Override
  @Deprecated
  public DependentKeyList 
     searchDistinctDependentsByPrecedentChangeSetDependentType(
         final PrecedentChangeSetAndDependentTypeKey DependentType)
     throws AppException, InformationalException {
    
    final DependentKeyList result = new DependentKeyList();
    
    // DISTINCT over dependentType and dependentID collapses a dependent that depends on several
    // precedents of the change set. A dependent tied to two changed precedents appears once. The
    // first argument here is 0, whereas searchByDependent, readAll and the blank hash code reads
    // pass Configuration.getReadMultiMax().
    searchDistinctDependentsByPrecedentChangeSetDependentType$da.execute(
      /*transactionContext**/null, DependentType,
      (ReadmultiOperation<DependentKey>) new StandardReadmultiOperation<>(
          0, result.dtls, false),
      /*searchPrecedentRetries**/false);
    
    return result;
  }

  /*
   * Batch operations
   */
  // ___________________________________________________________________________
  /**
   * Data access object for the batch insert; queued rows are written when
   * the batch is executed.
   */
  private static final DataAccess batchinsert$da = DataAccessFactory.newInstance(
      
    new DatabaseMetaData(
    DataAccess.kNoResultClass,
    DependencyDtls.class,
    DataAccess.kNoArg2Class, "batchinsert", "Dependency", "batchinsert", false, null, false,
    false));

  @Override
  public void batchinsert(
    final DependencyDtls details)
    throws AppException,InformationalException {
    // The batch statement is built on the first call after a reset and reused after that. Every
    // row queued before the next batchinsert$execute therefore goes into the same prepared
    // statement.
    batchinsert$batchStatementLoggerDetails = get$batchinsert$StatementLogger();
    // The null branch keeps batchinsert$batchStatement in step with the logger details. The
    // statement that batchinsert$execute later hands to runBatch is then the one the rows were
    // queued on.
    if (batchinsert$batchStatementLoggerDetails != null){
      batchinsert$batchStatement = batchinsert$batchStatementLoggerDetails.getPreparedStatement();
    } else {
      batchinsert$batchStatement = null;
    }
    // The limit check runs before the row is queued and sees only the rows already queued. With a
    // limit of 3, the fourth call is checked against a count of 3. What happens once the limit is
    // reached is decided inside BatchOperation.checkBatchLimit, not here.
    BatchOperation.checkBatchLimit(batchinsert$batchCount, batchinsert$batchLimit, "Dependency.batchinsert");
    // The row is queued against the statement logger details. batchinsert$execute later reads the
    // callback info and the logged SQL from those same details, so they must not be replaced while
    // a batch is pending.
    batchinsert$da.queueBatch(details, batchinsert$batchStatementLoggerDetails);
    // Incremented only after queueBatch returns, so a row whose queueing throws is not counted
    // against the batch limit.
    batchinsert$batchCount++;
  }
  
  /**
   * This holds the prepared statement of the pending batch. It is null before the first
   * batchinsert and again after each batchinsert$execute. It is the statement batchinsert$execute
   * passes to BatchOperation.runBatch.
   */
  private PreparedStatement batchinsert$batchStatement = null;
  /**
   * Built on demand by get$batchinsert$StatementLogger and cleared by batchinsert$execute. Because
   * this and the other batch fields are instance fields, one instance carries exactly one pending
   * batch at a time. Rows queued through the same instance all land in that one batch.
   */
  private PreparedStatementStatementLogger batchinsert$batchStatementLoggerDetails = null;
  /**
   * Number of rows queued since the last execute. It is compared with batchinsert$batchLimit
   * before each new row is queued and set back to zero at the start of batchinsert$execute.
   */
  private int batchinsert$batchCount = 0;
  /**
   * Each instance starts at BatchOperation.getDefaultBatchSize(). batchinsert$setBatchSize can
   * change it, and this class does not check the value.
   */
  private int batchinsert$batchLimit = BatchOperation.getDefaultBatchSize();

  
  /**
  * Method allows users to override the default batch size.
  * @param newBatchLimit new batch limit.
  */
  @Override
  public void batchinsert$setBatchSize(int newBatchLimit) {
    // Takes effect from the next batchinsert. Rows already queued stay queued, and
    // batchinsert$batchCount is not reset, so a new limit below the current count is checked
    // against the rows already queued.
    batchinsert$batchLimit = newBatchLimit;
  }

  private PreparedStatementStatementLogger get$batchinsert$StatementLogger() {
  // A new batch is constructed only when none is pending. batchinsert$execute sets this field back
  // to null, and that is what makes the next batchinsert start a fresh batch instead of adding to
  // the executed one.
  if(batchinsert$batchStatementLoggerDetails == null) {
    batchinsert$batchStatementLoggerDetails = batchinsert$da.constructBatch(
      DependencyDtls.class,
      DataAccess.kNoArg2Class);
  }
  return batchinsert$batchStatementLoggerDetails;
}
  

  
  /**
  * Execute the pending batch operation
  * @return Number of rows affected.

  */
  @Override
  public int[] batchinsert$execute()
    throws AppException,InformationalException{
    // The count is reset before the batch runs, so the limit check starts again from zero on the
    // next batchinsert even if runBatch throws. The statement and logger fields, by contrast, are
    // cleared only after runBatch returns.
    batchinsert$batchCount = 0;
    // Stays null when nothing was queued since the last execute, because the logger details are
    // then null too.
    Collection<DatabaseWriteCallbackInfo> databaseCallbackInfo = null;
    if (batchinsert$batchStatementLoggerDetails != null) {
      databaseCallbackInfo = batchinsert$batchStatementLoggerDetails.getDatabaseCallbackInfo();
    }
    
    // Sends every row queued since the last execute in one call and returns the array produced by
    // BatchOperation.runBatch. batchinsert$batchStatement is null here if batchinsert was not
    // called since the last execute.
    int[] result = BatchOperation.runBatch(batchinsert$batchStatement, "Dependency", databaseCallbackInfo);
    if (batchinsert$batchStatementLoggerDetails != null){
      // The SQL is logged only after the batch has run, and only when there were logger details to
      // log.
      batchinsert$da.showSQL(batchinsert$batchStatementLoggerDetails.getPreparedStatementLogger());
    }
    // Clearing both fields makes the next batchinsert build a new statement in
    // get$batchinsert$StatementLogger. Without this, the next rows would be added to a statement
    // that has already been executed.
    batchinsert$batchStatement = null;
    batchinsert$batchStatementLoggerDetails = null;
    return result;
  }

  /**
   * Remove a dependency by primary key.
   * 
   * @param key the primary key
   * 
   * @throws AppException
   * @throws InformationalException
   */
  private static final DataAccess remove$da = DataAccessFactory.newInstance(
      
    new DatabaseMetaData(
    DataAccess.kNoResultClass,
    DependencyKey.class,
    DataAccess.kNoArg2Class, "remove", "Dependency", "remove",
        Configuration.getBooleanProperty("norvora.audit.audittrail.norvora.dependency.Dependency.remove",
        false), null, false));

  @Override
  public void remove(
    final DependencyKey key)
    throws AppException,InformationalException {
    
    // The audit flag given to remove$da was read from configuration once, at class initialisation.
    // Changing the property afterwards does not affect this class until the class is loaded again.
    // The same applies to every data access object here that reads a norvora.audit.audittrail
    // property.
    remove$da.execute(
        /*transactionContext**/null, key);
  }

  /**
   * Reads the dependencies of a particular dependent, ordered by precedent
   * type, precedent ID and dependency ID.
   * 
   * @param DependencyDtls the key data
   * @return a <code>DependencyDtlsList</code> containing the results of the read
   * @throws AppException
   * @throws InformationalException
   */
  private static final DataAccess searchByDependent$da = DataAccessFactory.newInstance(
      
    new DatabaseMetaData(
    DependencyDtls.class,
    DependentKey.class,
    DataAccess.kNoArg2Class, "readmulti", "Dependency", "searchByDependent",
    Configuration.getBooleanProperty("norvora.audit.audittrail.norvora.dependency.Dependency.searchByDependent",
    false),
    "precedentType,precedentID,dependencyID",
    DataAccess.kNoWhereClause));

  @Override
  public void searchByDependent(
    final DependentKey DependencyDtls,
    final ReadmultiOperation<DependencyDtls> rmop)
    throws AppException,
      InformationalException {
    // Rows for the dependent are ordered by precedentType, then precedentID, then ascending
    // dependencyID. Several rows for the same precedent therefore come back in dependencyID order.
    searchByDependent$da.execute(
        /*transactionContext**/null, DependencyDtls,
        rmop, false);
  
  }
  @Override
  public DependencyDtlsList searchByDependent(
    final DependentKey DependencyDtls)
    throws AppException,InformationalException {
    final DependencyDtlsList result = new DependencyDtlsList();
    // The first argument is Configuration.getReadMultiMax(), unlike the distinct searches in this
    // class, which pass 0.
    searchByDependent$da.execute(
        /*transactionContext**/null, DependencyDtls,
        (ReadmultiOperation<DependencyDtls>) new StandardReadmultiOperation<DependencyDtls>(
            Configuration.getReadMultiMax(), result.dtls, false),
        false);
    
    return result;
  }

  /**
   * Removes the dependency details by dependent.
   * 
   * @param key
   * The primary key for the dependency.
   * 
   * @throws AppException
   * If an application exception occurs.
   * @throws InformationalException
   * If an informational exception occurs.
   */
  private static final DataAccess removeByDependent$da = DataAccessFactory.newInstance(
      
    new DatabaseMetaData(
    DataAccess.kNoResultClass,
    DependentKey.class,
    DataAccess.kNoArg2Class, "nsremove", "Dependency", "removeByDependent",
    Configuration.getBooleanProperty("norvora.audit.audittrail.norvora.dependency.Dependency.removeByDependent",
    false), null, false));

  @Override
  public void removeByDependent(
    final DependentKey key)
    throws AppException,InformationalException {
    
    // Rows are chosen by the fields of DependentKey rather than by dependencyID, so a single call
    // can remove more than one row.
    removeByDependent$da.execute(
        /*transactionContext**/null, key);
  }

  /**
   * Search method to return a list of all records in the
   * <code>DependencyDtls</code> table.
   * 
   * @param rmop
   * The <code>ReadmultiOperation</code> used to iterate through each
   * search result.
   * 
   * @throws AppException
   * If an application exception occurs.
   * @throws InformationalException
   * If an informational exception occurs.
   */
  private static final DataAccess readAll$da = DataAccessFactory.newInstance(
      
    new DatabaseMetaData(
    DependencyDtls.class,
    DataAccess.kNoArg1Class,
    DataAccess.kNoArg2Class, "nkreadmulti", "Dependency", "readAll",
    Configuration.getBooleanProperty("norvora.audit.audittrail.norvora.dependency.Dependency.readAll",
    false),
    "dependentType,dependentID,precedentType,precedentID,dependencyID",
    DataAccess.kNoWhereClause));

  @Override
  public void readAll(
    final ReadmultiOperation<DependencyDtls> rmop)
    throws AppException,InformationalException {
    // No key is passed, so every Dependency row is read. Rows are ordered by dependentType,
    // dependentID, precedentType, precedentID and then dependencyID.
    readAll$da.execute(null, null, rmop,false);
  
  }
  @Override
  public DependencyDtlsList readAll()
    throws AppException,InformationalException {
    final DependencyDtlsList result = new DependencyDtlsList();
    
    // Uses Configuration.getReadMultiMax() as the first argument, as searchByDependent does.
    readAll$da.execute(null, null,
    (ReadmultiOperation<DependencyDtls>) new StandardReadmultiOperation<DependencyDtls>(
        Configuration.getReadMultiMax(), result.dtls, false),
    false);
    
    return result;
  }

  /**
   * Inserts a new record into the <code>Dependency</code> table.
   * 
   * @param details
   * The <code>Dependency</code> details.
   * 
   * @throws AppException
   * If an application exception occurs.
   * @throws InformationalException
   * If an informational exception occurs.
   */
  @Override
  public void insert(final DependencyDtls details)
    throws AppException,InformationalException {
    
    // insert$da is a static field, so it is set up at class initialisation, before any instance
    // can call this method, even though it is declared below. Its audit flag is likewise fixed at
    // that point.
    insert$da.execute(null, details);
  }
  
  /**
   * Data access implementation.
   */
  private static final DataAccess insert$da = DataAccessFactory
      .newInstance(
          new DatabaseMetaData(DataAccess.kNoResultClass ,
              DependencyDtls.class, DataAccess.kNoArg2Class, "insert",                //$NON-NLS-1$
              "Dependency", "insert",                        //$NON-NLS-1$ //$NON-NLS-2$
              Configuration.getBooleanProperty(
                  "norvora.audit.audittrail.norvora.dependency.Dependency.insert", //$NON-NLS-1$
                  false),
              null, false, "dependencyID", "DEPENDENCY", false)); //$NON-NLS-1$ //$NON-NLS-2$

  /**
   * Reads all of the dependents associated with a particular precedent,
   * optionally restricted to one dependent type.
   * <p>
   * One SQL variant per supported database.
   */
  private static final String searchDistinctDependentsByPrecedentAndDependentType$SQLStringArray[] = {
    "SELECT DISTINCT dependentType,                   dependentID   INTO   :dependentType, :dependentID   FROM   Dependency   WHERE  precedentType = :precedentType          AND precedentID = :precedentID          AND ( :dependentType IS NULL                 OR dependentType = :dependentType )   ORDER  BY dependentType,             dependentID "

  ,
    "SELECT DISTINCT dependentType, dependentID INTO :dependentType, :dependentID FROM Dependency WHERE precedentType = :precedentType AND precedentID = :precedentID AND (  CAST(:dependentType AS CHARACTER(10)) IS NULL  OR dependentType = :dependentType ) ORDER BY dependentType, dependentID "

  ,
    "SELECT DISTINCT dependentType, dependentID INTO :dependentType, :dependentID FROM Dependency WHERE precedentType = :precedentType AND precedentID = :precedentID AND (  CAST(:dependentType AS CHARACTER(10)) IS NULL  OR dependentType = :dependentType ) ORDER BY dependentType, dependentID "

  };
     
  /**
   * SQL string used to execute the
   * searchDistinctDependentsByPrecedentAndDependentType read multi
   * method.
   */
  private static final String
    searchDistinctDependentsByPrecedentAndDependentType$SQLString
    = searchDistinctDependentsByPrecedentAndDependentType$SQLStringArray[
    DataAccessFactory.getIndexOfSQLString()];
  
  
  /**
  * Data access object for the
  * searchDistinctDependentsByPrecedentAndDependentType read multi method.
  * @deprecated
  */
  @Deprecated  private static final DataAccess
    searchDistinctDependentsByPrecedentAndDependentType$da = DataAccessFactory.newInstance(

      new DatabaseMetaData(

      DependentKey.class ,
      PrecedentAndDependentTypeKey.class ,
      DataAccess.kNoArg2Class, "nsmulti", "Dependency", "searchDistinctDependentsByPrecedentAndDependentType", false, searchDistinctDependentsByPrecedentAndDependentType$SQLString)         );
  
  
      /**
   * Reads all of the dependents associated with a particular precedent,
   * optionally restricted to one dependent type.
   * 
   * @param DependentType the key data.
   * @param rmop The <code>ReadmultiOperation</code> used to iterate through each
   * search result.
   * @throws AppException if an application exception occurs.
   * @throws InformationalException if an informational exception occurs.
   * @deprecated
   */
  @Override
  @Deprecated  public void
    searchDistinctDependentsByPrecedentAndDependentType(
      final PrecedentAndDependentTypeKey DependentType,
      final ReadmultiOperation<DependentKey> rmop)
    throws AppException, InformationalException {
    
    
  // A null dependentType in the key returns dependents of every type; otherwise only that type is
  // returned. Rows come back ordered by dependentType and then dependentID. DISTINCT collapses a
  // dependent with several Dependency rows for this precedent into one.
  searchDistinctDependentsByPrecedentAndDependentType$da.execute(
      /*transactionContext**/null, DependentType,
      rmop,
      /*searchPrecedentRetries**/false);
  }
      /**
   * Reads all of the dependents associated with a particular precedent,
   * optionally restricted to one dependent type.
   * 
   * @param DependentType the key data.
   * 
   * @return a <code>DependentKeyList</code> containing the results of the read
   * 
   * @throws AppException if an application exception occurs.
   * @throws InformationalException if an informational exception occurs.
   * @deprecated
   */
  @Override
  @Deprecated  public DependentKeyList 
    searchDistinctDependentsByPrecedentAndDependentType(
      final PrecedentAndDependentTypeKey DependentType)
    throws AppException, InformationalException {
    
    final DependentKeyList result = new DependentKeyList();
    
    // Each call fills a new list, so results from earlier calls never accumulate. The first
    // argument is 0, as in the other distinct searches.
    searchDistinctDependentsByPrecedentAndDependentType$da.execute(
      null, DependentType,
      (ReadmultiOperation<DependentKey>) new StandardReadmultiOperation<>(
          0, result.dtls, false),
      /*searchPrecedentRetries**/false);
    
    return result;
  }  

  /**
   * Removes all the dependency records.
   * 
   * @throws AppException
   * If an application exception occurs.
   * @throws InformationalException
   * If an informational exception occurs.
   */
  private static final DataAccess removeAll$da = DataAccessFactory.newInstance(
      
    new DatabaseMetaData(
    DataAccess.kNoResultClass,
    DataAccess.kNoArg1Class,
    DataAccess.kNoArg2Class, "nkremove", "Dependency", "removeAll",
    Configuration.getBooleanProperty("norvora.audit.audittrail.norvora.dependency.Dependency.removeAll",
    false), null, false));

  @Override
  public void removeAll()
    throws AppException,InformationalException {
    
    removeAll$da.execute(null);
  }

  /**
   * Returns the distinct precedents of a dependent, optionally restricted to
   * one precedent type.
   * <p>
   * One SQL variant per supported database.
   */
  private static final String searchDistinctPrecedentsByDependentAndPrecedentType$SQLStringArray[] = {
    "SELECT DISTINCT precedentType,                   precedentID   INTO   :precedentType, :precedentID   FROM   Dependency   WHERE  dependentType = :dependentType          AND dependentID = :dependentID          AND ( :precedentType IS NULL                 OR precedentType = :precedentType )   ORDER  BY precedentType,             precedentID "

  ,
    "SELECT DISTINCT precedentType, precedentID INTO :precedentType, :precedentID FROM Dependency WHERE dependentType = :dependentType AND dependentID = :dependentID AND (  CAST(:precedentType AS CHARACTER(10)) IS NULL  OR precedentType = :precedentType ) ORDER BY precedentType, precedentID "

  ,
    "SELECT DISTINCT precedentType, precedentID INTO :precedentType, :precedentID FROM Dependency WHERE dependentType = :dependentType AND dependentID = :dependentID AND (  CAST(:precedentType AS CHARACTER(10)) IS NULL  OR precedentType = :precedentType ) ORDER BY precedentType, precedentID "

  };
     
  /**
   * SQL string used to execute the
   * searchDistinctPrecedentsByDependentAndPrecedentType read multi
   * method.
   */
  private static final String
    searchDistinctPrecedentsByDependentAndPrecedentType$SQLString
    = searchDistinctPrecedentsByDependentAndPrecedentType$SQLStringArray[
    DataAccessFactory.getIndexOfSQLString()];
  
  
  /**
  * Data access object for the
  * searchDistinctPrecedentsByDependentAndPrecedentType read multi method.
  * @deprecated
  */
  @Deprecated  private static final DataAccess
    searchDistinctPrecedentsByDependentAndPrecedentType$da = DataAccessFactory.newInstance(

      new DatabaseMetaData(

      PrecedentKey.class ,
      DependentAndPrecedentTypeKey.class ,
      DataAccess.kNoArg2Class, "nsmulti", "Dependency", "searchDistinctPrecedentsByDependentAndPrecedentType", false, searchDistinctPrecedentsByDependentAndPrecedentType$SQLString)         );
  
  
  /**
   * SQL string for the
   * searchDistinctPrecedentsByDependentAndPrecedentChangeSet read multi method.
   */
  private static final String searchDistinctPrecedentsByDependentAndPrecedentChangeSet$SQLString =

    "SELECT DISTINCT Dependency.precedentType,                   Dependency.precedentID   INTO   :precedentType, :precedentID   FROM   Dependency          INNER JOIN PrecedentChangeItem            ON PrecedentChangeItem.precedentType = Dependency.precedentType               AND PrecedentChangeItem.precedentID = Dependency.precedentID   WHERE  Dependency.dependentType = :dependentType          AND Dependency.dependentID = :dependentID          AND PrecedentChangeItem.precedentChangeSetID = :precedentChangeSetID   ORDER  BY precedentType,             precedentID ";
      
      /**
   * Search the distinct precedents of a dependent, optionally restricted to
   * one precedent type.
   * 
   * @param PrecedentAndDependentType the key data.
   * @param rmop The <code>ReadmultiOperation</code> used to iterate through each
   * search result.
   * @throws AppException if an application exception occurs.
   * @throws InformationalException if an informational exception occurs.
   * @deprecated
   */
  @Override
  @Deprecated  public void
    searchDistinctPrecedentsByDependentAndPrecedentType(
      final DependentAndPrecedentTypeKey PrecedentAndDependentType,
      final ReadmultiOperation<PrecedentKey> rmop)
    throws AppException, InformationalException {
    
    
   // A null precedentType in the key returns precedents of every type; otherwise only that type is
   // returned. Results are ordered by precedentType and then precedentID, one row per distinct
   // precedent.
   searchDistinctPrecedentsByDependentAndPrecedentType$da.execute(
      /*transactionContext**/null, PrecedentAndDependentType, 
      rmop,
      /*searchPrecedentRetries**/false);
  }
  
    /**
   * Search the distinct precedents of a dependent, optionally restricted to
   * one precedent type.
   * 
   * @param PrecedentAndDependentType the key data.
   * 
   * @return a <code>PrecedentKeyList</code> containing the results of the read
   * 
   * @throws AppException if an application exception occurs.
   * @throws InformationalException if an informational exception occurs.
   * @deprecated
   */
  @Override
  @Deprecated  public PrecedentKeyList
      searchDistinctPrecedentsByDependentAndPrecedentType(
      final DependentAndPrecedentTypeKey PrecedentAndDependentType)
    throws AppException,InformationalException {
    
    final PrecedentKeyList result = new PrecedentKeyList();
    
    searchDistinctPrecedentsByDependentAndPrecedentType$da.execute(
      /*transactionContext**/null, PrecedentAndDependentType,
      (ReadmultiOperation<PrecedentKey>) new StandardReadmultiOperation<PrecedentKey>(
          0, result.dtls, false),
      /*searchPrecedentRetries**/false);
    
    return result;
  }
  
   /**
   * Search distinct precedent dependencies matching the precedent change items
   * grouped by the precedent change set ID.
   * <p>
   * Searches the dependency table for all distinct precedents that have changes
   * in the precedent change items table. Group by change set. Note that there
   * might not be any results if the change set was empty.
   * 
   * @param PrecedentAndDependentType the key data.
   * @param rmop The <code>ReadmultiOperation</code> used to iterate through each
   * search result.
   * @throws AppException if an application exception occurs.
   * @throws InformationalException if an informational exception occurs.
   */
  private static final DataAccess
  searchDistinctPrecedentsByDependentAndPrecedentChangeSet$da = DataAccessFactory.newInstance(
      
    new DatabaseMetaData(
      PrecedentKey.class, PrecedentChangeSetAndDependentKey.class, DataAccess.kNoArg2Class,
      "nsmulti", "Dependency", "searchDistinctPrecedentsByDependentAndPrecedentChangeSet", false,
      "SELECT DISTINCT Dependency.precedentType," +
      "                   Dependency.precedentID" +
      "   INTO   :precedentType, :precedentID" +
      "   FROM   Dependency" +
      "          INNER JOIN PrecedentChangeItem" +
      "            ON PrecedentChangeItem.precedentType = Dependency.precedentType" +
      "               AND PrecedentChangeItem.precedentID = Dependency.precedentID" +
      "   WHERE  Dependency.dependentType = :dependentType" +
      "          AND Dependency.dependentID = :dependentID" +
      "          AND PrecedentChangeItem.precedentChangeSetID = :precedentChangeSetID" +
      "   ORDER  BY precedentType," +
      "             precedentID " 
      ));

  @Override
  public void searchDistinctPrecedentsByDependentAndPrecedentChangeSet(
    final PrecedentChangeSetAndDependentKey PrecedentAndDependentType,
    final ReadmultiOperation<PrecedentKey> rmop)
    throws AppException,InformationalException {    
    // Only precedents that appear as items of the given change set are returned. The key carries
    // no precedent type, so no type filter applies. An empty change set gives no rows.
    searchDistinctPrecedentsByDependentAndPrecedentChangeSet$da.execute(
        /*transactionContext**/null, PrecedentAndDependentType,
        rmop,
        /*searchPrecedentRetries**/false);
  }
  
    /**
   * Search distinct precedent dependencies matching the precedent change items
   * grouped by the precedent change set ID.
   * <p>
   * Searches the dependency table for all distinct precedents that have changes
   * in the precedent change items table. Group by change set. Note that there
   * might not be any results if the change set was empty.
   * 
   * @param PrecedentAndDependentType the key data.
   * 
   * @return a <code>PrecedentKeyList</code> containing the results of the read
   * 
   * @throws AppException if an application exception occurs.
   * @throws InformationalException if an informational exception occurs.
   */
  @Override
  public PrecedentKeyList
    searchDistinctPrecedentsByDependentAndPrecedentChangeSet(
        final PrecedentChangeSetAndDependentKey PrecedentAndDependentType)
    throws AppException,InformationalException {
    
    final PrecedentKeyList result = new PrecedentKeyList();
    
    searchDistinctPrecedentsByDependentAndPrecedentChangeSet$da.execute(
        /*transactionContext**/null, PrecedentAndDependentType,
      (ReadmultiOperation<PrecedentKey>) new StandardReadmultiOperation<PrecedentKey>(
          0, result.dtls, false),
      /*searchPrecedentRetries**/false);

    return result;
  } 
  
 //data access for searchDistinctDependentsByPrecedentChangeSetDependentTypeIsNull
   /**
   * Search distinct dependent dependencies matched with the precedent change
   * items grouped by the precedent change set ID and dependent type.
   * <p>
   * Searches the Dependency table for all distinct dependents with the precedent
   * changes in the PrecedentChangeItem table in the change set. Group by
   * the dependent ID and type. Note that there might not be any results if
   * the change set was empty.
   */
  
  private static final String searchDistinctDependentsByPrecedentChangeSetDependentTypeIsNull$SQLString =
    
    "SELECT DISTINCT Dependency.dependentType, Dependency.dependentID INTO :dependentType, :dependentID FROM Dependency INNER JOIN PrecedentChangeItem ON Dependency.precedentType=PrecedentChangeItem.precedentType AND Dependency.precedentID=PrecedentChangeItem.precedentID WHERE PrecedentChangeItem.precedentChangeSetID=:precedentChangeSetID ORDER BY dependentType, dependentID";
  
  /**
   * Data access object
   */
  private static final DataAccess searchDistinctDependentsByPrecedentChangeSetDependentTypeIsNull$da = DataAccessFactory.newInstance(
    
    new DatabaseMetaData(
      
      DependentKey.class, PrecedentChangeSetAndDependentTypeKey.class, DataAccess.kNoArg2Class, "nsmulti", "Dependency", "searchDistinctDependentsByPrecedentChangeSetDependentTypeIsNull", false, searchDistinctDependentsByPrecedentChangeSetDependentTypeIsNull$SQLString));

  /**
   * Search method
   *
   * @param PrecedentChangeSetAndDependentTypeKey Key
   * @param rmop Read Multi Option for results
   *
   * @throws AppException
   * @throws InformationalException
   */
  @Override
  public void searchDistinctDependentsByPrecedentChangeSetDependentTypeIsNull(
    final PrecedentChangeSetAndDependentTypeKey PrecedentChangeSetAndDependentTypeKey,
    final ReadmultiOperation<DependentKey> rmop)
  throws AppException, InformationalException {
    
    // Selects both dependentType and dependentID with no filter on type. Any dependentType set in
    // the key is not used by this query, and an empty change set gives no rows.
    searchDistinctDependentsByPrecedentChangeSetDependentTypeIsNull$da.execute(
      /*transactionContext**/null, PrecedentChangeSetAndDependentTypeKey,
      rmop,
      /*searchPrecedentRetries**/false);
    
  }
  
  /**
   * Search method
   *
   * @param key Key
   *
   * @return the matching dependents
   *
   * @throws AppException
   * @throws InformationalException
   */
  @Override
  public DependentKeyList
    searchDistinctDependentsByPrecedentChangeSetDependentTypeIsNull(
        final PrecedentChangeSetAndDependentTypeKey key)
    throws AppException, InformationalException {
    
    final norvora.dependency.struct.DependentKeyList result = new DependentKeyList();
    
    searchDistinctDependentsByPrecedentChangeSetDependentTypeIsNull$da.execute(
      /*transactionContext**/null, key,
      (ReadmultiOperation<DependentKey>) new StandardReadmultiOperation<DependentKey>(0,
          result.dtls, false),
          /*searchPrecedentRetries**/false);
    
    return result;
  }
  
  //data access for searchDistinctDependentsByPrecedentChangeSetDependentTypeIsNotNull
   /**
   * Search distinct dependents of the given dependent type matched with the
   * precedent change items of the precedent change set.
   * <p>
   * Searches the Dependency table for all distinct dependents with the precedent
   * changes in the PrecedentChangeItem table in the change set. Note that there
   * might not be any results if the change set was empty.
   */
  
  private static final String searchDistinctDependentsByPrecedentChangeSetDependentTypeIsNotNull$SQLString = 
    "SELECT DISTINCT Dependency.dependentID INTO :dependentID  FROM Dependency, PrecedentChangeItem, PrecedentChangeSet WHERE Dependency.precedentType= PrecedentChangeItem.precedentType AND Dependency.precedentID= PrecedentChangeItem.precedentID AND PrecedentChangeItem.precedentChangeSetID = PrecedentChangeSet.precedentChangeSetID AND PrecedentChangeItem.precedentChangeSetID= :precedentChangeSetID AND Dependency.dependentType= :dependentType  ORDER BY dependentID;";
  
  /**
   * Data access object
   */
  private static final DataAccess
    searchDistinctDependentsByPrecedentChangeSetDependentTypeIsNotNull$da = DataAccessFactory.newInstance(
    
    new DatabaseMetaData(
      
      DependentKey.class, PrecedentChangeSetAndDependentTypeKey.class, DataAccess.kNoArg2Class, "nsmulti", "Dependency", "searchDistinctDependentsByPrecedentChangeSetDependentTypeIsNotNull", false, searchDistinctDependentsByPrecedentChangeSetDependentTypeIsNotNull$SQLString));

  /**
   * Search method
   *
   * @param PrecedentChangeSetAndDependentTypeKey Key
   * @param rmop Read Multi Option for results
   *
   * @throws AppException
   * @throws InformationalException
   */
  @Override
  public void
    searchDistinctDependentsByPrecedentChangeSetDependentTypeIsNotNull(
    final PrecedentChangeSetAndDependentTypeKey PrecedentChangeSetAndDependentTypeKey,
    final ReadmultiOperation<DependentKey> rmop)
  throws AppException, InformationalException {
    
    // Only dependentID is selected, so the dependentType of each returned DependentKey is not
    // filled in by this query; callers take the type from the key. The join also goes through
    // PrecedentChangeSet, which the IsNull query does not. Items whose change set has no
    // PrecedentChangeSet row therefore give no results here. A null dependentType in the key
    // matches no rows, because the test is a plain equality.
    searchDistinctDependentsByPrecedentChangeSetDependentTypeIsNotNull$da.execute(
      /*transactionContext**/null, PrecedentChangeSetAndDependentTypeKey,
      rmop,
      /*searchPrecedentRetries**/false);
    
  }
  
  /**
   * Search method
   *
   * @param key Key
   *
   * @return the matching dependents
   *
   * @throws AppException
   * @throws InformationalException
   */
  @Override
  public DependentKeyList
    searchDistinctDependentsByPrecedentChangeSetDependentTypeIsNotNull(
        final PrecedentChangeSetAndDependentTypeKey key)
    throws AppException, InformationalException {
    
    final norvora.dependency.struct.DependentKeyList result = new DependentKeyList();
    
    searchDistinctDependentsByPrecedentChangeSetDependentTypeIsNotNull$da.execute(
      /*transactionContext**/null, key,
      (ReadmultiOperation<DependentKey>) new StandardReadmultiOperation<DependentKey>(0,
          result.dtls, false),
          /*searchPrecedentRetries**/false);
    
    return result;
  }
  
    /**
   * count distinct dependent dependencies matched with the precedent change
   * items of the precedent change set.
   * <p>
   * count the Dependency table for all distinct dependents with the precedent
   * changes in the PrecedentChangeItem table in the change set. Note that
   * there might not be any results if the change set was empty.
   */

  private static final String
      countDistinctDependentsByPrecedentChangeSetDependentTypeIsNull$SQLString =

          "SELECT COUNT (DISTINCT Dependency.dependentID) INTO :count FROM Dependency INNER JOIN PrecedentChangeItem ON Dependency.precedentType=PrecedentChangeItem.precedentType AND Dependency.precedentID=PrecedentChangeItem.precedentID WHERE PrecedentChangeItem.precedentChangeSetID=:precedentChangeSetID";

  /**
   * Data access object for the countDistinctDependentsByPrecedentChangeSetDependentTypeIsNull method.
   */
  private static final DataAccess
      countDistinctDependentsByPrecedentChangeSetDependentTypeIsNull$da = DataAccessFactory.newInstance(
          new DatabaseMetaData(
              DependentCount.class, PrecedentChangeSetAndDependentTypeKey.class,
              DataAccess.kNoArg2Class, "ns",
              "Dependency", "countDistinctDependentsByPrecedentChangeSetDependentTypeIsNull",
              false, countDistinctDependentsByPrecedentChangeSetDependentTypeIsNull$SQLString));

    @Override
    public DependentCount countDistinctDependentsByPrecedentChangeSetDependentTypeIsNull(
      final PrecedentChangeSetAndDependentTypeKey key)
    throws AppException, InformationalException {
  
    // COUNT always returns one row, holding 0 when nothing matches, so an empty change set gives a
    // count of 0 rather than no result. Only dependentID is counted, across all dependent types.
    // Two dependents of different types that share ID 5 add 1, while the search for the same
    // change set returns 2 rows.
    final DependentCount result = countDistinctDependentsByPrecedentChangeSetDependentTypeIsNull$da.
        <PrecedentChangeSetAndDependentTypeKey, DependentCount>
        execute(null, key);
    return result;
  
  }
  
    /**
   * count distinct dependent dependencies of the given dependent type matched
   * with the precedent change items of the precedent change set.
   * <p>
   * count the Dependency table for all distinct dependents with the precedent
   * changes in the PrecedentChangeItem table in the change set. Note that
   * there might not be any results if the change set was empty.
   */

  private static final String
      countDistinctDependentsByPrecedentChangeSetDependentTypeIsNotNull$SQLString =

          "SELECT COUNT (DISTINCT Dependency.dependentID) INTO :count FROM Dependency,PrecedentChangeItem,PrecedentChangeSet WHERE Dependency.precedentType=PrecedentChangeItem.precedentType AND Dependency.precedentID=PrecedentChangeItem.precedentID AND PrecedentChangeItem.precedentChangeSetID=PrecedentChangeSet.precedentChangeSetID AND PrecedentChangeItem.precedentChangeSetID=:precedentChangeSetID AND Dependency.dependentType=:dependentType";

  /**
   * Data access object for the countDistinctDependentsByPrecedentChangeSetDependentTypeIsNotNull method.
   */
  private static final DataAccess
      countDistinctDependentsByPrecedentChangeSetDependentTypeIsNotNull$da = DataAccessFactory.newInstance(
          new DatabaseMetaData(
              DependentCount.class, PrecedentChangeSetAndDependentTypeKey.class,
              DataAccess.kNoArg2Class, "ns",
              "Dependency", "countDistinctDependentsByPrecedentChangeSetDependentTypeIsNotNull",
              false, countDistinctDependentsByPrecedentChangeSetDependentTypeIsNotNull$SQLString));

    @Override
    public DependentCount countDistinctDependentsByPrecedentChangeSetDependentTypeIsNotNull(
      final PrecedentChangeSetAndDependentTypeKey key)
    throws AppException, InformationalException {
  
    // Counts distinct dependentID values within the key's dependentType, through the same
    // PrecedentChangeSet join as the matching search. A null dependentType in the key gives a
    // count of 0.
    final DependentCount result = countDistinctDependentsByPrecedentChangeSetDependentTypeIsNotNull$da.
        <PrecedentChangeSetAndDependentTypeKey, DependentCount>
        execute(null, key);
    return result;
  
  }
  
  /**
   * Data access object reading all of the dependents associated with a
   * particular precedent.
   */

  private static final DataAccess
      searchDistinctDependentsByPrecedentAndDependentTypeIsNull$da = DataAccessFactory.newInstance(
          new DatabaseMetaData(
              
              DependentKey.class, PrecedentAndDependentTypeKey.class, DataAccess.kNoArg2Class,
              "nsmulti", "Dependency", "searchDistinctDependentsByPrecedentAndDependentTypeIsNull",
              false,
              
              "SELECT DISTINCT dependentType,dependentID INTO :dependentType,:dependentID FROM Dependency WHERE precedentType=:precedentType AND precedentID=:precedentID ORDER BY dependentType, dependentID"));

  /**
   * Search method
   * 
   * @param precedentAndDependentTypeKey Key
   * @param rmop Read Multi Option for results
   * 
   * @throws AppException
   * @throws InformationalException
   */
  @Override
  public void searchDistinctDependentsByPrecedentAndDependentTypeIsNull(
      final PrecedentAndDependentTypeKey precedentAndDependentTypeKey,
      final ReadmultiOperation<DependentKey> rmop)
      throws AppException, InformationalException {

    // dependentType in the key is not used. Dependents of every type for the precedent are
    // returned, ordered by dependentType and then dependentID.
    searchDistinctDependentsByPrecedentAndDependentTypeIsNull$da.execute(
        /* transactionContext **/null, precedentAndDependentTypeKey,
        rmop, 
        /* searchPrecedentRetries **/
        false);

  }
  
  /**
   * Search method
   *
   * @param key Key
   *
   * @return the matching dependents
   *
   * @throws AppException
   * @throws InformationalException
   */
  @Override
  public DependentKeyList
    searchDistinctDependentsByPrecedentAndDependentTypeIsNull(
        final PrecedentAndDependentTypeKey key)
    throws AppException, InformationalException {
    
    final norvora.dependency.struct.DependentKeyList result =
      new DependentKeyList();
    
    searchDistinctDependentsByPrecedentAndDependentTypeIsNull$da.execute(
      /*transactionContext**/null,
      key,
      (ReadmultiOperation<DependentKey>) new StandardReadmultiOperation<DependentKey>(
          0, result.dtls, false), /*searchPrecedentRetries**/false);
    
    return result;
  } 
  
  //data access for searchDistinctDependentsByPrecedentAndDependentTypeIsNotNull
  private static final DataAccess
    searchDistinctDependentsByPrecedentAndDependentTypeIsNotNull$da = DataAccessFactory.newInstance(
      
   new DatabaseMetaData(
    DependentKey.class,
    PrecedentAndDependentTypeKey.class,
    DataAccess.kNoArg2Class, "nsmulti", "Dependency", "searchDistinctDependentsByPrecedentAndDependentTypeIsNotNull", false,
    "SELECT dependentID INTO :dependentID FROM Dependency WHERE precedentType=:precedentType AND precedentID=:precedentID AND dependentType=:dependentType ORDER BY dependentID"));

  /**
   * Search method
   *
   * @param precedentAndDependentTypeKey Key
   * @param rmop Read Multi Option for results
   *
   * @throws AppException
   * @throws InformationalException
   */
  @Override
  public void searchDistinctDependentsByPrecedentAndDependentTypeIsNotNull(
      final PrecedentAndDependentTypeKey precedentAndDependentTypeKey,
      final ReadmultiOperation<DependentKey> rmop)
      throws AppException, InformationalException {

    // Only dependentID is selected, so the returned keys carry no dependentType from this query. A
    // null dependentType in the key matches nothing, because the test is a plain equality.
    searchDistinctDependentsByPrecedentAndDependentTypeIsNotNull$da.execute(
        /* transactionContext **/null, precedentAndDependentTypeKey,
        rmop, 
        /* searchPrecedentRetries **/
        false);

  }
  
  /**
   * Search method
   *
   * @param key Key
   *
   * @return the matching dependents
   *
   * @throws AppException
   * @throws InformationalException
   */
  @Override
  public DependentKeyList
    searchDistinctDependentsByPrecedentAndDependentTypeIsNotNull(
        final PrecedentAndDependentTypeKey key)
    throws AppException, InformationalException {
    
    final norvora.dependency.struct.DependentKeyList result =
      new DependentKeyList();
    
    searchDistinctDependentsByPrecedentAndDependentTypeIsNotNull$da.execute(
      /*transactionContext**/null,
      key,
      (ReadmultiOperation<DependentKey>) new StandardReadmultiOperation<DependentKey>(
          0, result.dtls, false), /*searchPrecedentRetries**/false);
    
    return result;
  }
   /**
    * Data access object for
    * searchDistinctPrecedentsByDependentAndPrecedentTypeIsNull.
    */
   private static final DataAccess
     searchDistinctPrecedentsByDependentAndPrecedentTypeIsNull$da = DataAccessFactory.newInstance(
       
    new DatabaseMetaData(
     PrecedentKey.class,
     DependentAndPrecedentTypeKey.class,
     DataAccess.kNoArg2Class, "nsmulti", "Dependency", "searchDistinctPrecedentsByDependentAndPrecedentTypeIsNull", false,
     "SELECT DISTINCT precedentType,precedentID INTO :precedentType,:precedentID FROM DEPENDENCY WHERE dependentType=:dependentType AND dependentID=:dependentID ORDER BY precedentType, precedentID"));
   
   /**
    * search Distinct Precedents By Dependent and Precedent Type Is Null.
    * 
    * @param dependentAndPrecedentTypeKey the key data
    * @param rmop the <code>ReadmultiOperation</code> used to iterate through
    * each search result.
    * @throws AppException if an application exception occurs.
    * @throws InformationalException if an informational exception occurs
    */
   @Override
   public void
     searchDistinctPrecedentsByDependentAndPrecedentTypeIsNull(
      final DependentAndPrecedentTypeKey dependentAndPrecedentTypeKey,
      final ReadmultiOperation<PrecedentKey> rmop)
     throws AppException, InformationalException {
    
    // precedentType in the key is not used. Every precedent of the dependent is returned, ordered
    // by precedentType and then precedentID.
    searchDistinctPrecedentsByDependentAndPrecedentTypeIsNull$da.execute( 
      /*transactionContext**/null, dependentAndPrecedentTypeKey,
      rmop,
      /*searchPrecedentRetries**/false);
   }

   /**
    * search Distinct Precedents By Dependent and Precedent Type Is Null.
    * 
    * @param dependentAndPrecedentTypeKey the key data
    * @return a <code>PrecedentKeyList</code> containing the results of the read
    * @throws AppException if an application exception occurs
    * @throws InformationalException if an informational exception occurs
    */
   @Override
   public PrecedentKeyList
     searchDistinctPrecedentsByDependentAndPrecedentTypeIsNull(
         final DependentAndPrecedentTypeKey dependentAndPrecedentTypeKey)
        
     throws AppException,InformationalException{
    
    final PrecedentKeyList result = new PrecedentKeyList();
    
    searchDistinctPrecedentsByDependentAndPrecedentTypeIsNull$da.execute(
      /*transactionContext**/null, dependentAndPrecedentTypeKey,
      (ReadmultiOperation<PrecedentKey>) new StandardReadmultiOperation<PrecedentKey>(
          0, result.dtls, false),
      /*searchPrecedentRetries**/false);
    
    return result;
  }
   
  /**
   * Data access object for
   * searchDistinctPrecedentsByDependentAndPrecedentTypeIsNotNull.
   */
  private static final DataAccess
    searchDistinctPrecedentsByDependentAndPrecedentTypeIsNotNull$da = DataAccessFactory.newInstance(
      
      new DatabaseMetaData(
        PrecedentKey.class,
        DependentAndPrecedentTypeKey.class,
        DataAccess.kNoArg2Class, "nsmulti", "Dependency", "searchDistinctPrecedentsByDependentAndPrecedentTypeIsNotNull", false,
        "SELECT precedentID INTO :precedentID FROM DEPENDENCY WHERE dependentType=:dependentType AND dependentID=:dependentID AND precedentType=:precedentType ORDER BY precedentID"));
  
  /**
   * search Distinct Precedents By Dependent and Precedent Type Is Not Null.
   * 
   * @param precedentAndDependentType the key data
   * @param rmop the <code>ReadmultiOperation</code> used to iterate through
   * each search result.
   * @throws AppException if an application exception occurs.
   * @throws InformationalException if an informational exception occurs.
   */
  @Override
  public void
    searchDistinctPrecedentsByDependentAndPrecedentTypeIsNotNull(
        final DependentAndPrecedentTypeKey precedentAndDependentType,
        final ReadmultiOperation<PrecedentKey> rmop)
    throws AppException, InformationalException {
    
    // Only precedentID is selected, so the precedentType of each returned PrecedentKey is not set
    // by this query. A null precedentType in the key matches nothing.
    searchDistinctPrecedentsByDependentAndPrecedentTypeIsNotNull$da.execute(
      /*transactionContext**/null, precedentAndDependentType,
      rmop,
      /*searchPrecedentRetries**/false);
  }
  
  
  /**
   * search Distinct Precedents By Dependent and Precedent Type Is Not Null.
   * 
   * @param precedentAndDependentType the key data
   * @return a PrecedentKeyList containing the results of the read
   * @throws AppException if an application exception occurs
   * @throws InformationalException if an informational exception occurs.
   */
  @Override
  public PrecedentKeyList
    searchDistinctPrecedentsByDependentAndPrecedentTypeIsNotNull(
        final DependentAndPrecedentTypeKey precedentAndDependentType)
    throws AppException,InformationalException {
    
    final PrecedentKeyList result = new PrecedentKeyList();
    
    searchDistinctPrecedentsByDependentAndPrecedentTypeIsNotNull$da.execute(
      /*transactionContext**/null, precedentAndDependentType,
      (ReadmultiOperation<PrecedentKey>) new StandardReadmultiOperation<PrecedentKey>(
          0, result.dtls, false),
      /*searchPrecedentRetries**/false);
    
    return result;
  }

   /**
    * count distinct dependent dependencies of the given dependent type matched
    * with the precedent change items of the precedent change set, using the
    * precedent ID hash.
    * <p>
    * count the Dependency table for all distinct dependents with the precedent
    * changes in the PrecedentChangeItem table in the change set. Note that
    * there might not be any results if the change set was empty.
    */

   private static final String
     countDistinctDependentsByPrecedentChangeSetDependentTypeIsNotNullWithHash$SQLString =
      
    "SELECT COUNT (DISTINCT Dependency.dependentID) INTO :count FROM Dependency,PrecedentChangeItem,PrecedentChangeSet WHERE Dependency.precedentType=PrecedentChangeItem.precedentType AND Dependency.precedentIDHash=PrecedentChangeItem.precedentIDHash AND Dependency.precedentID=PrecedentChangeItem.precedentID   AND PrecedentChangeItem.precedentChangeSetID=PrecedentChangeSet.precedentChangeSetID AND PrecedentChangeItem.precedentChangeSetID=:precedentChangeSetID AND Dependency.dependentType=:dependentType";

   /**
    * Data access object for the
    * countDistinctDependentsByPrecedentChangeSetDependentTypeIsNotNullWithHash method.
    */
   private static final DataAccess
     countDistinctDependentsByPrecedentChangeSetDependentTypeIsNotNullWithHash$da = DataAccessFactory.newInstance(
       new DatabaseMetaData(
         DependentCount.class,
         PrecedentChangeSetAndDependentTypeKey.class,
         DataAccess.kNoArg2Class, "ns",
         "Dependency", "countDistinctDependentsByPrecedentChangeSetDependentTypeIsNotNullWithHash",
         false, countDistinctDependentsByPrecedentChangeSetDependentTypeIsNotNullWithHash$SQLString));

   /**
    * count distinct dependent dependencies of the given dependent type matched
    * with the precedent change items of the precedent change set, using the
    * precedent ID hash.
    * 
    * @param key
    * a <code>PrecedentChangeSetAndDependentTypeKey</code> object.
    * @return a count of DependentCount records that match the given search
    * criteria.
    * @throws AppException if an application exception occurs
    * @throws InformationalException if an informational exception occurs.
    */
   @Override
   public DependentCount 
     countDistinctDependentsByPrecedentChangeSetDependentTypeIsNotNullWithHash(
     final PrecedentChangeSetAndDependentTypeKey key)
     throws AppException, InformationalException {
    
    // Rows are matched on precedentIDHash and then on precedentID. The ID comparison is still
    // needed because two different precedent IDs can share a hash. A Dependency or
    // PrecedentChangeItem row with a null precedentIDHash never satisfies the equality, so it is
    // left out of the count until its hash is filled in. A null dependentType in the key also
    // gives 0.
    final DependentCount result = countDistinctDependentsByPrecedentChangeSetDependentTypeIsNotNullWithHash$da.
     <PrecedentChangeSetAndDependentTypeKey, DependentCount>
     execute(null, key);
    return result;
    
   }
   
   /**
    * count distinct dependent dependencies matched with the precedent change
    * items of the precedent change set, using the precedent ID hash.
    * <p>
    * count the Dependency table for all distinct dependents with the precedent
    * changes in the PrecedentChangeItem table in the change set. Note that
    * there might not be any results if the change set was empty.
    */

   private static final String
     countDistinctDependentsByPrecedentChangeSetDependentTypeIsNullWithHash$SQLString =

    "SELECT COUNT (DISTINCT Dependency.dependentID) INTO :count FROM Dependency INNER JOIN PrecedentChangeItem ON Dependency.precedentType=PrecedentChangeItem.precedentType AND Dependency.precedentIDHash=PrecedentChangeItem.precedentIDHash AND Dependency.precedentID=PrecedentChangeItem.precedentID WHERE PrecedentChangeItem.precedentChangeSetID=:precedentChangeSetID";

   /**
    * Data access object for the
    * countDistinctDependentsByPrecedentChangeSetDependentTypeIsNullWithHash method.
    */
   private static final DataAccess
     countDistinctDependentsByPrecedentChangeSetDependentTypeIsNullWithHash$da = DataAccessFactory.newInstance(
        new DatabaseMetaData(
        DependentCount.class,
        PrecedentChangeSetAndDependentTypeKey.class,
        DataAccess.kNoArg2Class, "ns",
        "Dependency", "countDistinctDependentsByPrecedentChangeSetDependentTypeIsNullWithHash",
        false, countDistinctDependentsByPrecedentChangeSetDependentTypeIsNullWithHash$SQLString));

   /**
    * count distinct dependent dependencies matched with the precedent change
    * items of the precedent change set, using the precedent ID hash.
    * 
    * @param key a
    * <code>PrecedentChangeSetAndDependentTypeKey</code> object.
    * 
    * @return a count of DependentCount records that match the given search
    * criteria.
    * @throws AppException if an application exception occurs
    * @throws InformationalException if an informational exception occurs.
    */
   @Override
   public DependentCount
     countDistinctDependentsByPrecedentChangeSetDependentTypeIsNullWithHash(
     final PrecedentChangeSetAndDependentTypeKey key)
     throws AppException, InformationalException {
    
    // Matching uses precedentIDHash and precedentID together, so rows with a null hash on either
    // table are not counted. Only dependentID is counted, across all types. Two dependents of
    // different types that share ID 5 add 1 to the count, yet the matching search returns 2 rows
    // for them. COUNT always yields one row, so an empty change set gives 0.
    final DependentCount result = countDistinctDependentsByPrecedentChangeSetDependentTypeIsNullWithHash$da.
                                  <PrecedentChangeSetAndDependentTypeKey, DependentCount>
                                  execute(null, key);
    return result;
    
   }

   /**
    * Data access object for public read method.
    */

   private static final DataAccess
     searchDistinctDependentsByPrecedentAndDependentTypeIsNotNullWithHash$da = DataAccessFactory.newInstance(
     
    new DatabaseMetaData(
      DependentKey.class,
      PrecedentAndDependentTypeWithHashKey.class,
      DataAccess.kNoArg2Class, "nsmulti", "Dependency",
      "searchDistinctDependentsByPrecedentAndDependentTypeIsNotNullWithHash", false,
      "SELECT dependentID INTO :dependentID FROM Dependency WHERE precedentType=:precedentType AND precedentIDHash=:precedentIDHash AND precedentID=:precedentID AND dependentType=:dependentType ORDER BY dependentID"));

   /**
    * Search method.
    * 
    * @param precedentAndDependentTypeWithHashKey Key
    * @param rmop Read Multi Option for results
    * @throws AppException
    * @throws InformationalException
    */
   @Override
   public void searchDistinctDependentsByPrecedentAndDependentTypeIsNotNullWithHash(
     final PrecedentAndDependentTypeWithHashKey precedentAndDependentTypeWithHashKey,
     final ReadmultiOperation<DependentKey> rmop)
     throws AppException, InformationalException {

     // A Dependency row is returned only when its stored precedentIDHash equals the key's hash and
     // precedentID also matches. The key's hash must therefore be computed the same way as the
     // stored one, or matching rows are missed. Only dependentID is selected, so each returned
     // DependentKey gets no dependentType from this query. A null dependentType in the key matches
     // nothing.
     searchDistinctDependentsByPrecedentAndDependentTypeIsNotNullWithHash$da.execute(
                      /* transactionContext **/null, precedentAndDependentTypeWithHashKey,
                      rmop, 
                      /* searchPrecedentRetries **/false);

   }

   /**
    * Search method.
    * 
    * @param precedentAndDependentTypeWithHashKey Key
    * @return the matching dependents
    * @throws AppException
    * @throws InformationalException
    */
   @Override
   public DependentKeyList
     searchDistinctDependentsByPrecedentAndDependentTypeIsNotNullWithHash(
         final PrecedentAndDependentTypeWithHashKey precedentAndDependentTypeWithHashKey)
     throws AppException, InformationalException {

     final norvora.dependency.struct.DependentKeyList result = new DependentKeyList();

     searchDistinctDependentsByPrecedentAndDependentTypeIsNotNullWithHash$da.execute(
                      /*transactionContext**/null, precedentAndDependentTypeWithHashKey,
                      (ReadmultiOperation<DependentKey>) new StandardReadmultiOperation<DependentKey>( 
                          0, result.dtls, false),
                          /*searchPrecedentRetries**/false);

    return result;
  }

   /**
    * Data access object for public read method.
    */

   private static final DataAccess
     searchDistinctDependentsByPrecedentAndDependentTypeIsNullWithHash$da = DataAccessFactory.newInstance(
     
      new DatabaseMetaData(
         DependentKey.class,
         PrecedentAndDependentTypeWithHashKey.class,
         DataAccess.kNoArg2Class, "nsmulti", "Dependency",
         "searchDistinctDependentsByPrecedentAndDependentTypeIsNullWithHash",
         false,
         "SELECT DISTINCT dependentType,dependentID INTO :dependentType,:dependentID FROM Dependency WHERE precedentType=:precedentType AND precedentIDHash=:precedentIDHash AND precedentID=:precedentID ORDER BY dependentType, dependentID"));

   /**
    * Search method.
    * 
    * @param precedentAndDependentTypeWithHashKey Key
    * @param rmop Read Multi Option for results
    * @throws AppException
    * @throws InformationalException
    */
   @Override
   public void
     searchDistinctDependentsByPrecedentAndDependentTypeIsNullWithHash(
         final PrecedentAndDependentTypeWithHashKey precedentAndDependentTypeWithHashKey,
         final ReadmultiOperation<DependentKey> rmop)
     throws AppException, InformationalException {

     // dependentType in the key is not used, so dependents of every type are returned, ordered by
     // dependentType and then dependentID. Rows with a null precedentIDHash never match the hash
     // equality.
     searchDistinctDependentsByPrecedentAndDependentTypeIsNullWithHash$da.execute(
         /*transactionContext**/null, precedentAndDependentTypeWithHashKey,
         rmop, 
         /*searchPrecedentRetries**/false);
   }

   /**
    * Search method.
    * 
    * @param precedentAndDependentTypeWithHashKey Key
    * @return the matching dependents
    * @throws AppException
    * @throws InformationalException
    */
   @Override
   public DependentKeyList
     searchDistinctDependentsByPrecedentAndDependentTypeIsNullWithHash(
         final PrecedentAndDependentTypeWithHashKey precedentAndDependentTypeWithHashKey)
     throws AppException, InformationalException {

     final norvora.dependency.struct.DependentKeyList result = new DependentKeyList();

     searchDistinctDependentsByPrecedentAndDependentTypeIsNullWithHash$da.execute(
         /*transactionContext**/null, precedentAndDependentTypeWithHashKey,
         (ReadmultiOperation<DependentKey>) new StandardReadmultiOperation<DependentKey>(
             0, result.dtls, false),
             /*searchPrecedentRetries**/false);

    return result;
  }

   /**
    * SQL string for the
    * searchDistinctDependentsByPrecedentChangeSetDependentTypeIsNotNullWithHash
    * read multi method.
    */

   private static final String
     searchDistinctDependentsByPrecedentChangeSetDependentTypeIsNotNullWithHash$SQLString =
      
     "SELECT DISTINCT Dependency.dependentID INTO :dependentID  FROM Dependency, PrecedentChangeItem, PrecedentChangeSet WHERE Dependency.precedentType= PrecedentChangeItem.precedentType AND Dependency.precedentIDHash= PrecedentChangeItem.precedentIDHash AND Dependency.precedentID= PrecedentChangeItem.precedentID AND PrecedentChangeItem.precedentChangeSetID = PrecedentChangeSet.precedentChangeSetID AND PrecedentChangeItem.precedentChangeSetID= :precedentChangeSetID AND Dependency.dependentType= :dependentType ORDER BY dependentID;";
  
   /**
    * Data access object for the
    * searchDistinctDependentsByPrecedentChangeSetDependentTypeIsNotNullWithHash method.
    */
   private static final DataAccess
     searchDistinctDependentsByPrecedentChangeSetDependentTypeIsNotNullWithHash$da = DataAccessFactory.newInstance(
        new DatabaseMetaData(DependentKey.class, PrecedentChangeSetAndDependentTypeKey.class,
            DataAccess.kNoArg2Class, "nsmulti", "Dependency", "searchDistinctDependentsByPrecedentChangeSetDependentTypeIsNotNullWithHash", false,
            searchDistinctDependentsByPrecedentChangeSetDependentTypeIsNotNullWithHash$SQLString));

   /**
    * Search method.
    * 
    * @param precedentChangeSetAndDependentTypeKey
    * PrecedentChangeSetAndDependentTypeKey
    * @param rmop Read Multi Option for results
    * @throws AppException
    * @throws InformationalException
    */
   @Override
   public void
     searchDistinctDependentsByPrecedentChangeSetDependentTypeIsNotNullWithHash(
      final PrecedentChangeSetAndDependentTypeKey precedentChangeSetAndDependentTypeKey,
      final ReadmultiOperation<DependentKey> rmop)
     throws AppException, InformationalException {
    
    // Only dependentID is selected, so the dependentType of each returned DependentKey is not
    // filled in by this query; callers take the type from the key. The join also goes through
    // PrecedentChangeSet, so items of a change set that has no PrecedentChangeSet row give no
    // results. Precedents are matched on both hash and ID, and a null hash on either table
    // excludes the row.
    searchDistinctDependentsByPrecedentChangeSetDependentTypeIsNotNullWithHash$da.execute(
      /*transactionContext**/null, precedentChangeSetAndDependentTypeKey,
      rmop, 
      /*searchPrecedentRetries**/false);
    
   }
   
   /**
    * Search method.
    * 
    * @param precedentChangeSetAndDependentTypeKey
    * PrecedentChangeSetAndDependentTypeKey
    * @return DependentKeyList.
    * @throws AppException
    * @throws InformationalException
    */
   @Override
   public DependentKeyList
     searchDistinctDependentsByPrecedentChangeSetDependentTypeIsNotNullWithHash(
         final PrecedentChangeSetAndDependentTypeKey precedentChangeSetAndDependentTypeKey)
     throws AppException, InformationalException {
    
    final norvora.dependency.struct.DependentKeyList result = new DependentKeyList();
    
    searchDistinctDependentsByPrecedentChangeSetDependentTypeIsNotNullWithHash$da.execute(
      /*transactionContext**/null, precedentChangeSetAndDependentTypeKey, 
      (ReadmultiOperation<DependentKey>) new StandardReadmultiOperation<DependentKey>(0,
          result.dtls, false),
          /*searchPrecedentRetries**/false);
    
    return result;
  }

   /**
    * Search distinct dependent dependencies matched with the precedent change
    * items grouped by the precedent change set ID and dependent type.
    * <p>
    * Searches the Dependency table for all distinct dependents with the
    * precedent changes in the PrecedentChangeItem table in the change set.
    * Group by the dependent ID and type. Note that there might not be any
    * results if the change set was empty.
    */
   private static final String
     searchDistinctDependentsByPrecedentChangeSetDependentTypeIsNullWithHash$SQLString =
      
     "SELECT DISTINCT Dependency.dependentType, Dependency.dependentID INTO :dependentType, :dependentID FROM Dependency INNER JOIN PrecedentChangeItem ON Dependency.precedentType=PrecedentChangeItem.precedentType AND Dependency.precedentIDHash= PrecedentChangeItem.precedentIDHash AND Dependency.precedentID=PrecedentChangeItem.precedentID WHERE PrecedentChangeItem.precedentChangeSetID=:precedentChangeSetID ORDER BY dependentType, dependentID";
  
   /**
    * Data access object.
    */
   private static final DataAccess
     searchDistinctDependentsByPrecedentChangeSetDependentTypeIsNullWithHash$da = DataAccessFactory.newInstance(
    
      new DatabaseMetaData(DependentKey.class, PrecedentChangeSetAndDependentTypeKey.class,
                           DataAccess.kNoArg2Class, "nsmulti", "Dependency",
                           "searchDistinctDependentsByPrecedentChangeSetDependentTypeIsNullWithHash", false,
                           searchDistinctDependentsByPrecedentChangeSetDependentTypeIsNullWithHash$SQLString));

   /**
    * Search method.
    * 
    * @param precedentChangeSetAndDependentTypeKey
    * PrecedentChangeSetAndDependentTypeKey
    * @param rmop Read Multi Option for results
    * @throws AppException
    * @throws InformationalException
    */
   @Override
   public void
     searchDistinctDependentsByPrecedentChangeSetDependentTypeIsNullWithHash(
         final PrecedentChangeSetAndDependentTypeKey precedentChangeSetAndDependentTypeKey,
         final ReadmultiOperation<DependentKey> rmop)
     throws AppException, InformationalException {
    
    // Selects both dependentType and dependentID and applies no type filter, so any dependentType
    // set in the key is ignored. Precedents are matched on hash and ID, and rows with a null
    // precedentIDHash on either table are left out. An empty change set gives no rows.
    searchDistinctDependentsByPrecedentChangeSetDependentTypeIsNullWithHash$da.execute(
     /*transactionContext**/null, precedentChangeSetAndDependentTypeKey,
     rmop, 
     /*searchPrecedentRetries**/false);
    
   }  
   
   /**
    * Search method.
    * 
    * @param precedentChangeSetAndDependentTypeKey
    * PrecedentChangeSetAndDependentTypeKey
    * @return DependentKeyList.
    * @throws AppException
    * @throws InformationalException
    */
   @Override
   public DependentKeyList
     searchDistinctDependentsByPrecedentChangeSetDependentTypeIsNullWithHash(
         final PrecedentChangeSetAndDependentTypeKey precedentChangeSetAndDependentTypeKey)
     throws AppException, InformationalException {
    
    final norvora.dependency.struct.DependentKeyList result = new DependentKeyList();
    
    searchDistinctDependentsByPrecedentChangeSetDependentTypeIsNullWithHash$da.execute(
      /*transactionContext**/null, precedentChangeSetAndDependentTypeKey, 
      (ReadmultiOperation<DependentKey>) new StandardReadmultiOperation<DependentKey>(0,
          result.dtls, false),
          /*searchPrecedentRetries**/false);
    
    return result;
  }
   
   /**
    * SQL string for the
    * searchDistinctPrecedentsByDependentAndPrecedentChangeSetWithHash read multi
    * method.
    */
   private static final String
     searchDistinctPrecedentsByDependentAndPrecedentChangeSetWithHash$SQLString =
      
      "SELECT DISTINCT Dependency.precedentType,                   Dependency.precedentID   INTO   :precedentType, :precedentID   FROM   Dependency          INNER JOIN PrecedentChangeItem            ON PrecedentChangeItem.precedentType = Dependency.precedentType AND PrecedentChangeItem.precedentIDHash = Dependency.precedentIDHash               AND PrecedentChangeItem.precedentID = Dependency.precedentID   WHERE  Dependency.dependentType = :dependentType          AND Dependency.dependentIDHash = :dependentIDHash          AND Dependency.dependentID = :dependentID          AND PrecedentChangeItem.precedentChangeSetID = :precedentChangeSetID   ORDER  BY precedentType,             precedentID ";
  
   /**
   * Data access object for the
   * searchDistinctPrecedentsByDependentAndPrecedentChangeSetWithHash read multi method.
   */
   private static final DataAccess
     searchDistinctPrecedentsByDependentAndPrecedentChangeSetWithHash$da = DataAccessFactory.newInstance(
      
     new DatabaseMetaData(PrecedentKey.class, PrecedentChangeSetAndDependentWithHashKey.class,
                           DataAccess.kNoArg2Class, "nsmulti", "Dependency", 
                           "searchDistinctPrecedentsByDependentAndPrecedentChangeSetWithHash", 
                           false, searchDistinctPrecedentsByDependentAndPrecedentChangeSetWithHash$SQLString));
             
  
  /**
   * search Distinct Precedents By Dependent and Precedent Change Set With 
   * Hash.
   * 
   * @param DependentType the key data.
   * @param rmop the <code>ReadmultiOperation</code> used to iterate through
   * each search result.
   * @throws AppException if an application exception occurs.
   * @throws InformationalException if an informational exception occurs.
   */
  @Override
  public void searchDistinctPrecedentsByDependentAndPrecedentChangeSetWithHash(
    final PrecedentChangeSetAndDependentWithHashKey DependentType,
     final ReadmultiOperation<PrecedentKey> rmop)
    throws AppException, InformationalException {
    
    
   // Both sides are matched by hash and ID. The dependent is matched through dependentIDHash and
   // dependentID from the key. The precedent is matched through precedentIDHash and precedentID
   // between Dependency and PrecedentChangeItem. A null hash on any of these columns excludes the
   // row.
   searchDistinctPrecedentsByDependentAndPrecedentChangeSetWithHash$da.execute(
      /*transactionContext**/null, DependentType, 
      rmop,
      /*searchPrecedentRetries**/false);
  }
  
    /**
   * Search distinct precedent dependencies matching the precedent change items
   * grouped by the precedent change set ID .
   * <p>
   * Searches the dependency table for all distinct precedents that have changes
   * in the precedent change items table. Group by change set. Note that there
   * might not be any results if the change set was empty.
   * 
   * @param precedentChangeSetAndDependentWithHashKey the key data.
   * @see norvora.dependency.intf.Dependency
   * @return a <code>PrecedentKeyList</code> containing the results of the read
   * 
   * @throws AppException if an application exception occurs.
   * @throws InformationalException if an informational exception occurs.
   */
  @Override
  public PrecedentKeyList
   searchDistinctPrecedentsByDependentAndPrecedentChangeSetWithHash(
     final PrecedentChangeSetAndDependentWithHashKey precedentChangeSetAndDependentWithHashKey)
    throws AppException, InformationalException {
    
    final PrecedentKeyList result = new PrecedentKeyList();
    
    searchDistinctPrecedentsByDependentAndPrecedentChangeSetWithHash$da.execute(
      /*transactionContext**/null, precedentChangeSetAndDependentWithHashKey,
      (ReadmultiOperation<PrecedentKey>) new StandardReadmultiOperation<PrecedentKey>(
          0, result.dtls, false),
      /*searchPrecedentRetries**/false);
    
    return result;
  }
  

/**
 * Data access object for public read method.
 */

 private static final DataAccess
  searchDistinctPrecedentsByDependentAndPrecedentTypeIsNotNullWithHash$da = DataAccessFactory.newInstance(
              
   new DatabaseMetaData(
    PrecedentKey.class,
    DependentAndPrecedentTypeWithHashKey.class,
    DataAccess.kNoArg2Class, "nsmulti", "Dependency", "searchDistinctPrecedentsByDependentAndPrecedentTypeIsNotNullWithHash", false, 
    "SELECT precedentID INTO :precedentID FROM DEPENDENCY WHERE dependentType=:dependentType AND dependentIDHash=:dependentIDHash AND dependentID=:dependentID AND precedentType=:precedentType ORDER BY precedentID"));

    /**
     * Search method
     *
     * @param dependentAndPrecedentTypeWithHashKey Key
     * @param rmop Read Multi Option for results
     *
     * @throws AppException
     * @throws InformationalException
     */
    @Override
    public void
      searchDistinctPrecedentsByDependentAndPrecedentTypeIsNotNullWithHash(
          final DependentAndPrecedentTypeWithHashKey dependentAndPrecedentTypeWithHashKey,
          final ReadmultiOperation<PrecedentKey> rmop)
      throws AppException, InformationalException {

      // Only precedentID is selected, so the precedentType of each returned PrecedentKey is not
      // set by this query. The dependent must match on dependentIDHash as well as dependentID. A
      // null precedentType in the key matches nothing.
      searchDistinctPrecedentsByDependentAndPrecedentTypeIsNotNullWithHash$da.execute(
                          /* transactionContext **/null, dependentAndPrecedentTypeWithHashKey,
                          rmop, 
                          /* searchPrecedentRetries **/false);

    }

    /**
     * Search method
     *
     * @param dependentAndPrecedentTypeWithHashKey Key
     *
     * @return the matching precedents
     *
     * @throws AppException
     * @throws InformationalException
     */
    @Override
    public PrecedentKeyList
      searchDistinctPrecedentsByDependentAndPrecedentTypeIsNotNullWithHash(
          final DependentAndPrecedentTypeWithHashKey dependentAndPrecedentTypeWithHashKey)
      throws AppException, InformationalException {

      final PrecedentKeyList result = new PrecedentKeyList();

      searchDistinctPrecedentsByDependentAndPrecedentTypeIsNotNullWithHash$da.execute(
                          /*transactionContext**/null, dependentAndPrecedentTypeWithHashKey,
                          (ReadmultiOperation<PrecedentKey>) new StandardReadmultiOperation<PrecedentKey>(
                          0, result.dtls, false),
                          /*searchPrecedentRetries**/false);

    return result;
  }

    /**
    * Data access object for public read method.
    */

   private static final DataAccess
     searchDistinctPrecedentsByDependentAndPrecedentTypeIsNullWithHash$da = DataAccessFactory.newInstance(

              new DatabaseMetaData(
                 PrecedentKey.class,
                 DependentAndPrecedentTypeWithHashKey.class,
                 DataAccess.kNoArg2Class, "nsmulti", "Dependency",
                 "searchDistinctPrecedentsByDependentAndPrecedentTypeIsNullWithHash",
                 false,
                 "SELECT DISTINCT precedentType,precedentID INTO :precedentType,:precedentID FROM DEPENDENCY WHERE dependentType=:dependentType AND dependentIDHash=:dependentIDHash AND dependentID=:dependentID ORDER BY precedentType, precedentID"));

    /**
     * Search method.
     *
     * @param dependentAndPrecedentTypeWithHashKey Key
     * @param rmop Read Multi Option for results
     * @throws AppException
     * @throws InformationalException
     */
    @Override
    public void
     searchDistinctPrecedentsByDependentAndPrecedentTypeIsNullWithHash(
         final DependentAndPrecedentTypeWithHashKey dependentAndPrecedentTypeWithHashKey,
         final ReadmultiOperation<PrecedentKey> rmop)
     throws AppException, InformationalException {

      // precedentType in the key is not used, so every precedent of the dependent is returned,
      // ordered by type and then ID. Rows with a null dependentIDHash never match.
      searchDistinctPrecedentsByDependentAndPrecedentTypeIsNullWithHash$da.execute(
                          /* transactionContext **/null, dependentAndPrecedentTypeWithHashKey,
                          rmop, 
                          /* searchPrecedentRetries **/false);

    }

    /**
     * Search method.
     *
     * @param dependentAndPrecedentTypeWithHashKey Key
     * @return the matching precedents
     * @throws AppException
     * @throws InformationalException
     */
    @Override
    public PrecedentKeyList
      searchDistinctPrecedentsByDependentAndPrecedentTypeIsNullWithHash(
          final DependentAndPrecedentTypeWithHashKey dependentAndPrecedentTypeWithHashKey)
      throws AppException, InformationalException {

      final PrecedentKeyList result = new PrecedentKeyList();

      searchDistinctPrecedentsByDependentAndPrecedentTypeIsNullWithHash$da.execute(
                           /*transactionContext**/null, dependentAndPrecedentTypeWithHashKey,
                           (ReadmultiOperation<PrecedentKey>) new StandardReadmultiOperation<PrecedentKey>( 
                           0, result.dtls, false),
                           /*searchPrecedentRetries**/false);

    return result;
  }
  
  /**
   * Search method with hash key same as searchByDependent()
   */
   private static final DataAccess searchByDependentWithHash$da = DataAccessFactory.newInstance(

       new DatabaseMetaData(DependencyDtls.class, DependentKeyWithHash.class, DataAccess.kNoArg2Class,
           "readmulti", "Dependency", "searchByDependentWithHash",
           Configuration
               .getBooleanProperty("norvora.audit.audittrail.norvora.dependency.Dependency.searchByDependentWithHash",
               false),
           "precedentType,precedentIDHash,dependencyID", DataAccess.kNoWhereClause));

   @Override
   public void searchByDependentWithHash(final DependentKeyWithHash DependencyDtls,
       final ReadmultiOperation<DependencyDtls> rmop) throws AppException, InformationalException {

     // The order differs from searchByDependent. Within one precedent type, rows follow
     // precedentIDHash rather than precedentID, so precedents of the same type come back in hash
     // order.
     searchByDependentWithHash$da.execute(
         /** transactionContext * */
         null, DependencyDtls, rmop, false);

   }

   @Override
   public DependencyDtlsList searchByDependentWithHash(final DependentKeyWithHash DependencyDtls)
       throws AppException, InformationalException {

     final DependencyDtlsList result = new DependencyDtlsList();
     // Uses Configuration.getReadMultiMax() as the first argument, like searchByDependent, rather
     // than the 0 passed by the distinct searches.
     searchByDependentWithHash$da.execute(
         /** transactionContext * */
         null, DependencyDtls,
         (ReadmultiOperation<DependencyDtls>) new StandardReadmultiOperation<DependencyDtls>(
             Configuration.getReadMultiMax(), result.dtls, false),
         false);

     return result;
  }

  /**
   * Query to modify the hash codes of precedent ID hash and dependent ID hash.
   */
  private static final DataAccess modifyHashCodes$da = DataAccessFactory.newInstance(

      new DatabaseMetaData(DataAccess.kNoResultClass, DependencyKey.class, DependencyHashCodesWrapper.class, "nsmodify",
          "Dependency", "modifyHashCodes",
          Configuration.getBooleanProperty(
              "norvora.audit.audittrail.norvora.dependency.Dependency.modifyHashCodes", false),
          null, false, false));

  /**
   * Modifies the hash codes of a Dependency.
   *
   * @param key
   * the key containing the Dependency ID to update
   * @param hashcodes
   * wrapper class containing the new hash codes
   *
   * @throws AppException
   * @throws InformationalException
   */
  @Override
  public void modifyHashCodes(final DependencyKey key, final DependencyHashCodesWrapper hashcodes)
      throws AppException, InformationalException {

    // The row to update is chosen by key, and the new values come from hashcodes. Once both
    // written hashes are non-zero and non-null, the row no longer appears in
    // searchForBlankHashCodes.
    modifyHashCodes$da.execute(
        /* transactionContext **/null, key, hashcodes);

  }

  /**
   * Returns all the Dependency records which have a zero or null value in
   * the hash codes.
   * <p>
   * One SQL variant per supported database.
   */
  private static final String searchForBlankHashCodes$SQLStringArray[] = {
    "SELECT dependencyID    INTO :dependencyID    FROM Dependency    WHERE        dependentIDHash = 0    OR dependentIDHash IS NULL    OR precedentIDHash = 0    OR precedentIDHash IS NULL;  "

  ,
    "SELECT dependencyID INTO :dependencyID FROM Dependency WHERE dependentIDHash = 0 OR dependentIDHash IS NULL OR precedentIDHash = 0 OR precedentIDHash IS NULL; "

  ,
    "SELECT dependencyID INTO :dependencyID FROM Dependency WHERE dependentIDHash = 0 OR dependentIDHash IS NULL OR precedentIDHash = 0 OR precedentIDHash IS NULL; "

  };
     
  /**
   * SQL string used to execute the
   * searchForBlankHashCodes read multi
   * method.
   */
  private static final String
    searchForBlankHashCodes$SQLString
    = searchForBlankHashCodes$SQLStringArray[
    DataAccessFactory.getIndexOfSQLString()];
  
  
  /**
  * Data access object for the
  * searchForBlankHashCodes read multi method.
  */
  private static final DataAccess
    searchForBlankHashCodes$da = DataAccessFactory.newInstance(

      new DatabaseMetaData(

      DependencyKey.class ,
      DataAccess.kNoArg1Class ,
      DataAccess.kNoArg2Class, "nsmulti", "Dependency", "searchForBlankHashCodes", false, searchForBlankHashCodes$SQLString)         );
  
  
    /**
   * Returns all dependencies with zero or null hash codes.
   * 
   * @param rmop the <code>ReadmultiOperation</code> used to iterate through
   * each search result.
   */
  @Override
  public void searchForBlankHashCodes(
   final ReadmultiOperation<DependencyKey> rmop)
   throws AppException, InformationalException {
    
   // A row is returned when either hash is zero or null. A row with a valid dependentIDHash but a
   // null precedentIDHash is therefore still listed. The zero here is a literal in the SQL,
   // whereas searchForBlankHashCodesInRange and searchForBlankHashCodes2 take it from zeroField.
   // No key is passed, so the whole table is scanned.
   searchForBlankHashCodes$da.execute(
      /*transactionContext**/null, null, 
      rmop,
      /*searchPrecedentRetries**/false);
  } 
  
   /**
   * Returns all dependencies with zero or null hash codes.
   *  
   * @return a <code>DependencyKeyList</code> containing the results of the read
   * 
   * @throws AppException 
   *                      if an application exception occurs.
   * @throws InformationalException 
   *                      if an informational exception occurs.
   */
  @Override
  public DependencyKeyList searchForBlankHashCodes()
    throws AppException, InformationalException {
    
    final DependencyKeyList result = new DependencyKeyList();
    
    // Uses Configuration.getReadMultiMax() as the first argument, unlike the distinct searches,
    // which pass 0.
    searchForBlankHashCodes$da.execute(
      /*transactionContext**/null, null,
      (ReadmultiOperation<DependencyKey>) new StandardReadmultiOperation<DependencyKey>(
          Configuration.getReadMultiMax(), result.dtls, false),
      /*searchPrecedentRetries**/false);
    
    return result;
  } 

  /**
   * Returns all the Dependency records within a range of dependency IDs
   * which have a blank or null value in the hash codes.
   * <p>
   * One SQL variant per supported database.
   */
  private static final String searchForBlankHashCodesInRange$SQLStringArray[] = {
    "SELECT dependencyID    INTO :dependencyID    FROM Dependency    WHERE     dependencyID >= :lowerLimit AND dependencyID <= :upperLimit AND (       dependentIDHash = :zeroField    OR dependentIDHash IS NULL    OR precedentIDHash = :zeroField    OR precedentIDHash IS NULL);  "

  ,
    "SELECT dependencyID INTO :dependencyID FROM Dependency WHERE dependencyID >= :lowerLimit AND dependencyID <= :upperLimit AND ( dependentIDHash = :zeroField OR dependentIDHash IS NULL OR precedentIDHash = :zeroField OR precedentIDHash IS NULL); "

  ,
    "SELECT dependencyID INTO :dependencyID FROM Dependency WHERE dependencyID >= :lowerLimit AND dependencyID <= :upperLimit AND ( dependentIDHash = :zeroField OR dependentIDHash IS NULL OR precedentIDHash = :zeroField OR precedentIDHash IS NULL); "

  };
     
  /**
   * SQL string used to execute the
   * searchForBlankHashCodesInRange read multi
   * method.
   */
  private static final String
    searchForBlankHashCodesInRange$SQLString
    = searchForBlankHashCodesInRange$SQLStringArray[
    DataAccessFactory.getIndexOfSQLString()];
  
  
  /**
  * Data access object for the
  * searchForBlankHashCodesInRange read multi method.
  */
  private static final DataAccess
    searchForBlankHashCodesInRange$da = DataAccessFactory.newInstance(

      new DatabaseMetaData(

      DependencyKey.class ,
      DependencyRangeAndStatusStruct.class ,
      DataAccess.kNoArg2Class, "nsmulti", "Dependency", "searchForBlankHashCodesInRange", false, searchForBlankHashCodesInRange$SQLString)         );
  
  
    /**
   * Returns all the Dependency records within a particular range of
   * dependency IDs which have a blank or null value in the hash codes.
   * 
   * @param rangeAndStatusStruct the key data
   * @param rmop the <code>ReadmultiOperation</code> used to iterate through
   * each search result.
   */
  @Override
  public void searchForBlankHashCodesInRange(
   final DependencyRangeAndStatusStruct rangeAndStatusStruct,
   final ReadmultiOperation<DependencyKey> rmop)
   throws AppException, InformationalException {
	  // Both limits are inclusive. A lowerLimit of 100 and an upperLimit of 199 cover dependency
	  // IDs 100 to 199, which is 100 IDs. If lowerLimit is greater than upperLimit, no row
	  // matches. The four hash tests are bracketed, and AND binds tighter than OR, so the range
	  // applies to every one of them. Without the brackets, rows outside the range with a null
	  // hash would also be returned. The zero compared against comes from zeroField in the struct.
	  // A null zeroField matches nothing through the equality tests, which leaves only the IS NULL
	  // tests.
	  searchForBlankHashCodesInRange$da.execute(
        /*transactionContext**/null, rangeAndStatusStruct,
        rmop,
        /*searchPrecedentRetries**/false);
  } 

  
  /**
   * Returns all the Dependency records within a particular range of
   * dependency IDs which have a blank or null value in the hash codes.
   *  
   * @return a <code>DependencyKeyList</code> containing the results of the read
   * 
   * @param rangeAndStatusStruct the key data
   * 
   * @throws AppException 
   *                      if an application exception occurs.
   * @throws InformationalException 
   *                      if an informational exception occurs.
   */
  @Override
  public DependencyKeyList searchForBlankHashCodesInRange(final DependencyRangeAndStatusStruct rangeAndStatusStruct)
    throws AppException, InformationalException {
    
    final DependencyKeyList result = new DependencyKeyList();
    
    // Uses Configuration.getReadMultiMax() as the first argument. The range and zero value come
    // from rangeAndStatusStruct, as in the ReadmultiOperation form.
    searchForBlankHashCodesInRange$da.execute(
      /*transactionContext**/null, rangeAndStatusStruct,
      (ReadmultiOperation<DependencyKey>) new StandardReadmultiOperation<DependencyKey>(
          Configuration.getReadMultiMax(), result.dtls, false),
      /*searchPrecedentRetries**/false);
    
    return result;
  } 

/**
 * Reads the precedent and dependent data, including their hash codes, of the
 * dependency
 */
private static final DataAccess readDependencyandPrecedentData$da = DataAccessFactory.newInstance(
    
    new DatabaseMetaData(
    DependentAndPrecedentDataWrapper.class,
    DependencyKey.class,
    DataAccess.kNoArg2Class, "nsread", "Dependency", "readDependencyandPrecedentData",
    Configuration.getBooleanProperty("norvora.audit.audittrail.norvora.dependency.Dependency.readDependencyandPrecedentData",
    false), null, false));
    
/**
 * Read the dependent type, dependent ID, 
 * precedent type , precedent ID,dependent Hash and PrecedentHash
 * 
 * @param key the dependencyID to read
 * @param forUpdate whether the record is read for update
 * @return a <code>DependentAndPrecedentDataWrapper</code> containing the results of the read
 * @throws AppException if an application exception occurs
 * @throws InformationalException if an informational exception occurs
 */
@Override
public DependentAndPrecedentDataWrapper readDependencyandPrecedentData(
  final DependencyKey key,
  final boolean forUpdate) 
  throws AppException, InformationalException {
  
  // forUpdate is passed straight to the read, and the record is the one named by the dependencyID
  // in key. No NotFoundIndicator is given.
  final DependentAndPrecedentDataWrapper result =
    readDependencyandPrecedentData$da.<DependencyKey, DependentAndPrecedentDataWrapper>execute(null, key,
        forUpdate);
  return result;
  
}

/**
 * Read the dependent type, dependent ID, 
 * precedent type , precedent ID,dependent Hash and PrecedentHash
 * 
 * @param nfIndicator indicator used to return boolean output parameter which indicates whether the record was found or not 
 * @param key the dependencyID to read
 * @param forUpdate whether the record is read for update
 * @return a <code>DependentAndPrecedentDataWrapper</code> containing the results of the read
 * @throws AppException if an application exception occurs
 * @throws InformationalException if an informational exception occurs
 */
@Override
public DependentAndPrecedentDataWrapper readDependencyandPrecedentData(
  final NotFoundIndicator nfIndicator,
  final DependencyKey key,
  final boolean forUpdate) 
  throws AppException, InformationalException {
  
  // nfIndicator is handed to the read so the caller can test it for a missing record before using
  // the result.
  final DependentAndPrecedentDataWrapper result =
    readDependencyandPrecedentData$da.<DependencyKey, DependentAndPrecedentDataWrapper>execute(nfIndicator, key,
        forUpdate);
  return result;
  
}

/**
 * Read the dependent type, dependent ID, 
 * precedent type , precedent ID,dependent Hash and PrecedentHash
 * 
 * @param key the key data to read 
 * @return a <code>DependentAndPrecedentDataWrapper</code> containing the results of the read
 * @throws AppException if an application exception occurs
 * @throws InformationalException if an informational exception occurs
 */
@Override
public DependentAndPrecedentDataWrapper readDependencyandPrecedentData(
  final DependencyKey key) 
  throws AppException, InformationalException {
  
  // Reads with forUpdate false, the same as the three-argument form called with false. No
  // NotFoundIndicator is passed.
  final DependentAndPrecedentDataWrapper result =
    readDependencyandPrecedentData$da.<DependencyKey, DependentAndPrecedentDataWrapper>execute(null, key,
        false);
  return result;
  
}

/**
 * Read the dependent type, dependent ID, 
 * precedent type , precedent ID,dependent Hash and PrecedentHash
 * 
 * @param nfIndicator indicator used to return boolean output parameter which indicates whether the record was found or not 
 * @param key the key data to read 
 * @return a <code>DependentAndPrecedentDataWrapper</code> containing the results of the read
 * @throws AppException if an application exception occurs
 * @throws InformationalException if an informational exception occurs
 */
@Override
public DependentAndPrecedentDataWrapper readDependencyandPrecedentData(
  final NotFoundIndicator nfIndicator,
  final DependencyKey key) 
  throws AppException, InformationalException {
  
  // The same as the forUpdate overload called with false, with the not-found result reported
  // through nfIndicator.
  final DependentAndPrecedentDataWrapper result =
    readDependencyandPrecedentData$da.<DependencyKey, DependentAndPrecedentDataWrapper>execute(nfIndicator, key,
        false);
  return result;
  
}

/**
 * Query to remove all dependencies of a dependent by dependent type,
 * dependent hash code and dependent ID.
 */
private static final DataAccess removeByDependentWithHash$da = DataAccessFactory.newInstance(

    new DatabaseMetaData(DataAccess.kNoResultClass, DependentKeyWithHash.class, DataAccess.kNoArg2Class, "nsremove",
        "Dependency", "removeByDependentWithHash",
        Configuration
            .getBooleanProperty("norvora.audit.audittrail.norvora.dependency.Dependency.removeByDependentWithHash",
            false),
        null, false));

/**
 * Remove a dependency by dependent key
 *
 * @param key
 * the dependent key that is based on hash values.
 *
 * @throws AppException
 * @throws InformationalException
 */
@Override
public void removeByDependentWithHash(final DependentKeyWithHash key) throws AppException, InformationalException {

  removeByDependentWithHash$da.execute(
      /** transactionContext * */
      null, key);
}

  /**
   * Returns all the Dependency records whose hash codes equal the given zero
   * value or are null.
   * <p>
   * One SQL variant per supported database.
   */
  private static final String searchForBlankHashCodes2$SQLStringArray[] = {
    "SELECT dependencyID    INTO :dependencyID    FROM Dependency    WHERE        dependentIDHash = :zeroField    OR dependentIDHash IS NULL    OR precedentIDHash = :zeroField    OR precedentIDHash IS NULL;  "

  ,
    "SELECT dependencyID INTO :dependencyID FROM Dependency WHERE dependentIDHash = :zeroField OR dependentIDHash IS NULL OR precedentIDHash = :zeroField OR precedentIDHash IS NULL; "

  ,
    "SELECT dependencyID INTO :dependencyID FROM Dependency WHERE dependentIDHash = :zeroField OR dependentIDHash IS NULL OR precedentIDHash = :zeroField OR precedentIDHash IS NULL; "

  };
     
  /**
   * SQL string used to execute the
   * searchForBlankHashCodes2 read multi
   * method.
   */
  private static final String
    searchForBlankHashCodes2$SQLString
    = searchForBlankHashCodes2$SQLStringArray[
    DataAccessFactory.getIndexOfSQLString()];
  
  
  /**
  * Data access object for the
  * searchForBlankHashCodes2 read multi method.
  */
  private static final DataAccess
    searchForBlankHashCodes2$da = DataAccessFactory.newInstance(

      new DatabaseMetaData(

      DependencyKey.class ,
      DependencyRangeAndStatusStruct.class ,
      DataAccess.kNoArg2Class, "nsmulti", "Dependency", "searchForBlankHashCodes2", false, searchForBlankHashCodes2$SQLString)         );
  
  
    /**
   * Returns all dependencies whose hash codes equal the given zero value or
   * are null.
   * 
   * @param status the key data
   * @param rmop the <code>ReadmultiOperation</code> used to iterate through
   * each search result.
   */
  @Override
  public void searchForBlankHashCodes2(
   final DependencyRangeAndStatusStruct status,
   final ReadmultiOperation<DependencyKey> rmop)
   throws AppException, InformationalException {
    
   // Only zeroField of the struct appears in this query. lowerLimit and upperLimit are not used,
   // so the whole Dependency table is searched whatever range they hold.
   searchForBlankHashCodes2$da.execute(
      /*transactionContext**/null, status, 
      rmop,
      /*searchPrecedentRetries**/false);
  } 

  
  /**
   * Returns all dependencies whose hash codes equal the given zero value or
   * are null.
   *  
   * @return a <code>DependencyKeyList</code> containing the results of the read
   * 
   * @param status the key data
   * 
   * @throws AppException 
   *                      if an application exception occurs.
   * @throws InformationalException 
   *                      if an informational exception occurs.
   */
  @Override
  public DependencyKeyList searchForBlankHashCodes2(final DependencyRangeAndStatusStruct status)
    throws AppException, InformationalException {
    
    final DependencyKeyList result = new DependencyKeyList();
    
    // Only zeroField of status is used by the query, as in the ReadmultiOperation form. The first
    // argument is Configuration.getReadMultiMax().
    searchForBlankHashCodes2$da.execute(
      /*transactionContext**/null, status,
      (ReadmultiOperation<DependencyKey>) new StandardReadmultiOperation<DependencyKey>(
              Configuration.getReadMultiMax(), result.dtls, false),
      /*searchPrecedentRetries**/false);
    
    return result;
  } 
}
