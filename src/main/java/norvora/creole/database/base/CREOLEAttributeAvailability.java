package norvora.creole.database.base;

import norvora.creole.database.struct.CREOLEAttributeAvailabilityDtls;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

/**
 * Data access class for accessing records in the
 * CREOLEAttributeAvailability table.
 *
 */
public abstract class CREOLEAttributeAvailability implements norvora.creole.database.intf.CREOLEAttributeAvailability {

  /**
   * Each operation has its own DataAccess, built once when the class loads. The audit flag is read
   * from configuration at that moment and defaults to false, so changing the property later has no
   * effect on a class that is already loaded.
   */
  private static final norvora.util.dataaccess.DataAccess insert$da = norvora.util.dataaccess.DataAccessFactory.newInstance(
    new norvora.util.dataaccess.DatabaseMetaData(
      norvora.util.dataaccess.DataAccess.kNoResultClass,
      norvora.creole.database.struct.CREOLEAttributeAvailabilityDtls.class,
      norvora.util.dataaccess.DataAccess.kNoArg2Class,
      "insert",
      "CREOLEAttributeAvailability",
      "insert",
      norvora.util.resources.Configuration.getBooleanProperty(
        "norvora.audit.audittrail.norvora.creole.database.CREOLEAttributeAvailability.insert",
        false), 
        null,
        false,
        false));

  /**
   * Method for inserting a new CREOLEAttributeAvailability record
   *
   * @param details
   * The CREOLEAttributeAvailability entity’s details
   *
   * @throws AppException
   * Generic exception thrown by the application
   *
   * @throws InformationalException
   * Generic exception thrown to provide information back to the user
   */
  @Override
  public void insert(norvora.creole.database.struct.CREOLEAttributeAvailabilityDtls details)
    throws AppException, InformationalException {

    // Null is passed in the position where the read methods accept a NotFoundIndicator.
    insert$da.execute(null, details);
  }

  private static final norvora.util.dataaccess.DataAccess read$da = norvora.util.dataaccess.DataAccessFactory.newInstance(
    new norvora.util.dataaccess.DatabaseMetaData(
      norvora.creole.database.struct.CREOLEAttributeAvailabilityDtls.class,
      norvora.creole.database.struct.CREOLEAttributeAvailabilityKey.class,
      norvora.util.dataaccess.DataAccess.kNoArg2Class,
      "read",
      "CREOLEAttributeAvailability",
      "read",
      norvora.util.resources.Configuration.getBooleanProperty(
        "norvora.audit.audittrail.norvora.creole.database.CREOLEAttributeAvailability.read",
        false), 
        null,
        false));
  
  /**
   * forUpdate is passed straight through with no NotFoundIndicator.
   */
  @Override
  public norvora.creole.database.struct.CREOLEAttributeAvailabilityDtls read(
    norvora.creole.database.struct.CREOLEAttributeAvailabilityKey key,
    boolean forUpdate)
    throws AppException, InformationalException {

    CREOLEAttributeAvailabilityDtls result =  (CREOLEAttributeAvailabilityDtls)read$da.execute(
        null, key, forUpdate);

    return result;
  }

  /**
   * The caller's NotFoundIndicator is passed through in place of the null used by the overloads
   * that take no indicator.
   */
  @Override
  @SuppressWarnings("cast")
  public norvora.creole.database.struct.CREOLEAttributeAvailabilityDtls read(
    norvora.util.type.NotFoundIndicator nfIndicator,
    norvora.creole.database.struct.CREOLEAttributeAvailabilityKey key,
    boolean forUpdate)
    throws AppException, InformationalException {

    CREOLEAttributeAvailabilityDtls result =  (CREOLEAttributeAvailabilityDtls)read$da.execute(
        nfIndicator, key, forUpdate);

    return result;
  }

