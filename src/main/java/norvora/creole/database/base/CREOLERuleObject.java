package norvora.creole.database.base;

import norvora.creole.database.struct.CREOLERuleClassKey;
import norvora.creole.database.struct.CREOLERuleObjectDtls;
import norvora.creole.database.struct.CREOLERuleObjectDtlsList;
import norvora.creole.database.struct.CREOLERuleObjectKey;
import norvora.creole.database.struct.MatchedAttributeValueDetails;
import norvora.creole.database.struct.MatchedAttributeValueDetailsList;
import norvora.creole.database.struct.MigrationActionKey;
import norvora.creole.database.struct.RecordCount;
import norvora.creole.database.struct.SearchExternalByAncestorRuleClassMatchingAttributeValueHashKey;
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
 * Abstract base for the CREOLERuleObject table. Each operation hands its arguments to a static
 * DataAccess built once, when the class loads.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public abstract class CREOLERuleObject implements norvora.creole.database.intf.CREOLERuleObject {

  /**
   * The audit flag is read from Configuration only when this class is initialised. Changing the
   * property later has no effect on inserts until the class is loaded again. Per the javadoc
   * below, creoleRuleObjectID is the field that receives the generated key.
   */
  private static final DataAccess	insert$da =
    DataAccessFactory.newInstance(
      new DatabaseMetaData(
        DataAccess.kNoResultClass,
        CREOLERuleObjectDtls.class,
        DataAccess.kNoArg2Class,
        "insert",
        "CREOLERuleObject",
        "insert",
        Configuration.getBooleanProperty(
          "norvora.audit.audittrail.norvora.creole.database.CREOLERuleObject.insert",
          false),
        null,
        false,
        "creoleRuleObjectID",
        "CREOLE_RO",
        false));

  /**
   * <pre> 
   * <p>Automatically generated method, will be overridden.</p>
   * <p>Method for inserting a single row to the CREOLERuleObject table.</p>
   * </pre>
   * @param creoleRuleObjectDtls recorda holding creoleRuleClassID.  A new
   * creoleRuleObjectID will be generated automatically and returned.
   * 
   * @throws AppException A general application exception.
   * @throws InformationalException A general informational exception.
   */
  @Override
  public void
    insert(CREOLERuleObjectDtls creoleRuleObjectDtls)
    throws AppException, InformationalException {
    insert$da.execute(null, creoleRuleObjectDtls
      );
  }

  /**
   * As with insert, the read audit setting is read from Configuration once, at class load.
   */
  private static final DataAccess	read$da =
    DataAccessFactory.newInstance(
      new DatabaseMetaData(
        CREOLERuleObjectDtls.class,
        CREOLERuleObjectKey.class,
        DataAccess.kNoArg2Class,
        "read",
        "CREOLERuleObject",
        "read",
        Configuration.getBooleanProperty(
          "norvora.audit.audittrail.norvora.creole.database.CREOLERuleObject.read",
          false),
        null,
        false));

  /**
   * <pre> 
   * <p>Automatically generated method, will be overridden.</p>
   * <p>Method for retrieving a single row from the CREOLERuleObject table.</p>
   * </pre>
   * @param creoleRuleObjectKey key of the record to read.
   * @param isForUpdate Set true if the DAM implementation should obtain a lock
   * on the row so that it may be updated or removed.
   * 
   * @return A struct containing the non key field data.
   * @throws AppException A general application exception.
   * @throws InformationalException A general informational exception.
   */
  @Override
  public CREOLERuleObjectDtls
    read(
      CREOLERuleObjectKey creoleRuleObjectKey, boolean isForUpdate)
    throws AppException, InformationalException {

    // The isForUpdate flag is passed straight through. True asks the data access layer to lock the
    // row for a later update or remove.
    CREOLERuleObjectDtls creoleRuleObjectDtls = (CREOLERuleObjectDtls) read$da.execute(null,
      creoleRuleObjectKey, isForUpdate);

    return creoleRuleObjectDtls;
  }

  /**
   * <pre> 
   * <p>Automatically generated method, will be overridden.</p>
   * <p>Method for retrieving a single row from the CREOLERuleObject table.</p>
   * </pre>
   * @param nfi norvora.util.type.NotFoundIndicator object specifying whether an
   * AppException should be thrown if the row is not found.
   * @param creoleRuleObjectKey key of the record to read.
   * @param isForUpdate Set true if the DAM implementation should obtain a lock
   * on the row so that it may be updated or removed.
   * 
   * @return A struct containing the non key field data.
   * @throws AppException A general application exception.
   * @throws InformationalException A general informational exception.
   */
  @Override
  public CREOLERuleObjectDtls
    read(
      NotFoundIndicator nfi, CREOLERuleObjectKey creoleRuleObjectKey,
      boolean isForUpdate)
    throws AppException, InformationalException {

    // The caller's NotFoundIndicator is passed through, so whether a missing row raises
    // AppException follows that indicator.
    CREOLERuleObjectDtls creoleRuleObjectDtls = (CREOLERuleObjectDtls) read$da.execute(nfi,
      creoleRuleObjectKey, isForUpdate);

    return creoleRuleObjectDtls;
  }

  /**
   * <pre> 
   * <p>Automatically generated method, will be overridden.</p>
   * <p>Method for retrieving a single row from the CREOLERuleObject table.</p>
   * </pre>
   * @param creoleRuleObjectKey key of the record to read.
   * 
   * @return A struct containing the non key field data.
   * @throws AppException A general application exception.
   * @throws InformationalException A general informational exception.
   */
  @Override
  public CREOLERuleObjectDtls
    read(CREOLERuleObjectKey creoleRuleObjectKey)
    throws AppException, InformationalException {

    // This overload never locks the row and passes no NotFoundIndicator.
    CREOLERuleObjectDtls creoleRuleObjectDtls = (CREOLERuleObjectDtls) read$da.execute(null,
      creoleRuleObjectKey, false);

    return creoleRuleObjectDtls;
  }

  /**
   * <pre> 
   * <p>Automatically generated method, will be overridden.</p>
   * <p>Method for retrieving a single row from the CREOLERuleObject table.</p>
   * </pre>
   * @param nfi norvora.util.type.NotFoundIndicator object specifying whether an
   * AppException should be thrown if the row is not found.
   * @param creoleRuleObjectKey key of the record to read.
   * 
   * @return A struct containing the non key field data.
   * @throws AppException A general application exception.
   * @throws InformationalException A general informational exception.
   */
  @Override
  public CREOLERuleObjectDtls
    read(
      NotFoundIndicator nfi, CREOLERuleObjectKey creoleRuleObjectKey)
    throws AppException, InformationalException {

    // This is the non-locking form of the read that takes a NotFoundIndicator.
    CREOLERuleObjectDtls creoleRuleObjectDtls = (CREOLERuleObjectDtls) read$da.execute(nfi,
      creoleRuleObjectKey, false);

    return creoleRuleObjectDtls;
  }

  /**
   * As with insert, the remove audit setting is read from Configuration once, at class load.
   */
  private static final DataAccess	remove$da =
    DataAccessFactory.newInstance(
      new DatabaseMetaData(
        DataAccess.kNoResultClass,
        CREOLERuleObjectKey.class,
        DataAccess.kNoArg2Class,
        "remove",
        "CREOLERuleObject",
        "remove",
        Configuration.getBooleanProperty(
          "norvora.audit.audittrail.norvora.creole.database.CREOLERuleObject.remove",
          false),
        null,
        false));

  /**
   * SQLString for the searchByAncestorRuleClass method.
   */
  private final static String searchByAncestorRuleClass$SQLString =
  "" +
  "SELECT    "+
  "CREOLERuleObject.creoleRuleObjectID,    "+
  "CREOLERuleObject.creoleRuleClassID  " +
  "INTO    :creoleRuleObjectID,    "+
  ":creoleRuleClassID  " +
  "FROM CREOLERuleObject  " +
  "INNER JOIN CREOLERuleClassInheritance ON CREOLERuleObject.creoleRuleClassID " +
  "= CREOLERuleClassInheritance.descendantClassID  " +
  "WHERE CREOLERuleClassInheritance.ancestorClassID = :creoleRuleClassID  " +
  "ORDER BY CREOLERuleObject.creoleRuleObjectID  "
  ;

  /**
   * <pre> 
   * <p>Automatically generated method, will be overridden.</p>
   * <p>Method for removing a single row from the CREOLERuleObject table.</p>
   * </pre>
   * @param creoleRuleObjectKey key of the record to remove.
   * 
   * @throws AppException A general application exception.
   * @throws InformationalException A general informational exception.
   */
  @Override
  public void remove(
    CREOLERuleObjectKey creoleRuleObjectKey)
    throws AppException, InformationalException {
    remove$da.execute(null,
      creoleRuleObjectKey);
  }

  /**
   * Returns rule objects whose class is listed as a descendant of the given ancestor class,
   * ordered by creoleRuleObjectID. The key's creoleRuleClassID is bound as the ancestor, and each
   * row's own class ID is written back into the result struct's field of the same name.
   */
  private static final DataAccess	searchByAncestorRuleClass$da =
    DataAccessFactory.newInstance(
      new DatabaseMetaData(
        CREOLERuleObjectDtls.class,
        CREOLERuleClassKey.class,
        DataAccess.kNoArg2Class,
        "nsmulti",
        "CREOLERuleObject",
        "searchByAncestorRuleClass",
        false,
        searchByAncestorRuleClass$SQLString));

  /**
   * <pre> 
   * <p>Automatically generated method, will be overridden.</p>
   * <p>Method for retrieving collection of one or more rows from 
   * CREOLERuleObject table using non key search criteria and user supplied
   * criteria.</p>
   * </pre>
   * @param creoleRuleClassKey recorda containing search criteria.
   * @param readMultiOperation This operation will be called with the data read.
   * 
   * @throws AppException A general application exception.
   * @throws InformationalException A general informational exception.
   */
  @Override
  public void searchByAncestorRuleClass(
    final CREOLERuleClassKey creoleRuleClassKey,
    final ReadmultiOperation<CREOLERuleObjectDtls> readMultiOperation)
    throws AppException, InformationalException {
    // The supplied operation is called with each row in creoleRuleObjectID order. Nothing is
    // collected here.
    searchByAncestorRuleClass$da.execute(null, creoleRuleClassKey,
      readMultiOperation, false);
  }

  /**
   * <pre> 
   * <p>Automatically generated method, will be overridden.</p>
   * <p>Method for retrieving collection of one or more rows from 
   * CREOLERuleObject table using non key search criteria and user supplied
   * criteria.</p>
   * </pre>
   * @param creoleRuleClassKey recorda containing search criteria.
   * 
   * @return struct containing collection of single rows read.
   * @throws AppException A general application exception.
   * @throws InformationalException A general informational exception.
   */
  @Override
  public CREOLERuleObjectDtlsList searchByAncestorRuleClass(
    final CREOLERuleClassKey creoleRuleClassKey)
    throws AppException, InformationalException {

    // The list is created before the query runs, so a search that matches nothing returns an empty
    // list, never null.
    final CREOLERuleObjectDtlsList creoleRuleObjectDtlsList =
      new CREOLERuleObjectDtlsList();

    // Rows are gathered into the list's dtls collection as they are read.
    searchByAncestorRuleClass$da.execute(null, creoleRuleClassKey,
      new StandardReadmultiOperation<CREOLERuleObjectDtls>(0, 
        creoleRuleObjectDtlsList.dtls, false), false);

    return creoleRuleObjectDtlsList;
  }

  /**
   * SQLString for the countAll method.
   */
  private final static String countAll$SQLString =
  "" +
  "SELECT COUNT(*) "+
  "INTO :count "+
  "FROM CREOLERuleObject"
  ;

  /**
   * COUNT(*) always yields exactly one row, so an empty table gives a count of zero rather than a
   * not-found result.
   */
  private static final DataAccess	countAll$da =
    DataAccessFactory.newInstance(
      new DatabaseMetaData(
        RecordCount.class,
        DataAccess.kNoArg1Class,
        DataAccess.kNoArg2Class,
        "ns",
        "CREOLERuleObject",
        "countAll",
        false,
        countAll$SQLString));

  /**
   * <pre> 
   * <p>Automatically generated method, will be overridden.</p>
   * <p>Method for retrieving number of entries in this table.  This method
   * shall be used with caution as locking risks.</p>
   * </pre>
   * 
   * @return norvora.creole.database.struct.RecordCount
   * @throws AppException A general application exception.
   * @throws InformationalException A general informational exception.
   */
  @Override
  public RecordCount countAll()
    throws AppException, InformationalException {

    RecordCount recordCount = (RecordCount) countAll$da.execute(null);

    return recordCount;
  }

  /**
   * There is no WHERE or ORDER BY, so every row is read in whatever order the database returns.
   * Callers needing a stable order must sort the rows themselves. The audit flag is fixed at class
   * load, as for insert.
   */
  private static final DataAccess	readAll$da =
    DataAccessFactory.newInstance(
      new DatabaseMetaData(
        CREOLERuleObjectDtls.class,
        DataAccess.kNoArg1Class,
        DataAccess.kNoArg2Class,
        "nkreadmulti",
        "CREOLERuleObject",
        "readAll",
        Configuration.getBooleanProperty(
          "norvora.audit.audittrail.norvora.creole.database.CREOLERuleObject.readAll",
          false),
        DataAccess.kNoOrderClause,
        DataAccess.kNoWhereClause));

  /**
   * <pre> 
   * <p>Automatically generated method, will be overridden.</p>
   * <p>Method for reading all the entries in the CREOLERuleObject table.  This
   * method shall be used with caution.</p>
   * </pre>
   * @param readMultiOperation This operation will be called with the data read.
   * 
   * @throws AppException A general application exception.
   * @throws InformationalException A general informational exception.
   */
  @Override
  public void readAll(
    final ReadmultiOperation<CREOLERuleObjectDtls> readMultiOperation)
    throws AppException, InformationalException {
    // The first argument is null because readAll takes no key.
    readAll$da.execute(null, null,
      readMultiOperation, false);
  }

  /**
   * <pre> 
   * <p>Automatically generated method, will be overridden.</p>
   * <p>Method for reading all the entries in the CREOLERuleObject table.  This
   * method shall be used with caution.</p>
   * </pre>
   * 
   * @return struct containing collection of single rows read.
   * @throws AppException A general application exception.
   * @throws InformationalException A general informational exception.
   */
  @Override
  public CREOLERuleObjectDtlsList readAll()
    throws AppException, InformationalException {

    // This list is created up front, so an empty table yields an empty list rather than null.
    final CREOLERuleObjectDtlsList creoleRuleObjectDtlsList =
      new CREOLERuleObjectDtlsList();

    readAll$da.execute(null, null,
      new StandardReadmultiOperation<CREOLERuleObjectDtls>(0, 
        creoleRuleObjectDtlsList.dtls, false), false);

    return creoleRuleObjectDtlsList;
  }

  /**
   * SQLString for the removeForRuleSetStructureChanges method.
   */
  private final static String removeForRuleSetStructureChanges$SQLString =
  "" +
  "DELETE FROM CREOLERuleObject " +
  "  " +
  "WHERE  CREOLERuleObject.creoleRuleClassID IN (  " +
  "\tSELECT CREOLERuleClass.creoleRuleClassID  " +
  " " +
  "\tFROM   CREOLERuleClass  " +
  " " +
  "\tWHERE  CREOLERuleClass.migrationAction = :migrationAction  " +
  "              ) "
  ;

  /**
   * This is a set-based DELETE, not the keyed remove. It removes every rule object whose class
   * carries the given migrationAction, which may be zero rows or many.
   */
  private static final DataAccess	removeForRuleSetStructureChanges$da =
    DataAccessFactory.newInstance(
      new DatabaseMetaData(
        DataAccess.kNoResultClass,
        MigrationActionKey.class,
        DataAccess.kNoArg2Class,
        "ns",
        "CREOLERuleObject",
        "removeForRuleSetStructureChanges",
        false,
        removeForRuleSetStructureChanges$SQLString));

  /**
   * SQLString for the searchByAncestorRuleClassMatchingAttributeValue method.
   */
  private final static String searchByAncestorRuleClassMatchingAttributeValue$SQLString =
  "" +
  "SELECT " +
  "CREOLERuleAttributeValue.creoleRuleAttributeValueID,         " +
  "CREOLERuleAttributeValue.creoleRuleObjectID,         " +
  "CREOLERuleAttributeValue.creoleAttributeAvailabilityID,         " +
  "CREOLERuleAttributeValue.value,         " +
  "CREOLERuleAttributeValue.hashcode,         " +
  "CREOLERuleAttributeValue.state,         " +
  "CREOLERuleAttributeValue.overflowID,         " +
  "CREOLERuleAttributeValue.versionNo,         " +
  "CREOLERuleObject.creoleRuleClassID   " +
  "INTO   :creoleRuleAttributeValueID,         " +
  ":creoleRuleObjectID,         " +
  ":creoleAttributeAvailabilityID,         " +
  ":value,         " +
  ":hashcode,         " +
  ":state,         " +
  ":overflowID,         " +
  ":versionNo,         " +
  ":creoleRuleClassID    " +
  "FROM   CREOLERuleObject   " +
  "INNER JOIN CREOLERuleAttributeValue ON CREOLERuleAttributeValue.creoleRuleObjectID = CREOLERuleObject.creoleRuleObjectID   " +
  "INNER JOIN CREOLEAttributeInheritance ON CREOLEAttributeInheritance.descendantAttrAvailabilityID = CREOLERuleAttributeValue.creoleAttributeAvailabilityID   " +
  "WHERE  CREOLEAttributeInheritance.ancestorAttrAvailabilityID = :creoleAttributeAvailabilityID   " +
  "AND    CREOLERuleAttributeValue.hashcode = :hashcode   " +
  "ORDER  BY CREOLERuleObject.creoleRuleObjectID "
  ;

  /**
   * <pre> 
   * <p>Automatically generated method, will be overridden.</p>
   * <p>Method for removing the rows of rule class which are to be deleted due to
   * migration of a rule set version's structure.</p>
   * </pre>
   * @param migrationActionKey key holding the migration action of the rule
   * classes whose rule objects are removed.
   * 
   * @throws AppException A general application exception.
   * @throws InformationalException A general informational exception.
   */
  @Override
  public void removeForRuleSetStructureChanges(
    MigrationActionKey migrationActionKey)
    throws AppException, InformationalException {
    // All matching rule objects go in this one statement, not row by row.
    removeForRuleSetStructureChanges$da.execute(null,
      migrationActionKey);
  }

  /**
   * Despite the method name, the filter is the ancestor attribute availability ID plus the stored
   * hashcode. The rule class ID is only returned, never matched. Matching is on hashcode alone, so
   * attribute values that differ but share a hash are all returned. The value column comes back so
   * they can be told apart. A rule object with several matching attribute values appears once per
   * value, in creoleRuleObjectID order.
   */
  private static final DataAccess	searchByAncestorRuleClassMatchingAttributeValue$da =
    DataAccessFactory.newInstance(
      new DatabaseMetaData(
        MatchedAttributeValueDetails.class,
        SearchExternalByAncestorRuleClassMatchingAttributeValueHashKey.class,
        DataAccess.kNoArg2Class,
        "nsmulti",
        "CREOLERuleObject",
        "searchByAncestorRuleClassMatchingAttributeValue",
        false,
        searchByAncestorRuleClassMatchingAttributeValue$SQLString));

  /**
   * <pre> 
   * <p>Automatically generated method, will be overridden.</p>
   * <p>Method for retrieving collection of one or more rows from
   * CREOLERuleObject table using non key search criteria and user supplied
   * criteria.</p>
   * </pre>
   * @param searchExtkey recorda containing search criteria.
   * @param readMultiOperation This operation will be called with the data read.
   * 
   * @throws AppException A general application exception.
   * @throws InformationalException A general informational exception.
   */
  @Override
  public void searchByAncestorRuleClassMatchingAttributeValue(
    final SearchExternalByAncestorRuleClassMatchingAttributeValueHashKey searchExtkey,
    final ReadmultiOperation<MatchedAttributeValueDetails> readMultiOperation)
    throws AppException, InformationalException {
    // Rows go to the caller's operation in creoleRuleObjectID order. Callers must check the value
    // themselves, since the match is by hashcode only.
    searchByAncestorRuleClassMatchingAttributeValue$da.execute(null,
      searchExtkey, readMultiOperation, false);
  }

  /**
   * <pre> 
   * <p>Automatically generated method, will be overridden.</p>
   * <p>Method for retrieving collection of one or more rows from
   * CREOLERuleObject table using non key search criteria and user supplied
   * criteria.</p>
   * </pre>
   * @param searchExtkey recorda containing search criteria.
   * 
   * @return struct containing collection of single rows read.
   * @throws AppException A general application exception.
   * @throws InformationalException A general informational exception.
   */
  @Override
  public MatchedAttributeValueDetailsList searchByAncestorRuleClassMatchingAttributeValue(
    final SearchExternalByAncestorRuleClassMatchingAttributeValueHashKey searchExtkey)
    throws AppException, InformationalException {

    // The result list exists before the query, so no matches give an empty list.
    final MatchedAttributeValueDetailsList matchedAttributeValueDetailsList =
      new MatchedAttributeValueDetailsList();

    // Each matched attribute value is appended to dtls, including repeats of the same rule object.
    searchByAncestorRuleClassMatchingAttributeValue$da.execute(null,
      searchExtkey,
      new StandardReadmultiOperation<MatchedAttributeValueDetails>(0,
        matchedAttributeValueDetailsList.dtls, false), false);

    return matchedAttributeValueDetailsList;
  }
}
