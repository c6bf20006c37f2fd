/*
 * Stores and queries rows of the CREOLERuleAttributeValue table by handing each operation to a
 * static DataAccess that is built once, when the class loads, from a DatabaseMetaData naming the
 * result struct, the argument struct(s), an operation kind and the operation name. Seven of these
 * take their audit flag from a configuration property that defaults to false. The four backed by
 * embedded SQL pass false directly. Single-row reads are overloads: those without a
 * NotFoundIndicator pass null, and those without forUpdate pass false. Each multi-row query has a
 * callback form that feeds a caller's ReadmultiOperation and a list form that fills a new
 * CREOLERuleAttributeValueDtlsList.
 */
package norvora.creole.database.base;

import norvora.creole.database.struct.CREOLERuleAttributeValueDtls;
import norvora.creole.database.struct.CREOLERuleAttributeValueDtlsList;
import norvora.creole.database.struct.CREOLERuleAttributeValueKey;
import norvora.creole.database.struct.InitialCalculationSearchKey;
import norvora.creole.database.struct.MigrationActionKey;
import norvora.creole.database.struct.SearchByRuleObjectIDAttributeAvailabilityIDKey;
import norvora.creole.database.struct.SearchByRuleObjectIDKey;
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
 * creoleRuleAttributeValueID
 * creoleRuleObjectID
 * creoleAttributeAvailabilityID
 * value
 * hashcode
 * state
 * overflowID
 * versionNo
 */