  /**
   * Overloads without a forUpdate parameter always pass false.
   */
  @Override
  @SuppressWarnings("cast")
  public norvora.creole.database.struct.CREOLEAttributeAvailabilityDtls read(
    norvora.creole.database.struct.CREOLEAttributeAvailabilityKey key)
    throws AppException, InformationalException {

    CREOLEAttributeAvailabilityDtls result =  (CREOLEAttributeAvailabilityDtls)read$da.execute(
        null, key, false);

    return result;
  }

  @Override
  @SuppressWarnings("cast")
  public norvora.creole.database.struct.CREOLEAttributeAvailabilityDtls read(
    norvora.util.type.NotFoundIndicator nfIndicator,
    norvora.creole.database.struct.CREOLEAttributeAvailabilityKey key)
    throws AppException, InformationalException {

    CREOLEAttributeAvailabilityDtls result =  (CREOLEAttributeAvailabilityDtls)read$da.execute(
        nfIndicator, key, false);

    return result;
  }

  private static final norvora.util.dataaccess.DataAccess remove$da = norvora.util.dataaccess.DataAccessFactory.newInstance(
    new norvora.util.dataaccess.DatabaseMetaData(
      norvora.util.dataaccess.DataAccess.kNoResultClass,
      norvora.creole.database.struct.CREOLEAttributeAvailabilityKey.class,
      norvora.util.dataaccess.DataAccess.kNoArg2Class,
      "remove",
      "CREOLEAttributeAvailability",
      "remove",
      norvora.util.resources.Configuration.getBooleanProperty(
        "norvora.audit.audittrail.norvora.creole.database.CREOLEAttributeAvailability.remove",
        false), 
        null,
        false));
  
  @Override
  public void remove(
    norvora.creole.database.struct.CREOLEAttributeAvailabilityKey key)
    throws AppException, InformationalException {

    // Removal is by primary key struct with no NotFoundIndicator.
    remove$da.execute(null, key);
  }

  /**
   *
   * Search the Rule Attribute Availability table by RuleClassID. This will
   * return a list of all rule class and rule attribute pairs created for the
   * provided RuleClassID.
   *
   * @param searchByRuleClassIDKey The RuleClassID used to return records
   *
   * @param rmop Read Multiple Operation class to return cursor
   *
   * @throws AppException Generic exception thrown by the application
   *
   * @throws InformationalException Generic exception thrown to provide
   * information back to the user
   */
  @Override
  public void searchByRuleClassID(
    final norvora.creole.database.struct.SearchByRuleClassIDKey searchByRuleClassIDKey,
    final norvora.util.dataaccess.ReadmultiOperation<norvora.creole.database.struct.CREOLEAttributeAvailabilityDtls> rmop)
    throws AppException, InformationalException {

    // Rows are handed to the caller's rmop instead of being collected here.
    searchByRuleClassID$da.execute(null, searchByRuleClassIDKey, rmop, false);
  }

  /**
   *
   * Search the Rule Attribute Availability table by RuleClassID. This will
   * return a list of all rule class and rule attribute pairs created for the
   * provided RuleClassID.
   *
   * @param searchByRuleClassIDKey The RuleClassID used to return records
   *
   * @return norvora.creole.database.struct.CREOLEAttributeAvailabilityDtlsList
   * This is a list of results which fit the given query criteria.
   *
   * @throws AppException Generic exception thrown by the application
   *
   * @throws InformationalException Generic exception thrown to provide
   * information back to the user
   */
  @Override
  public norvora.creole.database.struct.CREOLEAttributeAvailabilityDtlsList searchByRuleClassID(
    final norvora.creole.database.struct.SearchByRuleClassIDKey searchByRuleClassIDKey)
    throws AppException, InformationalException {

    final norvora.creole.database.struct.CREOLEAttributeAvailabilityDtlsList result = new norvora.creole.database.struct.CREOLEAttributeAvailabilityDtlsList();

    // The list variant wraps result.dtls in a StandardReadmultiOperation, so rows go into the list
    // this method returns rather than into a caller-supplied operation.
    searchByRuleClassID$da.execute(null, searchByRuleClassIDKey,
      new norvora.util.dataaccess.StandardReadmultiOperation<norvora.creole.database.struct.CREOLEAttributeAvailabilityDtls>(
        0, result.dtls, false), false);

    return result;
  }

