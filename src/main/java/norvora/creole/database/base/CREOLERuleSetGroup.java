package norvora.creole.database.base;

import norvora.creole.database.struct.CREOLERuleSetGroupDtls;
import norvora.creole.database.struct.CREOLERuleSetGroupDtlsList;
import norvora.creole.database.struct.CREOLERuleSetGroupHash;
import norvora.creole.database.struct.CREOLERuleSetGroupID;
import norvora.creole.database.struct.CREOLERuleSetGroupIDList;
import norvora.creole.database.struct.CREOLERuleSetIDAndName;
import norvora.util.dataaccess.DataAccess;
import norvora.util.dataaccess.DataAccessFactory;
import norvora.util.dataaccess.DatabaseMetaData;
import norvora.util.dataaccess.ReadmultiOperation;
import norvora.util.dataaccess.StandardReadmultiOperation;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.resources.Configuration;

/**
 * This class is responsible for performing the necessary data access operations
 * for the CREOLERuleSetGroup entity. This implementation provides
 * a number of concrete base methods intended to perform finds, searches and 
 * simple inserts and updates.
 * 
 * <hr>
 */
public abstract class CREOLERuleSetGroup
  implements norvora.creole.database.intf.CREOLERuleSetGroup {

  /**
   * DataAccess object used to search on the hash value of a group.
   */
  private static final DataAccess searchByHash$da
    = DataAccessFactory.newInstance(new DatabaseMetaData(
        CREOLERuleSetGroupDtls.class, CREOLERuleSetGroupHash.class,
        DataAccess.kNoArg2Class, "nsreadmulti", "CREOLERuleSetGroup",
        "searchByHash",
        Configuration.getBooleanProperty(
        "norvora.audit.audittrail.norvora.creole.database.CREOLERuleSetGroup.searchByHash",
        false),
        DataAccess.kNoOrderClause, DataAccess.kNoWhereClause));

  /**
   * Search on the hash value in the database to quickly see if the group matches
   * 
   * @param key - hash of the rule sets in the group
   * @param rmop - result list of rule sets in the group
   * 
   * @throws AppException Generic exception thrown by the application
   * @throws InformationalException Generic exception thrown by the application
   */
    @Override
    public void searchByHash(CREOLERuleSetGroupHash key,
  ReadmultiOperation<CREOLERuleSetGroupDtls> rmop)
  throws AppException, InformationalException {

    // Different groups can share a hash value, so rows from more than one group may come back. A
    // returned row shows only a possible match. Compare the rule sets themselves before treating a
    // group as the same.
    searchByHash$da.execute(null, key, rmop, false);
  }

  /**
   * Search on the hash value in the database to quickly see if the group matches
   * 
   * @param key - hash of the rule sets in the group
   * 
   * @return the rule set group rows matching the hash
   * @throws AppException Generic exception thrown by the application
   * @throws InformationalException Generic exception thrown by the application
   */
  @Override
  public CREOLERuleSetGroupDtlsList searchByHash(CREOLERuleSetGroupHash key)
  throws AppException, InformationalException {
    // The list exists before the query runs, so an unmatched hash gives an empty list, not null.
    CREOLERuleSetGroupDtlsList result = new CREOLERuleSetGroupDtlsList();

    // Unlike the CREOLERuleSetEditAction lists, this class passes Configuration.getReadMultiMax()
    // as the first argument. The configured value therefore applies to every list method here.
    StandardReadmultiOperation stdReadmultiOperation
      = new StandardReadmultiOperation(Configuration.getReadMultiMax(),
          result.dtls, false);

    searchByHash$da.execute(null, key, stdReadmultiOperation, false);

    return result; 
  }

  /**
   * DataAccess object used to insert rows into the CREOLERuleSetGroup table.
   */
  private static final DataAccess insert$da
    = DataAccessFactory.newInstance(new DatabaseMetaData(
        DataAccess.kNoResultClass, CREOLERuleSetGroupDtls.class,
        DataAccess.kNoArg2Class, "insert", "CREOLERuleSetGroup", "insert",
        Configuration.getBooleanProperty(
        "norvora.audit.audittrail.norvora.creole.database.CREOLERuleSetGroup.insert",
        false),
        null, false, "ruleSetGroupID", "", false));

  /**
   * Inserts a row into the CREOLERuleSetGroup table using the details in the input 
   * CREOLERuleSetGroupDtls structure.
   * 
   * @param details The details of the new CREOLERuleSetGroup 
   * table row to be added.
   *  
   * @throws AppException Generic exception thrown by the application
   * @throws InformationalException Generic exception thrown by the application
   */
    @Override
    public void insert(CREOLERuleSetGroupDtls details)
  throws AppException, InformationalException {

    // This method does no lookup of its own. To avoid storing a second group with the same
    // contents, run searchByHash first.
    insert$da.execute(null, details);
  }

  /**
   * SQL Query used by the searchByRuleSet$da dataAccess object
   */
  private static final String searchByRuleSet$SQLString 
    = "SELECT distinct groupID  into :groupID  from CREOLERuleSetGroup  "
    + "where ruleSetName = :name";
  /**
   * DataAccess object used to search for rule sets by name
   */
  private static final DataAccess searchByRuleSet$da
    = DataAccessFactory.newInstance(new DatabaseMetaData(
        CREOLERuleSetGroupID.class, CREOLERuleSetIDAndName.class,
        DataAccess.kNoArg2Class, "nsmulti", "CREOLERuleSetGroup",
        "searchByRuleSet", false, searchByRuleSet$SQLString));

  /**
   * used to search for rule sets by name
   */
    @Override
    public void searchByRuleSet(CREOLERuleSetIDAndName key,
  ReadmultiOperation<CREOLERuleSetGroupID> rmop)
  throws AppException, InformationalException {

    // Only the key's name is bound in the SQL; its ID field does not narrow the search. DISTINCT
    // makes each groupID appear once, even when a group holds that name in several rows.
    searchByRuleSet$da.execute(null, key, rmop, false);
  }

  /**
   * used to search for rule sets by name
   */
  @Override
  public CREOLERuleSetGroupIDList searchByRuleSet(CREOLERuleSetIDAndName key)
  throws AppException, InformationalException {
    // The list is created up front and always returned, so a name found in no group yields an
    // empty list.
    CREOLERuleSetGroupIDList result = new CREOLERuleSetGroupIDList();

    StandardReadmultiOperation stdReadmultiOperation
      = new StandardReadmultiOperation(Configuration.getReadMultiMax(),
          result.dtls, false);

    searchByRuleSet$da.execute(null, key, stdReadmultiOperation, false);

    return result; 
  }

  /**
   * DataAccess object used to search for rule sets by group id.
   */
  private static final DataAccess searchByGroupID$da
    = DataAccessFactory.newInstance(new DatabaseMetaData(
        CREOLERuleSetGroupDtls.class, CREOLERuleSetGroupID.class,
        DataAccess.kNoArg2Class, "nsreadmulti", "CREOLERuleSetGroup",
        "searchByGroupID",
        Configuration.getBooleanProperty(
        "norvora.audit.audittrail.norvora.creole.database.CREOLERuleSetGroup.searchByGroupID",
        false),
        DataAccess.kNoOrderClause, DataAccess.kNoWhereClause));

  /**
   * search for rule sets by group id
   * 
   * @param key - groupID used to lookup the rows
   * @param rmop - result list
   * 
   * @throws AppException Generic exception thrown by the application
   * @throws InformationalException Generic exception thrown by the application
   */
    @Override
    public void searchByGroupID(CREOLERuleSetGroupID key,
  ReadmultiOperation<CREOLERuleSetGroupDtls> rmop)
  throws AppException, InformationalException {

    // All rows carrying the key's group ID are returned, in no defined order.
    searchByGroupID$da.execute(null, key, rmop, false);
  }

  /**
   * search for rule sets by group id
   * 
   * @param key - groupID used to lookup the rows
   * 
   * @return - result list
   * @throws AppException Generic exception thrown by the application
   * @throws InformationalException Use this object to retrieve informational messages which are generated 
   */
  @Override
  public CREOLERuleSetGroupDtlsList searchByGroupID(CREOLERuleSetGroupID key)
  throws AppException, InformationalException {
    // The list is created up front, so an unknown group ID yields an empty list rather than null.
    CREOLERuleSetGroupDtlsList result = new CREOLERuleSetGroupDtlsList();

    StandardReadmultiOperation stdReadmultiOperation
      = new StandardReadmultiOperation(Configuration.getReadMultiMax(),
          result.dtls, false);

    searchByGroupID$da.execute(null, key, stdReadmultiOperation, false);

    return result; 
  }

}