@AccessLevel(AccessLevelType.INTERNAL)
public abstract class CREOLERuleAttributeValue
  implements norvora.creole.database.intf.CREOLERuleAttributeValue {

  /**
   * Insert handler built from a Dtls argument with no result class. Its audit flag is read once at
   * class load, so changing the property later has no effect until the class is loaded again.
   */
  private static final DataAccess insert$da = DataAccessFactory.
    newInstance(
      new DatabaseMetaData(
        DataAccess.kNoResultClass,
        CREOLERuleAttributeValueDtls.class,
        DataAccess.kNoArg2Class,
        "insert",
        "CREOLERuleAttributeValue",
        "insert",
        Configuration.getBooleanProperty(
          "norvora.audit.audittrail.norvora.creole.database.CREOLERuleAttributeValue.insert",
          false),
        null,
        true,
        "creoleRuleAttributeValueID",
        "CREOLE_RO",
        false
      ));

  /**
   * Resource Object ID attribute required.
   */
  @Override
  public void insert(
    CREOLERuleAttributeValueDtls
      CREOLERuleAttributeValueDtls)
    throws AppException, InformationalException {
    // The whole Dtls, including its creoleRuleAttributeValueID, goes to insert$da as is, with no
    // NotFoundIndicator. No field is checked or filled in here.
    insert$da.execute(null, CREOLERuleAttributeValueDtls);

  }

  /**
   * A single read handler keyed by CREOLERuleAttributeValueKey. All four read overloads share it
   * and differ only in the indicator and lock flag they pass.
   */
  private static final DataAccess read$da = DataAccessFactory.
    newInstance(
      new DatabaseMetaData(
        CREOLERuleAttributeValueDtls.class,
        CREOLERuleAttributeValueKey.class,
        DataAccess.kNoArg2Class,
        "read",
        "CREOLERuleAttributeValue",
        "read",
        Configuration.getBooleanProperty(
          "norvora.audit.audittrail.norvora.creole.database.CREOLERuleAttributeValue.read",
          false),
        null,
        false
      ));

  /**
   * Passes a null NotFoundIndicator and the caller's forUpdate flag. How a missing row is reported
   * is then left to read$da.
   */
  @Override
  public CREOLERuleAttributeValueDtls
    read(
      CREOLERuleAttributeValueKey
        CREOLERuleAttributeValueKey,
      boolean forUpdate)
    throws AppException, InformationalException {
    final CREOLERuleAttributeValueDtls result =
      (CREOLERuleAttributeValueDtls) read$da.execute(null,
        CREOLERuleAttributeValueKey, forUpdate);
    return result;
  }

  /**
   * <p>
   * Can checked for a non-existent read through the NotFoundIndicator.
   * </p>
   *
   * @param notFoundIndicator
   * @param CREOLERuleAttributeValueKey
   * @param forUpdate
   */
  @Override
  public CREOLERuleAttributeValueDtls
    read(
      NotFoundIndicator notFoundIndicator,
      CREOLERuleAttributeValueKey
        CREOLERuleAttributeValueKey,
      boolean forUpdate)
    throws AppException, InformationalException {
    // The caller's indicator goes straight through, so the caller should inspect it after the call
    // rather than rely on the returned Dtls alone.
    final CREOLERuleAttributeValueDtls result =
      (CREOLERuleAttributeValueDtls) read$da.execute(
        notFoundIndicator, CREOLERuleAttributeValueKey, forUpdate);
    return result;
  }

  @Override
  public CREOLERuleAttributeValueDtls
    read(
      CREOLERuleAttributeValueKey
        CREOLERuleAttributeValueKey)
    throws AppException, InformationalException {
    // Same as the forUpdate overload called with false and no indicator.
    final CREOLERuleAttributeValueDtls result =
      (CREOLERuleAttributeValueDtls) read$da.execute(null,
        CREOLERuleAttributeValueKey, false); // don't lock for update
    return result;
  }

  @Override
  public CREOLERuleAttributeValueDtls
    read(
      NotFoundIndicator notFoundIndicator,
      CREOLERuleAttributeValueKey
        CREOLERuleAttributeValueKey)
    throws AppException, InformationalException {
    // Reads with the caller's indicator but never asks for an update lock. Use the three-argument
    // overload when the row will be modified afterwards.
    final CREOLERuleAttributeValueDtls result =
      (CREOLERuleAttributeValueDtls) read$da.execute(
        notFoundIndicator, CREOLERuleAttributeValueKey, false); // don't lock for update
    return result;
  }

  /**
   * Remove handler keyed by the primary key struct. It has no result class, so remove returns
   * nothing about how many rows it deleted.
   */
  private static final DataAccess remove$da = DataAccessFactory.
    newInstance(
      new DatabaseMetaData(
        DataAccess.kNoResultClass,
        CREOLERuleAttributeValueKey.class,
        DataAccess.kNoArg2Class,
        "remove",
        "CREOLERuleAttributeValue",
        "remove",
        Configuration.getBooleanProperty(
          "norvora.audit.audittrail.norvora.creole.database.CREOLERuleAttributeValue.remove",
          false),
        null,
        false
      ));

  @Override
  public void remove(
    CREOLERuleAttributeValueKey
      CREOLERuleAttributeValueKey)
    throws AppException, InformationalException {

    // Deletes the row whose key matches. No indicator is passed, so a missing row is handled by
    // remove$da's default behaviour.
    remove$da.execute(null, CREOLERuleAttributeValueKey);

  }

  /**
   * Multi-row handler of kind "readmulti" keyed by SearchByRuleObjectIDKey, with no ORDER BY.
   * Callers must not rely on the order in which rows arrive.
   */
  private static final DataAccess searchByRuleObjectID$da = DataAccessFactory.
    newInstance(
      new DatabaseMetaData(
        CREOLERuleAttributeValueDtls.class,
        SearchByRuleObjectIDKey.class,
        DataAccess.kNoArg2Class,
        "readmulti",
        "CREOLERuleAttributeValue",
        "searchByRuleObjectID",
        Configuration.getBooleanProperty(
          "norvora.audit.audittrail.norvora.creole.database.CREOLERuleAttributeValue.searchByRuleObjectID",
          false),
        DataAccess.kNoOrderClause, // no order clause
        DataAccess.kNoWhereClause
      ));

  /**
   * Gets the Rule Attribute Values for a Rule Object.
   */
  @Override
  public void searchByRuleObjectID(
    SearchByRuleObjectIDKey searchByRuleObjectIDKey,
    ReadmultiOperation<CREOLERuleAttributeValueDtls> rmop)
    throws AppException, InformationalException {

    // Streams each matching row into the caller's rmop instead of building a list. This suits
    // large rule objects, since the rows are never all held by this method.
    searchByRuleObjectID$da.execute(null, searchByRuleObjectIDKey, rmop, false);

  }

  /**
   * Gets the Rule Attribute Values for a Rule Object.
   */
  @Override
  public CREOLERuleAttributeValueDtlsList searchByRuleObjectID(
    SearchByRuleObjectIDKey searchByRuleObjectIDKey)
    throws AppException, InformationalException {
    // A fresh list for each call, so results from one search never leak into the next.
    final CREOLERuleAttributeValueDtlsList result =
      new CREOLERuleAttributeValueDtlsList();

    // StandardReadmultiOperation appends every row to result.dtls. With no matches the returned
    // list is empty rather than null.
    searchByRuleObjectID$da.execute(null, searchByRuleObjectIDKey,
      new StandardReadmultiOperation(0, result.dtls, false), false);

    return result;
  }

  /**
   * Handler of kind "nsread" that returns at most one Dtls, located by rule object ID plus
   * attribute availability ID rather than by the primary key.
   */
  private static final DataAccess readByRuleObjectIDAttributeAvailabilityID$da =
    DataAccessFactory.newInstance(
      new DatabaseMetaData(
        CREOLERuleAttributeValueDtls.class,
        SearchByRuleObjectIDAttributeAvailabilityIDKey.class,
        DataAccess.kNoArg2Class,
        "nsread",
        "CREOLERuleAttributeValue",
        "readByRuleObjectIDAttributeAvailabilityID",
        Configuration.getBooleanProperty(
          "norvora.audit.audittrail.norvora.creole.database.CREOLERuleAttributeValue.readByRuleObjectIDAttributeAvailabilityID",
          false),
        null,
        false
      ));

  @Override
  public CREOLERuleAttributeValueDtls
    readByRuleObjectIDAttributeAvailabilityID(
      SearchByRuleObjectIDAttributeAvailabilityIDKey
        searchByRuleObjectIDAttributeAvailabilityIDKey,
      boolean forUpdate)
    throws AppException, InformationalException {
    // Passes null as the indicator together with the caller's forUpdate flag, mirroring the
    // primary-key read.
    final CREOLERuleAttributeValueDtls result =
      (CREOLERuleAttributeValueDtls) readByRuleObjectIDAttributeAvailabilityID$da.execute(
        null, searchByRuleObjectIDAttributeAvailabilityIDKey, forUpdate);
    return result;
  }

  /**
   * <p>
   * Can checked for a non-existent read through the NotFoundIndicator.
   * </p>
   *
   * @param notFoundIndicator
   * @param searchByRuleObjectIDAttributeAvailabilityIDKey
   * @param forUpdate
   */
  @Override
  public CREOLERuleAttributeValueDtls
    readByRuleObjectIDAttributeAvailabilityID(
      NotFoundIndicator notFoundIndicator,
      SearchByRuleObjectIDAttributeAvailabilityIDKey
        searchByRuleObjectIDAttributeAvailabilityIDKey,
      boolean forUpdate)
    throws AppException, InformationalException {
    // The caller's NotFoundIndicator lets it tell "no value yet for this object and availability"
    // apart from a real row.
    final CREOLERuleAttributeValueDtls result =
      (CREOLERuleAttributeValueDtls) readByRuleObjectIDAttributeAvailabilityID$da.execute(
        notFoundIndicator,
        searchByRuleObjectIDAttributeAvailabilityIDKey, forUpdate);
    return result;
  }

  @Override
  public CREOLERuleAttributeValueDtls
    readByRuleObjectIDAttributeAvailabilityID(
      SearchByRuleObjectIDAttributeAvailabilityIDKey
        searchByRuleObjectIDAttributeAvailabilityIDKey)
    throws AppException, InformationalException {
    // The no-lock, no-indicator form of the lookup by object and availability.
    final CREOLERuleAttributeValueDtls result =
      (CREOLERuleAttributeValueDtls) readByRuleObjectIDAttributeAvailabilityID$da.execute(
        null, searchByRuleObjectIDAttributeAvailabilityIDKey, false); // don't lock for update
    return result;
  }

  @Override
  public CREOLERuleAttributeValueDtls
    readByRuleObjectIDAttributeAvailabilityID(
      NotFoundIndicator notFoundIndicator,
      SearchByRuleObjectIDAttributeAvailabilityIDKey
        searchByRuleObjectIDAttributeAvailabilityIDKey)
    throws AppException, InformationalException {
    // The no-lock form that still reports absence through the caller's indicator.
    final CREOLERuleAttributeValueDtls result =
      (CREOLERuleAttributeValueDtls) readByRuleObjectIDAttributeAvailabilityID$da.execute(
        notFoundIndicator,
        searchByRuleObjectIDAttributeAvailabilityIDKey, false); // don't lock for update
    return result;
  }

  /**
   * Handler of kind "nkreadmulti" with no argument class and no ORDER BY, so it takes no key and
   * returns table rows in an unspecified order.
   */
  private static final DataAccess readAll$da = DataAccessFactory.
    newInstance(
      new DatabaseMetaData(
        CREOLERuleAttributeValueDtls.class,
        DataAccess.kNoArg1Class,
        DataAccess.kNoArg2Class,
        "nkreadmulti",
        "CREOLERuleAttributeValue",
        "readAll",
        Configuration.getBooleanProperty(
          "norvora.audit.audittrail.norvora.creole.database.CREOLERuleAttributeValue.readAll",
          false),
        DataAccess.kNoOrderClause, // no order clause
        DataAccess.kNoWhereClause
      ));

  /**
   * Deletes every value whose availability row carries the given migrationAction. Because it uses
   * IN over a subquery, a value is deleted once even if the subquery lists its availability
   * several times.
   */
  private static final String removeForRuleSetStructureChanges$SQLString =
    "DELETE FROM CREOLERuleAttributeValue"
      + "   WHERE  CREOLERuleAttributeValue.creoleAttributeAvailabilityID IN ("
      + "  \tSELECT CREOLEAttributeAvailability.creoleAttributeAvailabilityID"
      + "   \tFROM   CREOLEAttributeAvailability"
      + "   \tWHERE  CREOLEAttributeAvailability.migrationAction = :migrationAction"
      + "   )";

  /**
   * Gets all rule attribute values.
   */
  @Override
  public void readAll(ReadmultiOperation<CREOLERuleAttributeValueDtls> rmop)
    throws AppException, InformationalException {

    // Both argument slots are null because readAll$da was declared with no argument class.
    readAll$da.execute(null, null, rmop, false);

  }

  /**
   * Gets all rule attribute values.
   */
  @Override
  public CREOLERuleAttributeValueDtlsList readAll()
    throws AppException, InformationalException {
    final CREOLERuleAttributeValueDtlsList result =
      new CREOLERuleAttributeValueDtlsList();

    // Collects the whole table into result.dtls. On a large table this list holds every row in
    // memory, unlike the callback overload.
    readAll$da.execute(null, null,
      new StandardReadmultiOperation(0, result.dtls, false), false);

    return result;
  }

  /**
   * Handler of kind "ns" that runs the DELETE text above, binding :migrationAction from
   * MigrationActionKey. Its audit flag is a literal false, not a configuration property.
   */
  private static final DataAccess removeForRuleSetStructureChanges$da =
    DataAccessFactory.newInstance(
      new DatabaseMetaData(
        DataAccess.kNoResultClass,
        MigrationActionKey.class,
        DataAccess.kNoArg2Class,
        "ns",
        "CREOLERuleAttributeValue",
        "removeForRuleSetStructureChanges",
        false,
        removeForRuleSetStructureChanges$SQLString
      ));

  /**
   * Deletes the attribute value records whose attribute availability has the
   * given migration action.
   */
  @Override
  public void removeForRuleSetStructureChanges(MigrationActionKey key)
    throws AppException, InformationalException {

    // One bulk delete per call. Every value tied to a flagged availability goes, whatever rule
    // object it belongs to.
    removeForRuleSetStructureChanges$da.execute(null, key);

  }

  /**
   * Selects all eight columns into a Dtls. The filter runs through CREOLEAttributeAvailability to
   * CREOLERuleAttribute and tests the rule attribute's migrationAction, not the availability's.
   * For example, an availability pointing at a rule attribute whose action matches brings in every
   * value stored under that availability.
   */
  private static final String searchByChangedAttributeDerivation$SQLString =
    "SELECT CREOLERuleAttributeValue.creoleRuleAttributeValueID," +
    "          CREOLERuleAttributeValue.creoleRuleObjectID," +
    "          CREOLERuleAttributeValue.creoleAttributeAvailabilityID," +
    "          CREOLERuleAttributeValue.value," +
    "          CREOLERuleAttributeValue.hashcode," +
    "          CREOLERuleAttributeValue.state," +
    "          CREOLERuleAttributeValue.overflowID," +
    "          CREOLERuleAttributeValue.versionNo" +
    "   INTO   :creoleRuleAttributeValueID," +
    "         :creoleRuleObjectID," +
    "          :creoleAttributeAvailabilityID," +
    "          :value," +
    "          :hashcode," +
    "         :state," +
    "         :overflowID," +
    "         :versionNo" +
    "   FROM   CREOLERuleAttributeValue" +
    "   WHERE  CREOLERuleAttributeValue.creoleAttributeAvailabilityID IN" +
    "    (" +
    "  \tSELECT CREOLEAttributeAvailability.creoleAttributeAvailabilityID" +
    "   \tFROM   CREOLEAttributeAvailability" +
    "   \t       INNER JOIN CREOLERuleAttribute" +
    "   \t\t ON CREOLERuleAttribute.creoleRuleAttributeID =" +
    "   \t\t    CREOLEAttributeAvailability.availableRuleAttributeID" +
    "   \tWHERE  CREOLERuleAttribute.migrationAction = :migrationAction" +
    "   )";

  /**
   * Handler of kind "nsmulti" that binds :migrationAction from MigrationActionKey and maps each
   * SELECT row into a CREOLERuleAttributeValueDtls.
   */
  private static final DataAccess searchByChangedAttributeDerivation$da =
    DataAccessFactory
      .newInstance(
        new DatabaseMetaData(
          CREOLERuleAttributeValueDtls.class,
          MigrationActionKey.class,
          DataAccess.kNoArg2Class,
          "nsmulti",
          "CREOLERuleAttributeValue",
          "searchByChangedAttributeDerivation",
          false,
          searchByChangedAttributeDerivation$SQLString
        ));

  /**
   * Gets the attribute values whose available rule attribute has the given
   * migration action.
   */
  @Override
  public void searchByChangedAttributeDerivation(MigrationActionKey key,
    ReadmultiOperation<CREOLERuleAttributeValueDtls> rmop)
    throws AppException, InformationalException {

    // Streams each matching value to rmop. IN keeps each value row to a single appearance.
    searchByChangedAttributeDerivation$da.execute(null, key, rmop, false);

  }

  /**
   * Gets the attribute values whose available rule attribute has the given
   * migration action.
   */
  @Override
  public CREOLERuleAttributeValueDtlsList searchByChangedAttributeDerivation(
    MigrationActionKey key) throws AppException, InformationalException {
    final CREOLERuleAttributeValueDtlsList result =
      new CREOLERuleAttributeValueDtlsList();

    // Fills result.dtls with the same rows the callback form would deliver. The list is empty when
    // no rule attribute has the given action.
    searchByChangedAttributeDerivation$da.execute(null, key,
      new StandardReadmultiOperation(0, result.dtls, false), false);

    return result;
  }

  /**
   * Pairs each rule object with each availability of the same rule class whose migrationAction
   * matches, with no reference to existing values. For example, 3 objects of a class with 2
   * matching availabilities give 3 × 2 = 6 pairs.
   */
  private static final String identifyAttributeValuesToCreateForNewAvailableAttributes$SQLString =
    "SELECT CREOLERuleObject.creoleRuleObjectID," +
    "          CREOLEAttributeAvailability.creoleAttributeAvailabilityID" +
    "   INTO   :creoleRuleObjectID," +
    "         :creoleAttributeAvailabilityID" +
    "   FROM   CREOLERuleObject" +
    "          INNER JOIN CREOLEAttributeAvailability" +
    "            ON CREOLERuleObject.creoleRuleClassID =" +
    "               CREOLEAttributeAvailability.creoleRuleClassID" +
    "   WHERE  CREOLEAttributeAvailability.migrationAction = :migrationAction ";

  /**
   * Maps each pair into a CREOLERuleAttributeValueDtls. Only creoleRuleObjectID and
   * creoleAttributeAvailabilityID are selected, so the query does not set the other fields of each
   * returned Dtls.
   */
  private static final DataAccess identifyAttributeValuesToCreateForNewAvailableAttributes$da =
    DataAccessFactory
      .newInstance(
        new DatabaseMetaData(
          CREOLERuleAttributeValueDtls.class,
          MigrationActionKey.class,
          DataAccess.kNoArg2Class,
          "nsmulti",
          "CREOLERuleAttributeValue",
          "identifyAttributeValuesToCreateForNewAvailableAttributes",
          false,
          identifyAttributeValuesToCreateForNewAvailableAttributes$SQLString
        ));

  /**
   * Identifies the rule object and attribute availability pairs for the
   * attribute availabilities with the given migration action.
   */
  @Override
  public void identifyAttributeValuesToCreateForNewAvailableAttributes(
    MigrationActionKey key,
    ReadmultiOperation<CREOLERuleAttributeValueDtls> rmop)
    throws AppException, InformationalException {

    // Delivers object/availability pairs to rmop. Callers must supply any other fields themselves
    // before using a Dtls for insert.
    identifyAttributeValuesToCreateForNewAvailableAttributes$da.execute(null,
      key, rmop, false);

  }

  /**
   * Identifies the rule object and attribute availability pairs for the
   * attribute availabilities with the given migration action.
   */
  @Override
  public CREOLERuleAttributeValueDtlsList
    identifyAttributeValuesToCreateForNewAvailableAttributes(
      MigrationActionKey key) throws AppException, InformationalException {
    final CREOLERuleAttributeValueDtlsList result =
      new CREOLERuleAttributeValueDtlsList();

    // Collects the pairs into result.dtls. Because the query does not check the table, pairs that
    // already have a stored value can appear in the list.
    identifyAttributeValuesToCreateForNewAvailableAttributes$da.execute(null,
      key, new StandardReadmultiOperation(0, result.dtls, false),
      false);

    return result;
  }

  /**
   * Finds values whose availability is a descendant, through CREOLEAttributeInheritance, of an
   * ancestor availability with the given action, keeping only those whose state differs from
   * :state. Because these are inner joins, a value is returned once for each matching ancestor
   * link: one value with two matching ancestors arrives twice. A value whose state equals :state
   * is left out.
   */
  private static final String searchForInitialCalculation$SQLString =
    "SELECT CREOLERuleAttributeValue.creoleRuleAttributeValueID," +
    "          CREOLERuleAttributeValue.creoleRuleObjectID," +
    "          CREOLERuleAttributeValue.creoleAttributeAvailabilityID," +
    "          CREOLERuleAttributeValue.value," +
    "          CREOLERuleAttributeValue.hashcode," +
    "          CREOLERuleAttributeValue.state," +
    "          CREOLERuleAttributeValue.overflowID," +
    "          CREOLERuleAttributeValue.versionNo" +
    "   INTO   :creoleRuleAttributeValueID," +
    "         :creoleRuleObjectID," +
    "          :creoleAttributeAvailabilityID," +
    "          :value," +
    "         :hashcode," +
    "          :state," +
    "          :overflowID," +
    "          :versionNo" +
    "   FROM   CREOLERuleAttributeValue" +
    "          INNER JOIN CREOLEAttributeInheritance" +
    "            ON CREOLERuleAttributeValue.creoleAttributeAvailabilityID =" +
    "               CREOLEAttributeInheritance.descendantAttrAvailabilityID" +
    "          INNER JOIN CREOLEAttributeAvailability AncestorAttrAvty" +
    "            ON CREOLEAttributeInheritance.ancestorAttrAvailabilityID =" +
    "               AncestorAttrAvty.creoleAttributeAvailabilityID" +
    "   WHERE  AncestorAttrAvty.migrationAction = :migrationAction" +
    "          AND CREOLERuleAttributeValue.state <> :state ";

  /**
   * Handler of kind "nsmulti" whose key, InitialCalculationSearchKey, supplies both
   * :migrationAction and :state.
   */
  private static final DataAccess searchForInitialCalculation$da =
    DataAccessFactory
      .newInstance(
        new DatabaseMetaData(
          CREOLERuleAttributeValueDtls.class,
          InitialCalculationSearchKey.class,
          DataAccess.kNoArg2Class,
          "nsmulti",
          "CREOLERuleAttributeValue",
          "searchForInitialCalculation",
          false,
          searchForInitialCalculation$SQLString
        ));

  /**
   * Gets the attribute values inheriting from an ancestor attribute
   * availability with the given migration action, whose state differs from
   * the given state.
   */
  @Override
  public void searchForInitialCalculation(InitialCalculationSearchKey key,
    ReadmultiOperation<CREOLERuleAttributeValueDtls> rmop)
    throws AppException, InformationalException {

    // Streams each qualifying value to rmop. A handler that processes each value should allow for
    // the duplicates the join can produce.
    searchForInitialCalculation$da.execute(null, key, rmop, false);

  }

  /**
   * Gets the attribute values inheriting from an ancestor attribute
   * availability with the given migration action, whose state differs from
   * the given state.
   */
  @Override
  public CREOLERuleAttributeValueDtlsList searchForInitialCalculation(
    InitialCalculationSearchKey key) throws AppException, InformationalException {
    final CREOLERuleAttributeValueDtlsList result =
      new CREOLERuleAttributeValueDtlsList();

    // Collects the same rows, duplicates included, into result.dtls. The list is empty when no
    // descendant value qualifies.
    searchForInitialCalculation$da.execute(null, key,
      new StandardReadmultiOperation(0, result.dtls, false), false);

    return result;
  }

  /**
   * The only handler declared with a second argument class. It takes the key to locate the row and
   * a Dtls carrying the new column values.
   */
  private static final DataAccess modify$da = DataAccessFactory.
    newInstance(
      new DatabaseMetaData(
        CREOLERuleAttributeValueDtls.class,
        CREOLERuleAttributeValueKey.class,
        CREOLERuleAttributeValueDtls.class,
        "modify",
        "CREOLERuleAttributeValue",
        "modify",
        Configuration.getBooleanProperty(
          "norvora.audit.audittrail.norvora.creole.database.CREOLERuleAttributeValue.modify",
          false),
        null,
        true,
        false
      ));

  @Override
  public void modify(
    CREOLERuleAttributeValueKey key, CREOLERuleAttributeValueDtls
    CREOLERuleAttributeValueDtls)
    throws AppException, InformationalException {

    // Sends the key and the new Dtls in that order, with no NotFoundIndicator. What happens when
    // the key matches no row is left to modify$da.
    modify$da.execute(null, key, CREOLERuleAttributeValueDtls);

  }

}