  /**
   * This field is declared after the methods that use it. That works because static fields are
   * initialized when the class loads, before any instance method can run. No extra order or where
   * clause is added to this search.
   */
  private static final norvora.util.dataaccess.DataAccess searchByRuleClassID$da = norvora.util.dataaccess.DataAccessFactory.newInstance(
    new norvora.util.dataaccess.DatabaseMetaData(
      norvora.creole.database.struct.CREOLEAttributeAvailabilityDtls.class,
      norvora.creole.database.struct.SearchByRuleClassIDKey.class,
      norvora.util.dataaccess.DataAccess.kNoArg2Class,
      "readmulti",
      "CREOLEAttributeAvailability",
      "searchByRuleClassID",
      norvora.util.resources.Configuration.getBooleanProperty(
        "norvora.audit.audittrail.norvora.creole.database.CREOLEAttributeAvailability.searchByRuleClassID",
        false), 
        norvora.util.dataaccess.DataAccess.kNoOrderClause,
        norvora.util.dataaccess.DataAccess.kNoWhereClause));

  /**
   *
   * Search the Rule Attribute Availability table by the AvailableRuleAttributeID.
   * This will return a list of all rule class record
   * created for the provided AvailableRuleAttributeID.
   *
   * @param searchByAvailableRuleAttributeIDKey The AvailableRuleAttributeID used to return records
   *
   * @param rmop Read Multiple Operation class to return cursor
   *
   * @throws AppException Generic exception thrown by the application
   *
   * @throws InformationalException Generic exception thrown to provide
   * information back to the user
   */
  @Override
  public void searchByAvailableRuleAttributeID(
    final norvora.creole.database.struct.SearchByAvailableRuleAttributeIDKey searchByAvailableRuleAttributeIDKey,
    final norvora.util.dataaccess.ReadmultiOperation<norvora.creole.database.struct.CREOLEAttributeAvailabilityDtls> rmop)
    throws AppException, InformationalException {

    // Rows are handed to the caller's rmop. The list-returning overload shares the same
    // DataAccess.
    searchByAvailableRuleAttributeID$da.execute(null, searchByAvailableRuleAttributeIDKey, rmop, false);
  }

  /**
   *
   * Search the Rule Attribute Availability table by the AvailableRuleAttributeID.
   * This will return a list of all rule class record
   * created for the provided AvailableRuleAttributeID.
   *
   * @param searchByAvailableRuleAttributeIDKey The AvailableRuleAttributeID used to return records
   *
   * @return norvora.creole.database.struct.CREOLEAttributeAvailabilityDtlsList
   * This is a list of results which fit the given query criteria.
   *
   * @throws AppException Generic exception thrown by the application
   *
   * @throws InformationalException Generic exception thrown to provide
   * information back to the user
   */
  @Override
  public norvora.creole.database.struct.CREOLEAttributeAvailabilityDtlsList searchByAvailableRuleAttributeID(
    final norvora.creole.database.struct.SearchByAvailableRuleAttributeIDKey searchByAvailableRuleAttributeIDKey)
    throws AppException, InformationalException {

    final norvora.creole.database.struct.CREOLEAttributeAvailabilityDtlsList result = new norvora.creole.database.struct.CREOLEAttributeAvailabilityDtlsList();

    // As in searchByRuleClassID, rows are gathered into result.dtls of the list returned here.
    searchByAvailableRuleAttributeID$da.execute(null, searchByAvailableRuleAttributeIDKey,
      new norvora.util.dataaccess.StandardReadmultiOperation<norvora.creole.database.struct.CREOLEAttributeAvailabilityDtls>(
        0, result.dtls, false), false);

    return result;
  }

