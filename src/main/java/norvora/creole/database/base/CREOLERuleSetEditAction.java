package norvora.creole.database.base;

import norvora.creole.database.struct.CREOLERuleSetEditActionDtls;
import norvora.creole.database.struct.CREOLERuleSetEditActionDtlsList;
import norvora.creole.database.struct.CREOLERuleSetEditActionKey;
import norvora.creole.database.struct.SearchByRuleSetIDKey;
import norvora.creole.database.struct.SearchByUserNameKey;
import norvora.util.dataaccess.DataAccess;
import norvora.util.dataaccess.DataAccessFactory;
import norvora.util.dataaccess.DatabaseMetaData;
import norvora.util.dataaccess.ReadmultiOperation;
import norvora.util.dataaccess.StandardReadmultiOperation;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.resources.Configuration;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.NotFoundIndicator;

/**
 * This class is responsible for performing the necessary data access operations
 * for the CREOLERuleSetEditAction entity. This implementation provides
 * a number of concrete base methods intended to perform finds, searches and 
 * simple inserts and updates.
 * 
 * <hr>
 */
@SuppressWarnings("all")
@AccessLevel(AccessLevelType.INTERNAL)
public abstract class CREOLERuleSetEditAction
  implements norvora.creole.database.intf.CREOLERuleSetEditAction {

  /**
   * DataAccess object used to insert rows into the CREOLERuleSetEditAction table.
   */
  private static final DataAccess insert$da
    = DataAccessFactory.newInstance(new DatabaseMetaData(
        DataAccess.kNoResultClass, CREOLERuleSetEditActionDtls.class,
        DataAccess.kNoArg2Class, "insert", "CREOLERuleSetEditAction", "insert",
        Configuration.getBooleanProperty(
        "norvora.audit.audittrail.norvora.creole.database.CREOLERuleSetEditAction.insert",
        false),
        null, true, "creoleRuleSetEditActionID", "", false));

  /**
   * Inserts a row into the CREOLERuleSetEditAction table using the details in the input 
   * CREOLERuleSetEditActionDtls structure.
   * 
   * @param details The details of the new CREOLERuleSetEditAction 
   * table row to be added.
   *  
   * @throws AppException Generic exception thrown by the application
   * @throws InformationalException Generic exception thrown by the application
   */
    @Override
    public void insert(CREOLERuleSetEditActionDtls details)
  throws AppException, InformationalException {

    // No defaulting or checks happen in this method. The details are handed to the data access
    // layer as they stand.
    insert$da.execute(null, details);
  }

  /**
   * DataAccess object used to read records from the CREOLERuleSetEditAction
   * table by their unique key.
   */
  private static final DataAccess read$da = DataAccessFactory.newInstance(new DatabaseMetaData(
      CREOLERuleSetEditActionDtls.class, CREOLERuleSetEditActionKey.class,
      DataAccess.kNoArg2Class, "read", "CREOLERuleSetEditAction", "read",
      Configuration.getBooleanProperty(
      "norvora.audit.audittrail.norvora.creole.database.CREOLERuleSetEditAction.read",
      false),
      null, false));

  /**
   * Reads a record from the CREOLERuleSetEditAction table using
   * the unique key information contained in the input CREOLERuleSetEditActionKey
   * structure.  The returned object contains all the table fields.  A row
   * lock will optionally be acquired on the table for this entity.
   * <p>
   * To represent the non-unique indexes that exist for the CREOLERuleSetEditAction
   * record, use one of the other read methods in this base class. 
   * 
   * @param key CREOLERuleSetEditActionKey key for the record to be returned.
   * @param forUpdate parameter to indicate whether or not a row lock should be 
   * acquired on the table.
   * 
   * @return Details object from the record in the CREOLERuleSetEditAction table
   * that matches the key passed in.
   * 
   */
  @Override
  public CREOLERuleSetEditActionDtls read(CREOLERuleSetEditActionKey key, boolean forUpdate)
  throws AppException, InformationalException {
    // forUpdate is passed through, so the caller decides whether this read locks the row. A later
    // modify of the same row relies on that lock, so read with true before modifying.
    CREOLERuleSetEditActionDtls result = (CREOLERuleSetEditActionDtls) read$da.execute(null, key, forUpdate);

    return result;
  }

    /**
     * Reads a record from the CREOLERuleSetEditAction table using
     * the unique key information contained in the input CREOLERuleSetEditActionKey
     * structure.  The returned object contains all the CREOLERuleSetEditAction
     * table fields.  A row lock will optionally be acquired on the table for 
     * this entity.
     * <p>
     * To represent the non-unique indexes that exist for the CREOLERuleSetEditAction
     * record, use one of the other read methods in this base class. 
     * 
     * @param nfIndicator not found indicator for the read
     * @param key CREOLERuleSetEditAction key for the record to be returned.
     * @param forUpdate whether or not a row lock should be acquired on the table.
     * @return Details object from the record in the CREOLERuleSetEditAction table
     * that matches the key passed in.
     *  
     * @throws AppException Generic exception thrown by the application
     * @throws InformationalException Generic exception thrown by the application
     */
  @Override
  public CREOLERuleSetEditActionDtls read(NotFoundIndicator nfIndicator,
      CREOLERuleSetEditActionKey key, boolean forUpdate) throws AppException, InformationalException {
    // The caller's indicator replaces the null used elsewhere. A missing row can then be reported
    // through nfIndicator for the caller to test, instead of being handled by the layer's default.
    CREOLERuleSetEditActionDtls result = (CREOLERuleSetEditActionDtls) read$da.execute(nfIndicator, key, forUpdate);

    return result;
  }

    /**
     * Reads a record from the CREOLERuleSetEditAction table using
     * the unique key information contained in the input CREOLERuleSetEditActionKey
     * structure.  The returned object contains all the CREOLERuleSetEditAction
     * table fields. No row lock is acquired.
     * <p>
     * To represent the non-unique indexes that exist for the CREOLERuleSetEditAction
     * record, use one of the other read methods in this base class. 
     * 
     * @param key CREOLERuleSetEditAction key for the record to be returned.
     * @return Details object from the record in the CREOLERuleSetEditAction table
     * that matches the key passed in.
     *  
     * @throws AppException Generic exception thrown by the application
     * @throws InformationalException Generic exception thrown by the application
     */
  @Override
  public CREOLERuleSetEditActionDtls read(CREOLERuleSetEditActionKey key)
  throws AppException, InformationalException {
    // The lock flag is fixed to false, so this overload never takes a row lock. Its result should
    // not be the read that precedes a modify.
    CREOLERuleSetEditActionDtls result = (CREOLERuleSetEditActionDtls) read$da.execute(null, key, false);

    return result;
  }

    /**
     * Reads a record from the CREOLERuleSetEditAction table using
     * the unique key information contained in the input CREOLERuleSetEditActionKey
     * structure.  The returned object contains all the CREOLERuleSetEditAction
     * table fields. No row lock is acquired.
     * <p>
     * To represent the non-unique indexes that exist for the CREOLERuleSetEditAction
     * record, use one of the other read methods in this base class. 
     * 
     * @param nfIndicator not found indicator for the read
     * @param key CREOLERuleSetEditAction key for the record to be returned.
     * @return Details object from the record in the CREOLERuleSetEditAction table
     * that matches the key passed in.
     *  
     * @throws AppException Generic exception thrown by the application
     * @throws InformationalException Generic exception thrown by the application
     */
  @Override
  public CREOLERuleSetEditActionDtls read(NotFoundIndicator nfIndicator,
      CREOLERuleSetEditActionKey key) throws AppException, InformationalException {
    // This works like the nfIndicator overload above, except that it never locks the row.
    CREOLERuleSetEditActionDtls result = (CREOLERuleSetEditActionDtls) read$da.execute(nfIndicator, key, false);

    return result;
  }

  /**
   * DataAccess object used to modify records in the CREOLERuleSetEditAction table.
   */
  private static final DataAccess modify$da
    = DataAccessFactory.newInstance(new DatabaseMetaData(
        CREOLERuleSetEditActionDtls.class, CREOLERuleSetEditActionKey.class,
        CREOLERuleSetEditActionDtls.class, "modify", "CREOLERuleSetEditAction",
        "modify",
        Configuration.getBooleanProperty(
        "norvora.audit.audittrail.norvora.creole.database.CREOLERuleSetEditAction.modify",
        false),
        null, true, false));

  /**
   * Modifies a record in the CREOLERuleSetEditAction table using the key
   * information in the details object to retrieve a unique record.
   * <p>
   * It is expected that a row lock will have been acquired on the table
   * for this entity i.e. a read using "forUpdate" will have been performed.
   * 
   * 
   * @param key CREOLERuleSetEditActionKey structure containing the key of the record that we are 
   * updating.
   * @param details records containing modified information. 
   *  
   * @throws AppException Generic exception thrown by the application
   * @throws InformationalException Generic exception thrown by the application
   */
    @Override
    public void modify(CREOLERuleSetEditActionKey key,
  CREOLERuleSetEditActionDtls details) throws AppException, InformationalException {

    // key picks the row and details carry the new values. Read the row with forUpdate true in the
    // same transaction first, as the contract above requires, so the lock is held between the read
    // and this call.
    modify$da.execute(null, key, details);
  }

  /**
   * DataAccess object used to remove records from the CREOLERuleSetEditAction table.
   */
  private static final DataAccess remove$da
    = DataAccessFactory.newInstance(new DatabaseMetaData(
        DataAccess.kNoResultClass, CREOLERuleSetEditActionKey.class,
        DataAccess.kNoArg2Class, "remove", "CREOLERuleSetEditAction", "remove",
        Configuration.getBooleanProperty(
        "norvora.audit.audittrail.norvora.creole.database.CREOLERuleSetEditAction.remove",
        false),
        null, false));

  /**
   * Remove a CREOLERuleSetEditAction record that matches the primary key passed.
   * 
   * @param key - CREOLERuleSetEditAction key for the record to be deleted.
   * 
   * @throws AppException Generic exception thrown by the application
   * @throws InformationalException Informational messages generated
   */
    @Override
    public void remove(CREOLERuleSetEditActionKey key)
  throws AppException, InformationalException {

    // Only the primary key picks the row to delete. No not-found indicator is passed.
    remove$da.execute(null, key);
  }

  /**
   * DataAccess object used to read all records from the CREOLERuleSetEditAction table.
   */
  private static final DataAccess readAll$da
    = DataAccessFactory.newInstance(new DatabaseMetaData(
        CREOLERuleSetEditActionDtls.class, DataAccess.kNoArg1Class,
        DataAccess.kNoArg2Class, "nkreadmulti", "CREOLERuleSetEditAction",
        "readAll",
        Configuration.getBooleanProperty(
        "norvora.audit.audittrail.norvora.creole.database.CREOLERuleSetEditAction.readAll",
        false),
        DataAccess.kNoOrderClause, DataAccess.kNoWhereClause));

  /**
   * Reads all values from the CREOLERuleSetEditAction table.
   * 
   * @param rmop contains status information & data for multi record read operations. 
   *  
   * @throws AppException Generic exception thrown by the application 
   * @throws InformationalException Informational messages generated 
   */
  @Override
  public void readAll(ReadmultiOperation<CREOLERuleSetEditActionDtls> rmop)
    throws AppException, InformationalException {

    // No where or order clause is configured, so every row in the table is visited and the order
    // is not defined.
    readAll$da.execute(null, null, rmop, false);
  }

  /**
   * Reads all values from the CREOLERuleSetEditAction table.
   * 
   * @return List of CREOLERuleSetEditAction records.
   * 
   * @throws AppException Generic exception thrown by the application 
   * @throws InformationalException Informational messages generated 
   */
  @Override
  public CREOLERuleSetEditActionDtlsList readAll()
  throws AppException, InformationalException {
    // The list is created before the query runs and is always returned. An empty table therefore
    // yields an empty list, never null.
    CREOLERuleSetEditActionDtlsList result = new CREOLERuleSetEditActionDtlsList();

    // Rows are gathered straight into result.dtls. Every list-returning method in this class
    // passes 0 as the first argument, while the CREOLERuleSetGroup lists pass
    // Configuration.getReadMultiMax(). The two entities do not share one setting.
    StandardReadmultiOperation stdReadmultiOperation
      = new StandardReadmultiOperation(0,
          result.dtls, false);

    // The first null means no not-found indicator. The second null stands for the key, since
    // readAll takes none.
    readAll$da.execute(null, null, stdReadmultiOperation, false);

    return result; 
  }

  /**
   * DataAccess object used to read CREOLERuleSetEditAction records with a
   * matching userName.
   */
  private static final DataAccess searchByUserName$da
    = DataAccessFactory.newInstance(new DatabaseMetaData(
        CREOLERuleSetEditActionDtls.class, SearchByUserNameKey.class,
        DataAccess.kNoArg2Class, "readmulti", "CREOLERuleSetEditAction",
        "searchByUserName",
        Configuration.getBooleanProperty(
        "norvora.audit.audittrail.norvora.creole.database.CREOLERuleSetEditAction.searchByUserName",
        false),
        DataAccess.kNoOrderClause, DataAccess.kNoWhereClause));

  /**
   * Reads all CREOLERuleSetEditAction records with a matching userName.
   * 
   * 
   * @param key Key used to get matching creoleRuleSetEditAction records
   * @param rmop contains status information & data for multi record read operations. 
   * 
   * @throws AppException Generic exception thrown by the application
   * @throws InformationalException Informational message which may be generated 
   */
  @Override
  public void searchByUserName(SearchByUserNameKey key, ReadmultiOperation<CREOLERuleSetEditActionDtls> rmop)
    throws AppException, InformationalException {

    // Rows match on userName only, so records from every rule set come back together.
    searchByUserName$da.execute(null, key, rmop, false);
  }

  /**
   * Reads all CREOLERuleSetEditAction records with a matching userName.
   * 
   * 
   * @param key Key used to get matching creoleRuleSetEditAction records
   * 
   * @return List of CREOLERuleSetEditActionDtls structures
   * 
   * @throws AppException Generic exception thrown by the application
   * @throws InformationalException Use this object to retrieve informational messages which are generated 
   */
  @Override
  public CREOLERuleSetEditActionDtlsList searchByUserName(SearchByUserNameKey key)
  throws AppException, InformationalException {
    // The list is created before the query and returned regardless, so when no rows match the user
    // the caller gets an empty list rather than null.
    CREOLERuleSetEditActionDtlsList result = new CREOLERuleSetEditActionDtlsList();

    StandardReadmultiOperation stdReadmultiOperation
      = new StandardReadmultiOperation(0,
          result.dtls, false);

    searchByUserName$da.execute(null, key, stdReadmultiOperation, false);

    return result; 
  }

  /**
   * query to search for audit records for creole rule sets for a given rule set id
   */
  private static final String searchByRuleSetID$SQLString 
    = "SELECT    CREOLERuleSetEditAction.creoleRuleSetEditActionID,"
    + "    CREOLERuleSetEditAction.creoleRuleSetSnapshotID,    CREOLERuleSetEditAction.actionType,"
    + "    CREOLERuleSetEditAction.userName,    CREOLERuleSetEditAction.actionDateTime,"
    + "    CREOLERuleSetEditAction.ruleSetDefinition,"
    + "    CREOLERuleSetEditAction.pendingPublicationInd,"
    + "    CREOLERuleSetEditAction.versionNo  INTO    :creoleRuleSetEditActionID,"
    + "    :creoleRuleSetSnapshotID,    :actionType,    :userName,    :actionDateTime,"
    + "    :ruleSetDefinition,    :pendingPublicationInd,    :versionNo  FROM"
    + "    CREOLERuleSetEditAction INNER JOIN    CREOLERuleSetSnapshot ON "
    + "CREOLERuleSetEditAction.creoleRuleSetSnapshotID = CREOLERuleSetSnapshot.creoleRuleSetSnapshotID "
    + " WHERE    CREOLERuleSetSnapshot.creoleRuleSetID = :creoleRuleSetID";
  /**
   * query to search for audit records for creole rule sets by rule set ids
   */
  private static final DataAccess searchByRuleSetID$da
    = DataAccessFactory.newInstance(new DatabaseMetaData(
        CREOLERuleSetEditActionDtls.class, SearchByRuleSetIDKey.class,
        DataAccess.kNoArg2Class, "nsmulti", "CREOLERuleSetEditAction",
        "searchByRuleSetID", false, searchByRuleSetID$SQLString));

  /**
   * search for audit records for creole rule sets by rule set ids
   */
    @Override
    public void searchByRuleSetID(SearchByRuleSetIDKey key,
  ReadmultiOperation<CREOLERuleSetEditActionDtls> rmop)
  throws AppException, InformationalException {

    // The query inner-joins CREOLERuleSetSnapshot. Only edit actions whose snapshot row carries
    // the key's creoleRuleSetID are returned, and an action with no matching snapshot row is left
    // out. This operation is built with a literal false where the others read a
    // norvora.audit.audittrail property.
    searchByRuleSetID$da.execute(null, key, rmop, false);
  }

  /**
   * search for audit records for creole rule sets by rule set ids
   */
  @Override
  public CREOLERuleSetEditActionDtlsList searchByRuleSetID(SearchByRuleSetIDKey key)
  throws AppException, InformationalException {
    // When the rule set has no edit actions, or no snapshots, an empty list is returned, never
    // null.
    CREOLERuleSetEditActionDtlsList result = new CREOLERuleSetEditActionDtlsList();

    StandardReadmultiOperation stdReadmultiOperation
      = new StandardReadmultiOperation(0,
          result.dtls, false);

    // The SQL has no ORDER BY. Callers that need actions in actionDateTime order must sort them
    // after this returns.
    searchByRuleSetID$da.execute(null, key, stdReadmultiOperation, false);

    return result; 
  }

}
