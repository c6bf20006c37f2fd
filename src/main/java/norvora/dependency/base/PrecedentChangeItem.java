/*
 * Maps each PrecedentChangeItem operation onto a static DataAccess object, built once at class
 * load from a DatabaseMetaData naming the result class, argument classes, operation kind, table
 * and operation name, plus, for most operations, an audit flag read from Configuration that
 * defaults to false. Single-row, update, delete and count methods hand their arguments straight to
 * execute, and the read variants cast what comes back. Batch insertion keeps per-instance state:
 * batchinsert queues records onto a lazily built statement logger, and batchinsert$execute runs
 * the queue and clears that state for the next batch. Multi-row searches either feed a caller's
 * ReadmultiOperation or fill a new list capped at Configuration.getReadMultiMax().
 */
package norvora.dependency.base;

/**
 * Every DataAccess field in this class is static and final, so all instances share one definition
 * per operation; only the four batchinsert$ fields belong to an instance.
 */
@norvora.util.type.AccessLevel(norvora.util.type.AccessLevelType.INTERNAL)
public abstract class PrecedentChangeItem
  implements
    norvora.dependency.intf.PrecedentChangeItem
{

  //___________________________________________________________________________
  /**
   * Removes a member from PrecedentChangeItem
   */
  private static final norvora.util.dataaccess.DataAccess
    remove$da =
      norvora.util.dataaccess.DataAccessFactory.
        newInstance(
          new norvora.util.dataaccess.DatabaseMetaData(
            norvora.util.dataaccess.DataAccess.kNoResultClass,
            norvora.dependency.struct.PrecedentChangeItemKey.class,
            norvora.util.dataaccess.DataAccess.kNoArg2Class,
            "remove",
            "PrecedentChangeItem",
            "remove",
            norvora.util.resources.Configuration.getBooleanProperty(
              "norvora.audit.audittrail.norvora.dependency.PrecedentChangeItem.remove",
              false),
            null,
            false));

  /**
   * Removes a member from PrecedentChangeItem
   */
  @Override
  public void remove(norvora.dependency.struct.PrecedentChangeItemKey key)
    throws norvora.util.exception.AppException,
    norvora.util.exception.InformationalException {
    // The leading null fills the slot that the read overloads use for a NotFoundIndicator, so no
    // indicator is supplied; the key struct is the metadata's first argument class.
    remove$da.execute(null, key);
  }

  //___________________________________________________________________________
  /**
   * Inserts a PrecedentChangeItem
   */
  private static final norvora.util.dataaccess.DataAccess
    insert$da =
      norvora.util.dataaccess.DataAccessFactory.
        newInstance(
          new norvora.util.dataaccess.DatabaseMetaData(
            norvora.util.dataaccess.DataAccess.kNoResultClass,
            norvora.dependency.struct.PrecedentChangeItemDtls.class,
            norvora.util.dataaccess.DataAccess.kNoArg2Class,
            "insert",
            "PrecedentChangeItem",
            "insert",
            norvora.util.resources.Configuration.getBooleanProperty(
              "norvora.audit.audittrail.norvora.dependency.PrecedentChangeItem.insert",
              false),
            null,
            false,
            "precedentChangeItemID",
            "DEPENDENCY",
            false));

  /**
   * Inserts a PrecedentChangeItem
   */
  @Override
  public void insert(norvora.dependency.struct.PrecedentChangeItemDtls details)
    throws norvora.util.exception.AppException,
    norvora.util.exception.InformationalException {
    // Unlike the other metadata here, insert$da also carries the precedentChangeItemID field name
    // and the DEPENDENCY string. Execute still receives only the details struct, after the null
    // indicator slot.
    insert$da.execute(null, details);
  }

  //___________________________________________________________________________
  /**
   * Removes all PrecedentChangeItem records.
   */
  private static final norvora.util.dataaccess.DataAccess
    removeAll$da =
      norvora.util.dataaccess.DataAccessFactory.
        newInstance(
          new norvora.util.dataaccess.DatabaseMetaData(
            norvora.util.dataaccess.DataAccess.kNoResultClass,
            norvora.util.dataaccess.DataAccess.kNoArg1Class,
            norvora.util.dataaccess.DataAccess.kNoArg2Class,
            "nkremove",
            "PrecedentChangeItem",
            "removeAll",
            norvora.util.resources.Configuration.getBooleanProperty(
              "norvora.audit.audittrail.norvora.dependency.PrecedentChangeItem.removeAll",
              false),
            null,
            false));

  /**
   * Removes all PrecedentChangeItem records.
   */
  @Override
  public void removeAll() throws norvora.util.exception.AppException,
    norvora.util.exception.InformationalException {
    // The metadata declares kNoArg1Class with kind "nkremove", so execute receives no key at all,
    // only the null indicator slot.
    removeAll$da.execute(null);
  }

  //___________________________________________________________________________
  /**
   * Reads a PrecedentChangeItem
   */
  private static final norvora.util.dataaccess.DataAccess
    read$da =
      norvora.util.dataaccess.DataAccessFactory.
        newInstance(
          new norvora.util.dataaccess.DatabaseMetaData(
            norvora.dependency.struct.PrecedentChangeItemDtls.class,
            norvora.dependency.struct.PrecedentChangeItemKey.class,
            norvora.util.dataaccess.DataAccess.kNoArg2Class,
            "read",
            "PrecedentChangeItem",
            "read",
            norvora.util.resources.Configuration.getBooleanProperty(
              "norvora.audit.audittrail.norvora.dependency.PrecedentChangeItem.read",
              false),
            null,
            false));

  /**
   * Reads a PrecedentChangeItem
   */
  @Override
  public norvora.dependency.struct.PrecedentChangeItemDtls read(
    norvora.dependency.struct.PrecedentChangeItemKey key, boolean forUpdate)
    throws norvora.util.exception.AppException,
    norvora.util.exception.InformationalException {
    // forUpdate is passed through to execute. The result is cast to PrecedentChangeItemDtls
    // because that is the result class declared first in read$da's metadata.
    norvora.dependency.struct.PrecedentChangeItemDtls result = (norvora.dependency.struct.PrecedentChangeItemDtls) read$da
        .execute(null, key, forUpdate);
    return result;
  }

  /**
   * Reads a PrecedentChangeItem
   */
  @Override
  public norvora.dependency.struct.PrecedentChangeItemDtls read(
    norvora.util.type.NotFoundIndicator nfIndicator,
    norvora.dependency.struct.PrecedentChangeItemKey key, boolean forUpdate)
    throws norvora.util.exception.AppException,
    norvora.util.exception.InformationalException {
    // Same call as the previous overload, but the caller's NotFoundIndicator replaces null in the
    // first slot, so the handling of a missing row is decided through that indicator.
    norvora.dependency.struct.PrecedentChangeItemDtls result = (norvora.dependency.struct.PrecedentChangeItemDtls) read$da
        .execute(nfIndicator, key, forUpdate);
    return result;
  }

  /**
   * Reads a PrecedentChangeItem
   */
  @Override
  public norvora.dependency.struct.PrecedentChangeItemDtls read(
    norvora.dependency.struct.PrecedentChangeItemKey key)
    throws norvora.util.exception.AppException,
    norvora.util.exception.InformationalException {
    // Fixes forUpdate at false, so this overload is a plain read with no indicator.
    norvora.dependency.struct.PrecedentChangeItemDtls result = (norvora.dependency.struct.PrecedentChangeItemDtls) read$da
        .execute(null, key, false);
    return result;
  }

  /**
   * Reads a PrecedentChangeItem
   */
  @Override
  public norvora.dependency.struct.PrecedentChangeItemDtls read(
    norvora.util.type.NotFoundIndicator nfIndicator,
    norvora.dependency.struct.PrecedentChangeItemKey key)
    throws norvora.util.exception.AppException,
    norvora.util.exception.InformationalException {
    // Combines the caller's indicator with forUpdate fixed at false.
    norvora.dependency.struct.PrecedentChangeItemDtls result = (norvora.dependency.struct.PrecedentChangeItemDtls) read$da
        .execute(nfIndicator, key, false);
    return result;
  }

  //___________________________________________________________________________
  /**
   * Batch insertion of PrecedentChangeItem records.
   */
  private static final norvora.util.dataaccess.DataAccess
    batchinsert$da =
      norvora.util.dataaccess.DataAccessFactory.
        newInstance(
          new norvora.util.dataaccess.DatabaseMetaData(
            norvora.util.dataaccess.DataAccess.kNoResultClass,
            norvora.dependency.struct.PrecedentChangeItemDtls.class,
            norvora.util.dataaccess.DataAccess.kNoArg2Class,
            "batchinsert",
            "PrecedentChangeItem",
            "batchinsert",
            false,
            null,
            false,
            false));

  /**
   * Queues a PrecedentChangeItem for batch insertion.
   */
  @Override
  public void batchinsert(
    norvora.dependency.struct.PrecedentChangeItemDtls dtls)
    throws norvora.util.exception.AppException,
    norvora.util.exception.InformationalException {
    // This fetches the shared logger, constructing it on the first record of a batch. Later
    // records reuse the same logger until batchinsert$execute clears it.
    batchinsert$batchStatementLoggerDetails = get$batchinsert$StatementLogger();
    // The statement field is refreshed from the logger on every call, so batchinsert$execute
    // always runs the statement belonging to the most recently used logger.
    if (batchinsert$batchStatementLoggerDetails != null) {
      batchinsert$batchStatement =
        batchinsert$batchStatementLoggerDetails.getPreparedStatement();
    } else {
      // Reached only when constructBatch returned null. runBatch then later receives a null
      // statement and null callback info.
      batchinsert$batchStatement = null;
    }
    // The check runs before queuing and before the increment, so it sees only the records already
    // queued. For example, with the limit at 100 and 100 records queued, the 101st call is checked
    // with count 100 and limit 100.
    norvora.util.dataaccess.BatchOperation.checkBatchLimit(
      batchinsert$batchCount, batchinsert$batchLimit,
      "PrecedentChangeItem.batchinsert");
    // The record is queued onto the logger rather than executed. Nothing reaches the database
    // until batchinsert$execute is called.
    batchinsert$da.queueBatch(dtls, batchinsert$batchStatementLoggerDetails);
    // Incremented only after queueBatch returns, so a record whose queuing throws is not counted.
    // batchinsert$execute is the only place that resets the count.
    batchinsert$batchCount++;
  }

  /**
   * This is the prepared statement captured by the latest batchinsert call and handed to
   * BatchOperation.runBatch. It is nulled after each execute.
   */
  private
  java.sql.PreparedStatement                                          batchinsert$batchStatement           = null;
  /**
   * This is the per-batch logger, created lazily by get$batchinsert$StatementLogger. It supplies
   * the prepared statement, the write-callback info and the SQL logger, and is nulled after each
   * execute.
   */
  private
  norvora.util.dataaccess.PreparedStatementStatementLogger              batchinsert$batchStatementLoggerDetails = null;
  /**
   * Counts the records queued since the last batchinsert$execute and feeds checkBatchLimit.
   */
  private int                                                         batchinsert$batchCount               = 0;
  /**
   * Starts at BatchOperation's default batch size for every new instance and can be replaced
   * through batchinsert$setBatchSize.
   */
  private int batchinsert$batchLimit = norvora.util.dataaccess.BatchOperation.
    getDefaultBatchSize();

  /**
   * Sets the batch size.
   * <p>
   * @param newBatchLimit the new batch size
   */
  @Override
  public void batchinsert$setBatchSize(int newBatchLimit) {
    // The value is stored without any range check, so zero or negative values reach
    // checkBatchLimit unchanged. It applies only to calls made afterwards, because records already
    // queued are not rechecked.
    batchinsert$batchLimit = newBatchLimit;
  }

  /**
   * Retrieves and caches the statement logger for batch inserts.
   * <p>
   * @return The statement logger
   */
  private
  norvora.util.dataaccess.PreparedStatementStatementLogger
    get$batchinsert$StatementLogger()
  {
    // The null test makes construction happen once per batch. Because batchinsert$execute nulls
    // the field, the first record of each new batch builds a fresh batch from the details class.
    if (batchinsert$batchStatementLoggerDetails == null) {
      batchinsert$batchStatementLoggerDetails =
        batchinsert$da.constructBatch(
          norvora.dependency.struct.PrecedentChangeItemDtls.class,
          norvora.util.dataaccess.DataAccess.kNoArg2Class);
    }
    return batchinsert$batchStatementLoggerDetails;
  }

  /**
   * Executes the queued batch of records.
   */
  @Override
  public int[] batchinsert$execute()
    throws norvora.util.exception.AppException,
    norvora.util.exception.InformationalException {
    // The count is reset before runBatch, so if runBatch throws, the count is already zero while
    // the statement and logger fields still hold the old batch.
    batchinsert$batchCount = 0;
    java.util.Collection<norvora.util.dataaccess.DatabaseWriteCallbackInfo>
    databaseCallbackInfo = null;
    // Callback info exists only when a logger was built. Calling execute with nothing queued
    // leaves it null.
    if (batchinsert$batchStatementLoggerDetails != null) {
      databaseCallbackInfo =
        batchinsert$batchStatementLoggerDetails.getDatabaseCallbackInfo();
    }
    // This runs whatever was queued on the statement captured by the last batchinsert call and
    // returns runBatch's int array. If nothing was ever queued, the statement passed is null.
    int[] result =
      norvora.util.dataaccess.BatchOperation.runBatch(batchinsert$batchStatement,
        "PrecedentChangeItem", databaseCallbackInfo);
    // SQL is shown through the logger's own PreparedStatementStatementLogger, and only when a
    // logger exists.
    if (batchinsert$batchStatementLoggerDetails != null) {
      batchinsert$da.showSQL(
        batchinsert$batchStatementLoggerDetails.getPreparedStatementLogger());
    }
    // Clearing both fields after a successful run makes the next batchinsert construct a new batch
    // instead of reusing a statement that has already been run.
    batchinsert$batchStatement = null;
    batchinsert$batchStatementLoggerDetails = null;
    return result;
  }

  //___________________________________________________________________________
  /**
   * Reads multiple PrecedentChangeItem records.
   */
  private static final norvora.util.dataaccess.DataAccess
    searchByPrecedentChangeSetID$da =
      norvora.util.dataaccess.DataAccessFactory.
        newInstance(
          new norvora.util.dataaccess.DatabaseMetaData(
            norvora.dependency.struct.PrecedentChangeItemDtls.class,
            norvora.dependency.struct.SearchByPrecedentChangeSetIDKey.class,
            norvora.util.dataaccess.DataAccess.kNoArg2Class,
            "readmulti",
            "PrecedentChangeItem",
            "searchByPrecedentChangeSetID",
            norvora.util.resources.Configuration.getBooleanProperty(
              "norvora.audit.audittrail.norvora.dependency.PrecedentChangeItem.searchByPrecedentChangeSetID",
              false),
            "changedDateTime,precedentType,precedentID",
            norvora.util.dataaccess.DataAccess.kNoWhereClause));

  /**
   * Reads multiple PrecedentChangeItem records.
   */
  @Override
  @SuppressWarnings("boxing")
  public void searchByPrecedentChangeSetID(
    norvora.dependency.struct.SearchByPrecedentChangeSetIDKey key,
    norvora.util.dataaccess.ReadmultiOperation<norvora.dependency.struct.PrecedentChangeItemDtls> rmop)
    throws norvora.util.exception.AppException,
    norvora.util.exception.InformationalException {
    // Rows go to the caller's ReadmultiOperation, which controls how they are collected. The
    // metadata orders them by changedDateTime, then precedentType, then precedentID.
    searchByPrecedentChangeSetID$da.execute(null, key, rmop, false);
  }

  /**
   * Reads multiple PrecedentChangeItem records.
   */
  @Override
  @SuppressWarnings("boxing")
  public norvora.dependency.struct.PrecedentChangeItemDtlsList
    searchByPrecedentChangeSetID(
      norvora.dependency.struct.SearchByPrecedentChangeSetIDKey key)
    throws norvora.util.exception.AppException,
    norvora.util.exception.InformationalException {

    // The list is created empty. If no row matches the key, it is returned with an empty dtls
    // collection.
    norvora.dependency.struct.PrecedentChangeItemDtlsList result =
      new norvora.dependency.struct.PrecedentChangeItemDtlsList();

    // A StandardReadmultiOperation collects rows into result.dtls with
    // Configuration.getReadMultiMax() as its limit. The raw cast is needed to pass it where the
    // typed ReadmultiOperation parameter is expected.
    searchByPrecedentChangeSetID$da.execute(null, key, (norvora.util.dataaccess.ReadmultiOperation) new norvora.util.dataaccess.StandardReadmultiOperation(
      norvora.util.resources.Configuration.
        getReadMultiMax(), result.dtls, false), false);
    return result;
  }

  //___________________________________________________________________________
  /**
   * Removes the PrecedentChangeItem records of a precedent change set.
   */
  private static final norvora.util.dataaccess.DataAccess
    removeByPrecedentChangeSetID$da =
      norvora.util.dataaccess.DataAccessFactory.
        newInstance(
          new norvora.util.dataaccess.DatabaseMetaData(
            norvora.util.dataaccess.DataAccess.kNoResultClass,
            norvora.dependency.struct.SearchByPrecedentChangeSetIDKey.class,
            norvora.util.dataaccess.DataAccess.kNoArg2Class,
            "nsremove",
            "PrecedentChangeItem",
            "removeByPrecedentChangeSetID",
            norvora.util.resources.Configuration.getBooleanProperty(
              "norvora.audit.audittrail.norvora.dependency.PrecedentChangeItem.removeByPrecedentChangeSetID",
              false),
            null,
            false));

  /**
   * Removes the PrecedentChangeItem records of a precedent change set.
   */
  @Override
  @SuppressWarnings("boxing")
  public void removeByPrecedentChangeSetID(
    norvora.dependency.struct.SearchByPrecedentChangeSetIDKey key)
    throws norvora.util.exception.AppException,
    norvora.util.exception.InformationalException {
    // Kind "nsremove" deletes by the precedentChangeSetID in SearchByPrecedentChangeSetIDKey
    // rather than by primary key, so every item of the set is removed in a single call.
    removeByPrecedentChangeSetID$da.execute(null, key);
  }

  //___________________________________________________________________________
  /**
   * Counts the PrecedentChangeItem records of a precedent change set.
   */
  private static final String countByPrecedentChangeSetID$SQLString = "SELECT COUNT(*) "
    + "  INTO   :count "
    + "  FROM   PrecedentChangeItem "
    + "  WHERE  precedentChangeSetID = :precedentChangeSetID ";

  /**
   * Counts the PrecedentChangeItem records of a precedent change set.
   */
  private static final norvora.util.dataaccess.DataAccess
    countByPrecedentChangeSetID$da =
      norvora.util.dataaccess.DataAccessFactory.
        newInstance(
          new norvora.util.dataaccess.DatabaseMetaData(
            norvora.creole.database.struct.RecordCount.class,
            norvora.dependency.struct.SearchByPrecedentChangeSetIDKey.class,
            norvora.util.dataaccess.DataAccess.kNoArg2Class,
            "ns",
            "PrecedentChangeItem",
            "countByPrecedentChangeSetID",
            false,
            countByPrecedentChangeSetID$SQLString));

  /**
   * Counts the PrecedentChangeItem records of a precedent change set.
   */
  @Override
  public norvora.creole.database.struct.RecordCount countByPrecedentChangeSetID(
    norvora.dependency.struct.SearchByPrecedentChangeSetIDKey key)
    throws norvora.util.exception.AppException,
    norvora.util.exception.InformationalException {
    // This runs the explicit SQL above. The :precedentChangeSetID parameter is taken from the key
    // struct, and COUNT(*) is written into the count field of the returned RecordCount.
    norvora.creole.database.struct.RecordCount result = (norvora.creole.database.struct.RecordCount) countByPrecedentChangeSetID$da
        .execute(null, key);
    return result;
  }

  //___________________________________________________________________________
  /**
   * Updates the precedent hash code for a Precedent Change Item.
   */
  private static final norvora.util.dataaccess.DataAccess
    modifyHashCode$da =
      norvora.util.dataaccess.DataAccessFactory.
        newInstance(
          new norvora.util.dataaccess.DatabaseMetaData(
            norvora.util.dataaccess.DataAccess.kNoResultClass,
            norvora.dependency.struct.PrecedentChangeItemKey.class,
            norvora.dependency.struct.PrecedentIDHashWrapper.class,
            "nsmodify",
            "PrecedentChangeItem",
            "modifyHashCode",
            norvora.util.resources.Configuration.getBooleanProperty(
              "norvora.audit.audittrail.norvora.dependency.PrecedentChangeItem.modifyHashCode",
              false),
            null,
            false,
            false));

  /**
   * Updates the precedent hash code for a Precedent Change Item.
   */
  @Override
  public void modifyHashCode(
    norvora.dependency.struct.PrecedentChangeItemKey key,
    norvora.dependency.struct.PrecedentIDHashWrapper hashcode)
    throws norvora.util.exception.AppException,
    norvora.util.exception.InformationalException {
    // The key selects the row and the second argument supplies the new precedentIDHash. Kind
    // "nsmodify" updates only the fields carried by PrecedentIDHashWrapper.
    modifyHashCode$da.execute(null, key, hashcode);
  }

  //___________________________________________________________________________
  /**
   * This query returns the keys of the Precedent Change Items associated to a
   * Precedent Change Set which has the status specified and whose
   * PrecedentIDHash is zero or null.
   * No guarantee is made as regards the order in which the keys are returned.
   */
  private static final String[]
    searchForBlankHashCodesByStatus$SQLStringArray = {
        "SELECT precedentChangeItemID "
            + "   INTO :precedentChangeItemID "
            + "   FROM PrecedentChangeItem pci "
            + "   JOIN PrecedentChangeSet pcs "
            + "     ON pci.precedentChangeSetID = pcs.precedentChangeSetID "
            + "   WHERE pcs.status = :status "
            + "   AND (pci.precedentIDHash = :zeroField OR pci.precedentIDHash IS NULL);  ",

        "SELECT precedentChangeItemID"
            + " INTO :precedentChangeItemID"
            + " FROM PrecedentChangeItem pci"
            + " JOIN PrecedentChangeSet pcs"
            + " ON pci.precedentChangeSetID = pcs.precedentChangeSetID"
            + " WHERE pcs.status = :status"
            + " AND (pci.precedentIDHash = :zeroField OR pci.precedentIDHash IS NULL); ",

        "SELECT precedentChangeItemID"
            + " INTO :precedentChangeItemID"
            + " FROM PrecedentChangeItem pci"
            + " JOIN PrecedentChangeSet pcs"
            + " ON pci.precedentChangeSetID = pcs.precedentChangeSetID"
            + " WHERE pcs.status = :status"
            + " AND (pci.precedentIDHash = :zeroField OR pci.precedentIDHash IS NULL); "};

  /**
   * This picks one of three SQL texts by the index DataAccessFactory.getIndexOfSQLString()
   * returns. The three texts differ only in whitespace, so the query is the same whichever is
   * chosen. Any index outside 0 to 2 throws during class initialisation.
   */
  private static final String searchForBlankHashCodesByStatus$SQLString = searchForBlankHashCodesByStatus$SQLStringArray[norvora.util.dataaccess.DataAccessFactory.
                                                                                                                       getIndexOfSQLString()];

  /**
   * The SQL is passed explicitly. The :status and :zeroField parameters are read from
   * DependencyRangeAndStatusStruct, and each selected precedentChangeItemID becomes one
   * PrecedentChangeItemKey result.
   */
  private static final norvora.util.dataaccess.DataAccess
    searchForBlankHashCodesByStatus$da =
      norvora.util.dataaccess.DataAccessFactory.
        newInstance(
          new norvora.util.dataaccess.DatabaseMetaData(
            norvora.dependency.struct.PrecedentChangeItemKey.class,
            norvora.dependency.struct.DependencyRangeAndStatusStruct.class,
            norvora.util.dataaccess.DataAccess.kNoArg2Class,
            "nsmulti",
            "PrecedentChangeItem",
            "searchForBlankHashCodesByStatus",
            false,
            PrecedentChangeItem.searchForBlankHashCodesByStatus$SQLString));

  /**
   * This query returns the keys of the Precedent Change Items associated to a
   * Precedent Change Set which has the status specified and whose
   * PrecedentIDHash is zero or null.
   * No guarantee is made as regards the order in which the keys are returned.
   */
  @Override
  public void searchForBlankHashCodesByStatus(
    norvora.dependency.struct.DependencyRangeAndStatusStruct pciStatus,
    norvora.util.dataaccess.ReadmultiOperation<norvora.dependency.struct.PrecedentChangeItemKey> rmop)
    throws norvora.util.exception.AppException,
    norvora.util.exception.InformationalException {
    // Keys stream into the caller's ReadmultiOperation. The SQL has no ORDER BY, so the order is
    // whatever the database returns.
    searchForBlankHashCodesByStatus$da.execute(null, pciStatus, rmop, false);
  }

  /**
   * This query returns the keys of the Precedent Change Items associated to a
   * Precedent Change Set which has the status specified and whose
   * PrecedentIDHash is zero or null.
   * No guarantee is made as regards the order in which the keys are returned.
   */
  @Override
  public norvora.dependency.struct.PrecedentChangeItemKeyList
    searchForBlankHashCodesByStatus(
      norvora.dependency.struct.DependencyRangeAndStatusStruct pciStatus)
    throws norvora.util.exception.AppException,
    norvora.util.exception.InformationalException {

    // The list is returned empty when no item of a set with that status has a zero or null hash.
    norvora.dependency.struct.PrecedentChangeItemKeyList result =
      new norvora.dependency.struct.PrecedentChangeItemKeyList();

    // Keys are collected into result.dtls, capped at Configuration.getReadMultiMax(), exactly as
    // in the item search by change set.
    searchForBlankHashCodesByStatus$da.execute(null, pciStatus, (norvora.util.dataaccess.ReadmultiOperation) new norvora.util.dataaccess.StandardReadmultiOperation(
      norvora.util.resources.Configuration.
        getReadMultiMax(), result.dtls, false), false);
    return result;
  }

  //___________________________________________________________________________
  /**
   * This query returns the keys of the Precedent Change Items associated to a
   * Precedent Change Set which has the status specified, whose Ids fall within
   * the supplied range and whose PrecedentIDHash is zero or null.
   * No guarantee is made as regards the order in which the keys are returned.
   */
  private static final String[]
    searchForBlankHashCodesByStatusInRange$SQLStringArray = {
        "SELECT precedentChangeItemID "
            + "   INTO :precedentChangeItemID "
            + "   FROM PrecedentChangeItem pci "
            + "   JOIN PrecedentChangeSet pcs "
            + "     ON pci.precedentChangeSetID = pcs.precedentChangeSetID "
            + "   WHERE pcs.status = :status "
            + "   AND pci.precedentChangeItemID >= :lowerLimit "
            + "   AND pci.precedentChangeItemID <= :upperLimit "
            + "   AND (pci.precedentIDHash = :zeroField OR pci.precedentIDHash IS NULL);  ",

        "SELECT precedentChangeItemID"
            + " INTO :precedentChangeItemID"
            + " FROM PrecedentChangeItem pci"
            + " JOIN PrecedentChangeSet pcs"
            + " ON pci.precedentChangeSetID = pcs.precedentChangeSetID"
            + " WHERE pcs.status = :status"
            + " AND pci.precedentChangeItemID >= :lowerLimit"
            + " AND pci.precedentChangeItemID <= :upperLimit"
            + " AND (pci.precedentIDHash = :zeroField OR pci.precedentIDHash IS NULL); ",

        "SELECT precedentChangeItemID"
            + " INTO :precedentChangeItemID"
            + " FROM PrecedentChangeItem pci"
            + " JOIN PrecedentChangeSet pcs"
            + " ON pci.precedentChangeSetID = pcs.precedentChangeSetID"
            + " WHERE pcs.status = :status"
            + " AND pci.precedentChangeItemID >= :lowerLimit"
            + " AND pci.precedentChangeItemID <= :upperLimit"
            + " AND (pci.precedentIDHash = :zeroField OR pci.precedentIDHash IS NULL); "};

  /**
   * The same three-way selection applies here. The range test is inclusive at both ends: with
   * lowerLimit 100 and upperLimit 200, items 100 and 200 are both returned. If lowerLimit is
   * greater than upperLimit, no row can match.
   */
  private static final String
    searchForBlankHashCodesByStatusInRange$SQLString = searchForBlankHashCodesByStatusInRange$SQLStringArray[norvora.util.dataaccess.DataAccessFactory.
                                                                                                               getIndexOfSQLString()];

  /**
   * The same struct type as the unbounded search also supplies :lowerLimit and :upperLimit to this
   * query.
   */
  private static final norvora.util.dataaccess.DataAccess
    searchForBlankHashCodesByStatusInRange$da =
      norvora.util.dataaccess.DataAccessFactory.
        newInstance(
          new norvora.util.dataaccess.DatabaseMetaData(
            norvora.dependency.struct.PrecedentChangeItemKey.class,
            norvora.dependency.struct.DependencyRangeAndStatusStruct.class,
            norvora.util.dataaccess.DataAccess.kNoArg2Class,
            "nsmulti",
            "PrecedentChangeItem",
            "searchForBlankHashCodesByStatusInRange",
            false,
            PrecedentChangeItem.searchForBlankHashCodesByStatusInRange$SQLString));

  /**
   * This query returns the keys of the Precedent Change Items associated to a
   * Precedent Change Set which has the status specified, whose Ids fall within
   * the supplied range and whose PrecedentIDHash is zero or null.
   * No guarantee is made as regards the order in which the keys are returned.
   */
  @Override
  public void searchForBlankHashCodesByStatusInRange(
    norvora.dependency.struct.DependencyRangeAndStatusStruct pciStatus,
    norvora.util.dataaccess.ReadmultiOperation<norvora.dependency.struct.PrecedentChangeItemKey> rmop)
    throws norvora.util.exception.AppException,
    norvora.util.exception.InformationalException {
    // The caller's ReadmultiOperation receives keys limited to the inclusive ID range, with no
    // order guaranteed.
    searchForBlankHashCodesByStatusInRange$da.execute(null, pciStatus, rmop,
      false);
  }

  /**
   * This query returns the keys of the Precedent Change Items associated to a
   * Precedent Change Set which has the status specified, whose Ids fall within
   * the supplied range and whose PrecedentIDHash is zero or null.
   * No guarantee is made as regards the order in which the keys are returned.
   */
  @Override
  public norvora.dependency.struct.PrecedentChangeItemKeyList
    searchForBlankHashCodesByStatusInRange(
      norvora.dependency.struct.DependencyRangeAndStatusStruct pciStatus)
    throws norvora.util.exception.AppException,
    norvora.util.exception.InformationalException {

    // The list starts empty and stays empty when no key falls within the range.
    norvora.dependency.struct.PrecedentChangeItemKeyList result =
      new norvora.dependency.struct.PrecedentChangeItemKeyList();

    // Collection is capped at Configuration.getReadMultiMax(), so a wide range can still be
    // truncated by that limit.
    searchForBlankHashCodesByStatusInRange$da.execute(null, pciStatus, (norvora.util.dataaccess.ReadmultiOperation) new norvora.util.dataaccess.StandardReadmultiOperation(
      norvora.util.resources.Configuration.
        getReadMultiMax(), result.dtls, false), false);
    return result;
  }

  //___________________________________________________________________________
  /**
   * Reads the precedent ID of a PrecedentChangeItem.
   */
  private static final norvora.util.dataaccess.DataAccess
    readPrecedentID$da =
      norvora.util.dataaccess.DataAccessFactory.
        newInstance(
          new norvora.util.dataaccess.DatabaseMetaData(
            norvora.dependency.struct.PrecedentIDDataWrapper.class,
            norvora.dependency.struct.PrecedentChangeItemKey.class,
            norvora.util.dataaccess.DataAccess.kNoArg2Class,
            "nsread",
            "PrecedentChangeItem",
            "readPrecedentID",
            norvora.util.resources.Configuration.getBooleanProperty(
              "norvora.audit.audittrail.norvora.dependency.PrecedentChangeItem.readPrecedentID",
              false),
            null,
            false));

  /**
   * Reads the precedent ID of a PrecedentChangeItem.
   */
  @Override
  public norvora.dependency.struct.PrecedentIDDataWrapper readPrecedentID(
    norvora.dependency.struct.PrecedentChangeItemKey key, boolean forUpdate)
    throws norvora.util.exception.AppException,
    norvora.util.exception.InformationalException {
    // Kind "nsread" returns only the fields of PrecedentIDDataWrapper rather than the full
    // details. forUpdate is passed through unchanged.
    norvora.dependency.struct.PrecedentIDDataWrapper result = (norvora.dependency.struct.PrecedentIDDataWrapper) readPrecedentID$da
        .execute(null, key, forUpdate);
    return result;
  }

  /**
   * Reads the precedent ID of a PrecedentChangeItem.
   */
  @Override
  public norvora.dependency.struct.PrecedentIDDataWrapper readPrecedentID(
    norvora.util.type.NotFoundIndicator nfIndicator,
    norvora.dependency.struct.PrecedentChangeItemKey key, boolean forUpdate)
    throws norvora.util.exception.AppException,
    norvora.util.exception.InformationalException {
    // The caller's NotFoundIndicator goes in the first slot in place of null.
    norvora.dependency.struct.PrecedentIDDataWrapper result = (norvora.dependency.struct.PrecedentIDDataWrapper) readPrecedentID$da
        .execute(nfIndicator, key, forUpdate);
    return result;
  }

  /**
   * Reads the precedent ID of a PrecedentChangeItem.
   */
  @Override
  public norvora.dependency.struct.PrecedentIDDataWrapper readPrecedentID(
    norvora.dependency.struct.PrecedentChangeItemKey key)
    throws norvora.util.exception.AppException,
    norvora.util.exception.InformationalException {
    // Fixes forUpdate at false and supplies no indicator.
    norvora.dependency.struct.PrecedentIDDataWrapper result = (norvora.dependency.struct.PrecedentIDDataWrapper) readPrecedentID$da
        .execute(null, key, false);
    return result;
  }

  /**
   * Reads the precedent ID of a PrecedentChangeItem.
   */
  @Override
  public norvora.dependency.struct.PrecedentIDDataWrapper readPrecedentID(
    norvora.util.type.NotFoundIndicator nfIndicator,
    norvora.dependency.struct.PrecedentChangeItemKey key)
    throws norvora.util.exception.AppException,
    norvora.util.exception.InformationalException {
    // Supplies the caller's indicator and fixes forUpdate at false.
    norvora.dependency.struct.PrecedentIDDataWrapper result = (norvora.dependency.struct.PrecedentIDDataWrapper) readPrecedentID$da
        .execute(nfIndicator, key, false);
    return result;
  }

}