  private static final norvora.util.dataaccess.DataAccess searchByAvailableRuleAttributeID$da = norvora.util.dataaccess.DataAccessFactory.newInstance(
    new norvora.util.dataaccess.DatabaseMetaData(
      norvora.creole.database.struct.CREOLEAttributeAvailabilityDtls.class,
      norvora.creole.database.struct.SearchByAvailableRuleAttributeIDKey.class,
      norvora.util.dataaccess.DataAccess.kNoArg2Class,
      "readmulti",
      "CREOLEAttributeAvailability",
      "searchByAvailableRuleAttributeID",
      norvora.util.resources.Configuration.getBooleanProperty(
        "norvora.audit.audittrail.norvora.creole.database.CREOLEAttributeAvailability.searchByAvailableRuleAttributeID",
        false), 
        norvora.util.dataaccess.DataAccess.kNoOrderClause,
        norvora.util.dataaccess.DataAccess.kNoWhereClause));

  /**
   * This lookup uses the rule class and rule attribute pair rather than the primary key struct
   * that read uses.
   */
  private static final norvora.util.dataaccess.DataAccess readByRuleClassIDRuleAttributeID$da = norvora.util.dataaccess.DataAccessFactory.newInstance(
    new norvora.util.dataaccess.DatabaseMetaData(
      norvora.creole.database.struct.CREOLEAttributeAvailabilityDtls.class,
      norvora.creole.database.struct.RuleClassRuleAttributeKey.class,
      norvora.util.dataaccess.DataAccess.kNoArg2Class,
      "nsread",
      "CREOLEAttributeAvailability",
      "readByRuleClassIDRuleAttributeID",
      norvora.util.resources.Configuration.getBooleanProperty(
        "norvora.audit.audittrail.norvora.creole.database.CREOLEAttributeAvailability.readByRuleClassIDRuleAttributeID",
        false), 
        null,
        false));
  
  @Override
  public norvora.creole.database.struct.CREOLEAttributeAvailabilityDtls readByRuleClassIDRuleAttributeID(
    norvora.creole.database.struct.RuleClassRuleAttributeKey key,
    boolean forUpdate)
    throws AppException, InformationalException {

    CREOLEAttributeAvailabilityDtls result =  (CREOLEAttributeAvailabilityDtls)readByRuleClassIDRuleAttributeID$da.execute(
        null, key, forUpdate);

    return result;
  }

  @Override
  @SuppressWarnings("cast")
  public norvora.creole.database.struct.CREOLEAttributeAvailabilityDtls readByRuleClassIDRuleAttributeID(
    norvora.util.type.NotFoundIndicator nfIndicator,
    norvora.creole.database.struct.RuleClassRuleAttributeKey key,
    boolean forUpdate)
    throws AppException, InformationalException {

    CREOLEAttributeAvailabilityDtls result =  (CREOLEAttributeAvailabilityDtls)readByRuleClassIDRuleAttributeID$da.execute(
        nfIndicator, key, forUpdate);

    return result;
  }

  @Override
  @SuppressWarnings("cast")
  public norvora.creole.database.struct.CREOLEAttributeAvailabilityDtls readByRuleClassIDRuleAttributeID(
    norvora.creole.database.struct.RuleClassRuleAttributeKey key)
    throws AppException, InformationalException {

    CREOLEAttributeAvailabilityDtls result =  (CREOLEAttributeAvailabilityDtls)readByRuleClassIDRuleAttributeID$da.execute(
        null, key, false);

    return result;
  }

  @Override
  @SuppressWarnings("cast")
  public norvora.creole.database.struct.CREOLEAttributeAvailabilityDtls readByRuleClassIDRuleAttributeID(
    norvora.util.type.NotFoundIndicator nfIndicator,
    norvora.creole.database.struct.RuleClassRuleAttributeKey key)
    throws AppException, InformationalException {

    CREOLEAttributeAvailabilityDtls result =  (CREOLEAttributeAvailabilityDtls)readByRuleClassIDRuleAttributeID$da.execute(
        nfIndicator, key, false);

    return result;
  }

