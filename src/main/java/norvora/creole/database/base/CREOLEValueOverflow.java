package norvora.creole.database.base;

import norvora.creole.database.struct.CREOLEValueOverflowDtls;
import norvora.creole.database.struct.CREOLEValueOverflowDtlsList;
import norvora.creole.database.struct.CREOLEValueOverflowKey;
import norvora.creole.database.struct.MigrationActionKey;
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
 * Every operation delegates to a static DataAccess that is built once, when the class loads. The
 * audit flags are read from configuration at that point, so changing a property later does not
 * affect them.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public abstract class CREOLEValueOverflow implements norvora.creole.database.intf.CREOLEValueOverflow {

  // ___________________________________________________________________________
  /**
   * Method to insert the details for a creole value overflow
   *
   * @param dtls
   * Details of the value overflow to be inserted.
   */
  @Override
  public void insert(CREOLEValueOverflowDtls dtls)
    throws AppException, InformationalException {
    // An insert has no not-found case, so null is passed for the indicator and the details struct
    // is the only argument.
    insert$da.execute(null, dtls);
  }

  // Bind and Execute the insert operation
  private final static DataAccess insert$da = DataAccessFactory.newInstance(
    new DatabaseMetaData(DataAccess.kNoResultClass,
      CREOLEValueOverflowDtls.class, DataAccess.kNoArg2Class, "insert",
      "CREOLEValueOverflow", "insert", Configuration
        .getBooleanProperty(
          "norvora.audit.audittrail.norvora.creole.database.CREOLEValueOverflow.insert",
          false),
      null, false, "creoleValueOverflowID", "CREOLE_VO", false));

  // ___________________________________________________________________________
  /**
   * Method to fetch details of a creole value overflow
   *
   * @param key
   * Primary key for the value overflow
   * @return The details for the value overflow
   */
  @Override
  public CREOLEValueOverflowDtls read(CREOLEValueOverflowKey key,
    boolean forUpdate) throws AppException, InformationalException {
    // Without an indicator argument, null is passed, unlike the overloads that take a
    // NotFoundIndicator.
    CREOLEValueOverflowDtls result =
      (CREOLEValueOverflowDtls) read$da.execute(null, key, forUpdate);
    return result;
  }

  /**
   * Runs the same query as the other reads, but passes the caller's indicator through in place of
   * null.
   */
  @Override
  public CREOLEValueOverflowDtls read(NotFoundIndicator nfIndicator,
    CREOLEValueOverflowKey key, boolean forUpdate)
    throws AppException, InformationalException {
    CREOLEValueOverflowDtls result =
      (CREOLEValueOverflowDtls) read$da.execute(nfIndicator, key, forUpdate);
    return result;
  }

  /**
   * Short form of read(key, false), so the row is never read for update.
   */
  @Override
  public CREOLEValueOverflowDtls read(CREOLEValueOverflowKey key)
    throws AppException, InformationalException {
    CREOLEValueOverflowDtls result =
      (CREOLEValueOverflowDtls) read$da.execute(null, key, false);
    return result;
  }

  /**
   * Short form of read(nfIndicator, key, false).
   */
  @Override
  public CREOLEValueOverflowDtls read(NotFoundIndicator nfIndicator,
    CREOLEValueOverflowKey key) throws AppException, InformationalException {
    CREOLEValueOverflowDtls result =
      (CREOLEValueOverflowDtls) read$da.execute(nfIndicator, key, false);
    return result;
  }

  // Bind and Execute the read query
  private final static DataAccess read$da = DataAccessFactory.newInstance(
    new DatabaseMetaData(CREOLEValueOverflowDtls.class,
      CREOLEValueOverflowKey.class, DataAccess.kNoArg2Class, "read",
      "CREOLEValueOverflow", "read", Configuration
        .getBooleanProperty(
          "norvora.audit.audittrail.norvora.creole.database.CREOLEValueOverflow.read",
          false),
      null, false));

  // ___________________________________________________________________________
  /**
   * Method to modify the details of a creole value overflow.
   *
   * @param key
   * Primary key of the overflow
   * @param dtls
   * New details for the overflow
   */
  @Override
  public void modify(CREOLEValueOverflowKey key, CREOLEValueOverflowDtls dtls)
    throws AppException, InformationalException {
    // The key selects the row and dtls supplies the new values. No not-found indicator is passed.
    modify$da.execute(null, key, dtls);

  }

  // Bind and Execute the modify operation
  private final static DataAccess modify$da =
    DataAccessFactory.newInstance(new DatabaseMetaData(DataAccess.kNoResultClass,
      CREOLEValueOverflowKey.class, CREOLEValueOverflowDtls.class, "modify",
      "CREOLEValueOverflow", "modify",
      Configuration
        .getBooleanProperty(
          "norvora.audit.audittrail.norvora.creole.database.CREOLEValueOverflow.modify",
          false),
      null, false, false));

  // ___________________________________________________________________________
  /**
   * Method to delete a creole value overflow from the system.
   *
   * @param key Primary key of the value overflow to delete
   */
  @Override
  public void remove(CREOLEValueOverflowKey key)
    throws AppException, InformationalException {
    // No not-found indicator is passed, so the key is the only argument.
    remove$da.execute(null, key);
  }

  // Bind and Execute the remove query
  private final static DataAccess remove$da = DataAccessFactory.newInstance(
    new DatabaseMetaData(DataAccess.kNoResultClass, CREOLEValueOverflowKey.class,
      DataAccess.kNoArg2Class, "remove", "CREOLEValueOverflow", "remove",
      Configuration.getBooleanProperty(
        "norvora.audit.audittrail.norvora.creole.database.CREOLEValueOverflow.remove",
        false),
      null, false));

  // ___________________________________________________________________________
  /**
   * Deprecated search whose query never matches any record, so no results
   * are ever passed to the operation.
   *
   * @param key Key structure which contains a migration action
   * @param rmop Multiple record operation to process the results
   */
  @Override
  @Deprecated
  public void searchByRemoveRAMatchDependencyForRuleSetStructureChanges(MigrationActionKey key,
    ReadmultiOperation<CREOLEValueOverflowDtls> rmop)
    throws AppException, InformationalException {
    searchByRemoveRAMatchDependencyForRuleSetStructureChanges$da
      .execute(null, key, rmop, false);
  }

  /**
   * The list overload is required by the interface. Because the query's condition 1=2 matches no
   * row, the returned list holds no records.
   */
  @Override
  @Deprecated
  public CREOLEValueOverflowDtlsList searchByRemoveRAMatchDependencyForRuleSetStructureChanges(
    MigrationActionKey key)
    throws AppException, InformationalException {
    CREOLEValueOverflowDtlsList dtlsList = new CREOLEValueOverflowDtlsList();
    // dtlsList.dtls is handed to StandardReadmultiOperation to receive the rows. The raw
    // ReadmultiOperation cast is needed because StandardReadmultiOperation is created without a
    // type argument.
    searchByRemoveRAMatchDependencyForRuleSetStructureChanges$da.execute(null,
      key, (ReadmultiOperation) new StandardReadmultiOperation(
        0, dtlsList.dtls, false),
      false);
    return dtlsList;
  }

  // Search statement; the condition 1=2 never matches any record
  private static final String searchByRemoveRAMatchDependencyForRuleSetStructureChanges$SQLString =
      "SELECT CREOLEValueOverflow.creoleValueOverflowID,"
      + "          CREOLEValueOverflow.VALUE,"
      + "          CREOLEValueOverflow.moreOverflowID"
      + "   INTO   :creoleValueOverflowID,"
      + "          :value,"
      + "         :moreOverflowID"
      + "   FROM  CREOLEValueOverflow"
      + "   WHERE  1=2 ";

  // Bind the query for the deprecated search
  @Deprecated
  private static final DataAccess searchByRemoveRAMatchDependencyForRuleSetStructureChanges$da =
    DataAccessFactory.newInstance(
      new DatabaseMetaData(CREOLEValueOverflowDtls.class,
        MigrationActionKey.class, DataAccess.kNoArg2Class, "nsmulti",
        "CREOLEValueOverflow", "searchByRemoveRAMatchDependencyForRuleSetStructureChanges",
        false, searchByRemoveRAMatchDependencyForRuleSetStructureChanges$SQLString));

  // ___________________________________________________________________________
  /**
   * Method to search for the value overflows referenced by rule attribute
   * values whose attribute availability has the migration action passed in.
   *
   * @param key Key structure which contains a migration action
   * @param rmop Multiple record operation to process the results
   */
  @Override
  public void searchByRemoveAttributeValueForRuleSetStructureChanges(MigrationActionKey key,
    ReadmultiOperation<CREOLEValueOverflowDtls> rmop)
    throws AppException, InformationalException {
    // Results go to the caller's rmop instead of being collected into a list as the other overload
    // does.
    searchByRemoveAttributeValueForRuleSetStructureChanges$da.execute(null, key,
      rmop, false);
  }

  /**
   * The inner join returns only overflows that some CREOLERuleAttributeValue references through
   * overflowID. No DISTINCT is applied, so an overflow referenced by two matching attribute values
   * appears twice. An empty list means either no availability has the migration action or none of
   * its values points at an overflow.
   */
  @Override
  public CREOLEValueOverflowDtlsList
    searchByRemoveAttributeValueForRuleSetStructureChanges(MigrationActionKey key)
      throws AppException, InformationalException {
    CREOLEValueOverflowDtlsList dtlsList = new CREOLEValueOverflowDtlsList();
    // As in the deprecated search, the rows are gathered into dtlsList.dtls through an
    // unparameterised StandardReadmultiOperation.
    searchByRemoveAttributeValueForRuleSetStructureChanges$da.execute(
      null, key, (ReadmultiOperation) new StandardReadmultiOperation(
        0, dtlsList.dtls, false),
      false);
    return dtlsList;
  }

  // Search statement
  private static final String searchByRemoveAttributeValueForRuleSetStructureChanges$SQLString =
    "SELECT CREOLEValueOverflow.creoleValueOverflowID,"
      + "          CREOLEValueOverflow.VALUE,"
      + "          CREOLEValueOverflow.moreOverflowID"
      + "   INTO   :creoleValueOverflowID,"
      + "         :value,"
      + "         :moreOverflowID"
      + "   FROM   CREOLEValueOverflow"
      + "          INNER JOIN CREOLERuleAttributeValue"
      + "            ON CREOLEValueOverflow.creoleValueOverflowID ="
      + "               CREOLERuleAttributeValue.overflowID"
      + "   WHERE  CREOLERuleAttributeValue.creoleAttributeAvailabilityID IN ("
      + "  \tSELECT CREOLEAttributeAvailability.creoleAttributeAvailabilityID"
      + "   \tFROM   CREOLEAttributeAvailability"
      + "   \tWHERE  CREOLEAttributeAvailability.migrationAction = :migrationAction"
      + "  )";

  // Bind and execute the query to search for value overflows of attribute
  // values with the given migration action
  private final static DataAccess searchByRemoveAttributeValueForRuleSetStructureChanges$da =  DataAccessFactory.newInstance(new DatabaseMetaData(
    CREOLEValueOverflowDtls.class,
    MigrationActionKey.class, 
    DataAccess.kNoArg2Class, 
    "nsmulti",
    "CREOLEValueOverflow", 
    "searchByRemoveAttributeValueForRuleSetStructureChanges",
    false,
    searchByRemoveAttributeValueForRuleSetStructureChanges$SQLString));
}