  /**
   * kNoArg1Class is used because this query has no key argument, and no order or where clause is
   * added.
   */
  private static final norvora.util.dataaccess.DataAccess readAll$da = norvora.util.dataaccess.DataAccessFactory.newInstance(
    new norvora.util.dataaccess.DatabaseMetaData(
      norvora.creole.database.struct.CREOLEAttributeAvailabilityDtls.class,
      norvora.util.dataaccess.DataAccess.kNoArg1Class,
      norvora.util.dataaccess.DataAccess.kNoArg2Class,
      "nkreadmulti",
      "CREOLEAttributeAvailability",
      "readAll",
      norvora.util.resources.Configuration.getBooleanProperty(
        "norvora.audit.audittrail.norvora.creole.database.CREOLEAttributeAvailability.readAll",
        false), 
        norvora.util.dataaccess.DataAccess.kNoOrderClause,
        norvora.util.dataaccess.DataAccess.kNoWhereClause));

  /**
   * Implementation of readAll() method.
   */
  @Override
  public void readAll(
    final norvora.util.dataaccess.ReadmultiOperation<norvora.creole.database.struct.CREOLEAttributeAvailabilityDtls> rmop)
    throws AppException, InformationalException {

    // readAll takes no key, so null is passed where the other operations pass their key struct.
    readAll$da.execute(null, null, rmop, false);
  }

  /**
   * Implementation of readAll() method.
   */
  @Override
  public norvora.creole.database.struct.CREOLEAttributeAvailabilityDtlsList readAll()
    throws AppException, InformationalException {

    final norvora.creole.database.struct.CREOLEAttributeAvailabilityDtlsList result = new norvora.creole.database.struct.CREOLEAttributeAvailabilityDtlsList();

    readAll$da.execute(null, null,
      new norvora.util.dataaccess.StandardReadmultiOperation<norvora.creole.database.struct.CREOLEAttributeAvailabilityDtls>(
        0, result.dtls, false), false);

    return result;
  }

  /**
   * The key here is a migration action, not a row key, so the removal is scoped to the records of
   * that migration action.
   */
  private static final norvora.util.dataaccess.DataAccess removeByMigrationAction$da = norvora.util.dataaccess.DataAccessFactory.newInstance(
    new norvora.util.dataaccess.DatabaseMetaData(
      norvora.util.dataaccess.DataAccess.kNoResultClass,
      norvora.creole.database.struct.MigrationActionKey.class,
      norvora.util.dataaccess.DataAccess.kNoArg2Class,
      "nsremove",
      "CREOLEAttributeAvailability",
      "removeByMigrationAction",
      norvora.util.resources.Configuration.getBooleanProperty(
        "norvora.audit.audittrail.norvora.creole.database.CREOLEAttributeAvailability.removeByMigrationAction",
        false), 
        null,
        false));
  
  /**
   * Method for removing the records of a migration action.
   *
   * Used for removing records associated with a migration action.
   *
   * @param key
   * Key for migration action
   *
   * @throws AppException
   * Generic exception thrown by the application
   *
   * @throws InformationalException
   * Generic exception thrown to provide information back to the user
   */
  @Override
  public void removeByMigrationAction(
    norvora.creole.database.struct.MigrationActionKey key)
    throws AppException, InformationalException {

    removeByMigrationAction$da.execute(null, key);
  }

  /**
   * The audit flag for batched inserts is fixed at false and does not read the audit trail
   * property that the single-row operations read.
   */
  private final static norvora.util.dataaccess.DataAccess batchinsert$da =
    norvora.util.dataaccess.DataAccessFactory.newInstance(
    new norvora.util.dataaccess.DatabaseMetaData(
      norvora.util.dataaccess.DataAccess.kNoResultClass,
      norvora.creole.database.struct.CREOLEAttributeAvailabilityDtls.class, 
      norvora.util.dataaccess.DataAccess.kNoArg2Class, 
      "batchinsert",
      "CREOLEAttributeAvailability",
      "batchinsert",
      false,
      null,     
      false,
      false));
    
  /**
   * {@inheritDoc}
   */
  @Override
  public  void batchinsert(
    final norvora.creole.database.struct.CREOLEAttributeAvailabilityDtls details)
    throws AppException, InformationalException {
    
    // The getter builds a new logger only when the field is null. The first call after
    // construction or after batchinsert$execute starts a batch, and every later call reuses it.
    // The prepared statement is read from the logger again on each call.
    batchinsert$batchStatementLoggerDetails = get$batchinsert$StatementLogger();
    if (batchinsert$batchStatementLoggerDetails != null) {
      batchinsert$batchStatement = 
        batchinsert$batchStatementLoggerDetails.getPreparedStatement();
    } else {
      // Without a logger there is no statement. batchinsert$execute then passes null to runBatch
      // and skips the SQL logging.
      batchinsert$batchStatement = null;
    }
    // The count passed here is the number of records queued before this one, so the check sees the
    // batch size as it was before details is added.
    norvora.util.dataaccess.BatchOperation.checkBatchLimit(
      batchinsert$batchCount,
      batchinsert$batchLimit,
      "CREOLEAttributeAvailability.batchinsert");
    
    batchinsert$da.queueBatch(details, batchinsert$batchStatementLoggerDetails);
    
    // Increment the batch count by 1
    ++ batchinsert$batchCount;
  }
  


  /**
   * Batch state lives in instance fields, so queued records belong to this object and are run only
   * by its own batchinsert$execute. The insert batch and the migration action batch are tracked
   * separately.
   */
  private java.sql.PreparedStatement batchinsert$batchStatement = null;
  private norvora.util.dataaccess.PreparedStatementStatementLogger 
    batchinsert$batchStatementLoggerDetails = null;
  private int batchinsert$batchCount = 0;
  /**
   * Each instance starts with the default batch size, read when the instance is constructed.
   * batchinsert$setBatchSize changes it for this instance only.
   */
  private int batchinsert$batchLimit = 
    norvora.util.dataaccess.BatchOperation.getDefaultBatchSize();
    
  /**
   * {@inheritDoc}
   */
   @Override
   public void batchinsert$setBatchSize(final int newBatchLimit) {
    // The new limit applies from the next checkBatchLimit call. Records already queued stay
    // queued.
    batchinsert$batchLimit = newBatchLimit;
  }
    
  private
  norvora.util.dataaccess.PreparedStatementStatementLogger
  get$batchinsert$StatementLogger() {

    // batchinsert$execute sets this field back to null, which is what makes the next batch build a
    // fresh statement.
    if (batchinsert$batchStatementLoggerDetails == null) {
      batchinsert$batchStatementLoggerDetails = batchinsert$da.constructBatch(
        norvora.creole.database.struct.CREOLEAttributeAvailabilityDtls.class,
                norvora.util.dataaccess.DataAccess.kNoArg2Class);
    }

    return batchinsert$batchStatementLoggerDetails;
  }

  /**
   * Runs the queued inserts of CREOLEAttributeAvailability records.
   * Releases batch resources.
   * Returns an array containing the update count for each operation run in the batch.
   *
   * @throws AppException
   * Generic exception thrown by the application
   *
   * @throws InformationalException
   * Generic exception thrown to provide information back to the user
   */
  @Override
  public int[] batchinsert$execute()
    throws AppException, InformationalException {
    
    // The count is cleared before the batch runs, so it is zero even when runBatch throws. In that
    // case the statement and logger fields keep their values, and a later batchinsert queues onto
    // the same statement.
    batchinsert$batchCount = 0;
    java.util.Collection<norvora.util.dataaccess.DatabaseWriteCallbackInfo> databaseCallbackInfo = null;
    // Callback info exists only once a record has been queued. With nothing queued, null is passed
    // to runBatch.
    if (batchinsert$batchStatementLoggerDetails != null) {
      databaseCallbackInfo =
      batchinsert$batchStatementLoggerDetails.getDatabaseCallbackInfo();
    }
  
    final int[] result =
      norvora.util.dataaccess.BatchOperation.runBatch(
      batchinsert$batchStatement,"CREOLEAttributeAvailability", 
      databaseCallbackInfo);
    
    if (batchinsert$batchStatementLoggerDetails != null) {
      batchinsert$da.showSQL(
        batchinsert$batchStatementLoggerDetails.getPreparedStatementLogger());
    }
    
    // Clearing both fields ends this batch, and the next batchinsert call constructs a new
    // statement through the getter.
    batchinsert$batchStatement = null;
    batchinsert$batchStatementLoggerDetails = null;
    
    return result;
  }
    
  /**
   * The audit flag is fixed at false here as well. The key struct names the row to change and
   * MigrationActionKey carries the new value.
   */
  private final static norvora.util.dataaccess.DataAccess batchmodifyMigrationAction$da =
    norvora.util.dataaccess.DataAccessFactory.newInstance(
    new norvora.util.dataaccess.DatabaseMetaData(
      norvora.util.dataaccess.DataAccess.kNoResultClass,
      norvora.creole.database.struct.CREOLEAttributeAvailabilityKey.class, 
      norvora.creole.database.struct.MigrationActionKey.class, 
      "batchmodify",
      "CREOLEAttributeAvailability",
      "batchmodifyMigrationAction",
      false,      
      null,     
      false,
      false));

  /**
   * Method for batch modifying migration action ID.
   * 
   * Used for updating the migration action of records affected by the migration
   * process.
   * 
   *
   * @throws AppException
   * Generic exception thrown by the application
   *
   * @throws InformationalException
   * Generic exception thrown to provide information back to the user
   */
  @Override
  public  void batchmodifyMigrationAction(
    final norvora.creole.database.struct.CREOLEAttributeAvailabilityKey key,
    final norvora.creole.database.struct.MigrationActionKey details)
    throws AppException, InformationalException {
    
    // This follows the same lifecycle as batchinsert: the logger is created on the first call
    // after an execute and reused until the next batchmodifyMigrationAction$execute.
    batchmodifyMigrationAction$batchStatementLoggerDetails = get$batchmodifyMigrationAction$StatementLogger();
    if (batchmodifyMigrationAction$batchStatementLoggerDetails != null) {
      batchmodifyMigrationAction$batchStatement = 
        batchmodifyMigrationAction$batchStatementLoggerDetails.getPreparedStatement();
    } else {
      batchmodifyMigrationAction$batchStatement = null;
    }
    // As with batchinsert, the count being checked does not include the record added by this call.
    norvora.util.dataaccess.BatchOperation.checkBatchLimit(
      batchmodifyMigrationAction$batchCount,
      batchmodifyMigrationAction$batchLimit,
      "CREOLEAttributeAvailability.batchmodifyMigrationAction");
    
    // Each queued entry pairs the row key with the migration action to write to that row.
    batchmodifyMigrationAction$da.queueBatch(key, details, batchmodifyMigrationAction$batchStatementLoggerDetails);
    
    // Increment the batch count by 1
    ++ batchmodifyMigrationAction$batchCount;
  }
  


  private java.sql.PreparedStatement batchmodifyMigrationAction$batchStatement = null;
  private norvora.util.dataaccess.PreparedStatementStatementLogger 
    batchmodifyMigrationAction$batchStatementLoggerDetails = null;
  private int batchmodifyMigrationAction$batchCount = 0;
  private int batchmodifyMigrationAction$batchLimit = 
    norvora.util.dataaccess.BatchOperation.getDefaultBatchSize();
    
  /**
   * {@inheritDoc}
   */
   @Override
   public void batchmodifyMigrationAction$setBatchSize(final int newBatchLimit) {
    // This changes the limit for the migration action batch of this instance only. The insert
    // batch keeps its own limit.
    batchmodifyMigrationAction$batchLimit = newBatchLimit;
  }
    
  private
  norvora.util.dataaccess.PreparedStatementStatementLogger
  get$batchmodifyMigrationAction$StatementLogger() {

    if (batchmodifyMigrationAction$batchStatementLoggerDetails == null) {
      batchmodifyMigrationAction$batchStatementLoggerDetails = batchmodifyMigrationAction$da.constructBatch(
        norvora.creole.database.struct.CREOLEAttributeAvailabilityKey.class,
        norvora.creole.database.struct.MigrationActionKey.class);
    }

    return batchmodifyMigrationAction$batchStatementLoggerDetails;
  }

  /**
   * Runs the queued migration action ID modifications.
   * 
   * Releases batch resources.
   * Returns an array containing the update count for each operation run in the batch.
   *
   * @throws AppException
   * Generic exception thrown by the application
   *
   * @throws InformationalException
   * Generic exception thrown to provide information back to the user
   */
  @Override
  public int[] batchmodifyMigrationAction$execute()
    throws AppException, InformationalException {
    
    // As in batchinsert$execute, the count is zeroed first. After a failed run the count is zero
    // while the statement and logger are kept.
    batchmodifyMigrationAction$batchCount = 0;
    java.util.Collection<norvora.util.dataaccess.DatabaseWriteCallbackInfo> databaseCallbackInfo = null;
    if (batchmodifyMigrationAction$batchStatementLoggerDetails != null) {
      databaseCallbackInfo =
      batchmodifyMigrationAction$batchStatementLoggerDetails.getDatabaseCallbackInfo();
    }
  
    final int[] result =
      norvora.util.dataaccess.BatchOperation.runBatch(
      batchmodifyMigrationAction$batchStatement,"CREOLEAttributeAvailability", 
      databaseCallbackInfo);
    
    if (batchmodifyMigrationAction$batchStatementLoggerDetails != null) {
      batchmodifyMigrationAction$da.showSQL(
        batchmodifyMigrationAction$batchStatementLoggerDetails.getPreparedStatementLogger());
    }
    
    // Clearing both fields makes the next batchmodifyMigrationAction call start a new batch.
    batchmodifyMigrationAction$batchStatement = null;
    batchmodifyMigrationAction$batchStatementLoggerDetails = null;
    
    return result;
  }

  /**
   * Both arguments are MigrationActionKey, so passing them in the wrong order still compiles. The
   * key selects the rows and details supplies the replacement value.
   */
  private static final norvora.util.dataaccess.DataAccess modifyAllMigrationAction$da = norvora.util.dataaccess.DataAccessFactory.newInstance(
    new norvora.util.dataaccess.DatabaseMetaData(
      norvora.util.dataaccess.DataAccess.kNoResultClass,
      norvora.creole.database.struct.MigrationActionKey.class,
      norvora.creole.database.struct.MigrationActionKey.class,
      "nsmodify",
      "CREOLEAttributeAvailability",
      "modifyAllMigrationAction",
      norvora.util.resources.Configuration.getBooleanProperty(
        "norvora.audit.audittrail.norvora.creole.database.CREOLEAttributeAvailability.modifyAllMigrationAction",
        false), 
        null,
        false,
        false));
  
  /**
   * Method for updating all migration action IDs.
   *
   * Used for updating the migration action ID for all rule class attribute
   * availability records matching the key.
   *
   * This is a bulk operation so use with care.
   *
   * @param key
   * Key containing migration action ID
   *
   * @param details
   * Updated Migration action ID
   *
   * @throws AppException
   * Generic exception thrown by the application
   *
   * @throws InformationalException
   * Generic exception thrown to provide information back to the user
   */
  @Override
  public void modifyAllMigrationAction(
    norvora.creole.database.struct.MigrationActionKey key,
    norvora.creole.database.struct.MigrationActionKey details)
    throws AppException, InformationalException {

    // Null is passed for the indicator, and key and details go through in that order.
    modifyAllMigrationAction$da.execute(null, key, details);
  }
}
