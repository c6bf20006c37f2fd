/*
 * Gives database access to the DependencyTrace table by forwarding each operation to a DataAccess
 * object built once, when the class loads, from a DatabaseMetaData that names the table, the
 * operation kind, and the result and argument struct types. Each operation's audit flag is read
 * from Configuration at that load and defaults to false, so changing the property afterwards does
 * not affect a running class. The methods add no logic of their own: they pass a not-found
 * indicator or null, the key or details and, for reads, a lock flag or a ReadmultiOperation, then
 * cast the returned object. The three case-level queries carry their SQL inline, bound by the
 * named :parameters.
 */
package norvora.dependency.base;

import norvora.creole.database.struct.RecordCount;
import norvora.dependency.struct.DependencyTraceCaseIDTimestamp;
import norvora.dependency.struct.DependencyTraceDtls;
import norvora.dependency.struct.DependencyTraceDtlsList;
import norvora.dependency.struct.DependencyTraceKey;
import norvora.dependency.struct.DependencyTraceTimestampStruct;
import norvora.dependency.struct.DependencyTraceTimestampStructList;
import norvora.dependency.struct.DependencyTraceTypes;
import norvora.util.dataaccess.DataAccess;
import norvora.util.dataaccess.DataAccessFactory;
import norvora.util.dataaccess.DatabaseMetaData;
import norvora.util.dataaccess.ReadmultiOperation;
import norvora.util.dataaccess.StandardReadmultiOperation;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.resources.Configuration;
import norvora.util.type.NotFoundIndicator;

/**
 * Entity - Dependency trace information for diagnostic purposes.
 *
 */
public abstract class DependencyTrace implements
  norvora.dependency.intf.DependencyTrace {

  //____________________________________________________________________________
  // insert

  /**
   * <code>insert</code> DAO
   */
  private static final DataAccess insert$da = DataAccessFactory
    .newInstance(new DatabaseMetaData(DataAccess.kNoResultClass,
      DependencyTraceDtls.class,
      DataAccess.kNoArg2Class,
      "insert", //$NON-NLS-1$
      "DependencyTrace", //$NON-NLS-1$
      "insert", //$NON-NLS-1$
      Configuration
        .getBooleanProperty("norvora.audit.audittrail.norvora.dependency.DependencyTrace.insert", false), //$NON-NLS-1$
      null, false, "dependencyTraceID", "DEP_MGR", false)); //$NON-NLS-1$ //$NON-NLS-2$

  /**
   * {@inheritDoc}
   */
  @Override
  public void insert(DependencyTraceDtls details) throws AppException,
    InformationalException {
    // No result class is configured for insert, so the return value of execute is ignored.
    insert$da.execute(null, details);
  }

  //____________________________________________________________________________
  // read

  /**
   * <code>read</code> DAO
   */
  private static final DataAccess read$da = DataAccessFactory
    .newInstance(new DatabaseMetaData(DependencyTraceDtls.class,
      DependencyTraceKey.class,
      DataAccess.kNoArg2Class,
      "read", //$NON-NLS-1$
      "DependencyTrace", //$NON-NLS-1$
      "read", //$NON-NLS-1$
      Configuration
        .getBooleanProperty("norvora.audit.audittrail.norvora.dependency.DependencyTrace.read", false), //$NON-NLS-1$
      null, false));

  /**
   * {@inheritDoc}
   */
  @Override
  public DependencyTraceDtls read(DependencyTraceKey key,
    boolean forUpdateFlag) throws AppException, InformationalException {

    // The declared type comes from DependencyTraceDtls.class, which is the result class given to
    // read$da.
    DependencyTraceDtls result;
    // Passing null as the indicator, unlike the overload below, gives the data access layer no
    // indicator object for this call.
    result = (DependencyTraceDtls) read$da
      .execute(null, key, forUpdateFlag);
    // The cast above is safe only while read$da keeps DependencyTraceDtls as its result class.
    return result;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public DependencyTraceDtls read(NotFoundIndicator notFoundIndicator,
    DependencyTraceKey key, boolean forUpdateFlag) throws AppException,
    InformationalException {

    // Same query as the overload above, except that the caller's indicator is passed through.
    DependencyTraceDtls result;
    // The caller's forUpdateFlag is passed through unchanged.
    result = (DependencyTraceDtls) read$da
      .execute(notFoundIndicator, key, forUpdateFlag);
    // The result is returned as the data access layer supplied it.
    return result;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public DependencyTraceDtls read(DependencyTraceKey key) throws AppException,
    InformationalException {

    // Convenience form of the two-argument read: no indicator, and forUpdateFlag is fixed at
    // false.
    DependencyTraceDtls result;
    // The false lock flag is the only difference from read(key, forUpdateFlag) called with false.
    result = (DependencyTraceDtls) read$da.execute(null, key, false);
    // The result is returned as the data access layer supplied it.
    return result;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public DependencyTraceDtls read(NotFoundIndicator notFoundIndicator,
    DependencyTraceKey key) throws AppException, InformationalException {

    // Combines the caller's indicator with a fixed false lock flag.
    DependencyTraceDtls result;
    // The same read$da serves all four read overloads, so its metadata applies to each one.
    result = (DependencyTraceDtls) read$da
      .execute(notFoundIndicator, key, false);
    // The result is returned as the data access layer supplied it.
    return result;
  }

  //____________________________________________________________________________
  // remove

  /**
   * <code>remove</code> DAO
   */
  private static final DataAccess remove$da = DataAccessFactory
    .newInstance(new DatabaseMetaData(DataAccess.kNoResultClass,
      DependencyTraceKey.class,
      DataAccess.kNoArg2Class,
      "remove", //$NON-NLS-1$
      "DependencyTrace", //$NON-NLS-1$
      "remove", //$NON-NLS-1$
      Configuration
        .getBooleanProperty("norvora.audit.audittrail.norvora.dependency.DependencyTrace.remove", false), //$NON-NLS-1$
      null, false));

  /**
   * {@inheritDoc}
   */
  @Override
  public void remove(DependencyTraceKey key) throws AppException,
    InformationalException {
    // The key is the only argument, matching the DependencyTraceKey argument class in remove$da.
    remove$da.execute(null, key);
  }

  //____________________________________________________________________________
  // modify

  /**
   * <code>modify</code> DAO
   */
  private static final DataAccess modify$da = DataAccessFactory
    .newInstance(new DatabaseMetaData(DataAccess.kNoResultClass,
      DependencyTraceKey.class,
      DependencyTraceDtls.class,
      "modify", //$NON-NLS-1$
      "DependencyTrace", //$NON-NLS-1$
      "modify", //$NON-NLS-1$
      Configuration
        .getBooleanProperty("norvora.audit.audittrail.norvora.dependency.DependencyTrace.modify", false), //$NON-NLS-1$
      null, false, false));

  /**
   * {@inheritDoc}
   */
  @Override
  public void modify(DependencyTraceKey key, DependencyTraceDtls details)
    throws AppException, InformationalException {
    // The key selects the row and the details supply its new values, in the same order as the two
    // argument classes of modify$da.
    modify$da.execute(null, key, details);
  }

  //____________________________________________________________________________
  // nkReadMulti

  /**
   * <code>nkreadmulti</code> DAO
   */
  private static final DataAccess nkreadmulti$da = DataAccessFactory
    .newInstance(new DatabaseMetaData(DependencyTraceDtls.class,
      DataAccess.kNoArg1Class,
      DataAccess.kNoArg2Class,
      "nkreadmulti", //$NON-NLS-1$
      "DependencyTrace", //$NON-NLS-1$
      "nkreadmulti", //$NON-NLS-1$
      Configuration
        .getBooleanProperty("norvora.audit.audittrail.norvora.dependency.DependencyTrace.nkreadmulti", false), //$NON-NLS-1$
      DataAccess.kNoOrderClause, DataAccess.kNoWhereClause));

  /**
   * {@inheritDoc}
   */
  @Override
  public void nkreadmulti(ReadmultiOperation<DependencyTraceDtls> readMultiOp)
    throws AppException, InformationalException {
    // There is no key, so both leading arguments are null, and the Object casts fix which execute
    // overload the compiler picks; each row goes to the caller's readMultiOp.
    nkreadmulti$da.execute((Object) null, (Object) null,
      (ReadmultiOperation) readMultiOp, false);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public DependencyTraceDtlsList nkreadmulti() throws AppException,
    InformationalException {
    // The list's dtls collection receives the rows gathered by the operation built below.
    final DependencyTraceDtlsList resultList = new DependencyTraceDtlsList();
    // The row cap comes from Configuration.getReadMultiMax(), so the list holds at most that many
    // rows, and the cap is read again on every call.
    nkreadmulti$da.execute((Object) null, (Object) null,
      (ReadmultiOperation) new StandardReadmultiOperation(
        norvora.util.resources.Configuration.getReadMultiMax(),
        resultList.dtls, false), false);
    // The list is returned with whatever rows were collected, possibly none.
    return resultList;
  }

  //____________________________________________________________________________
  // searchByCaseID

  /**
   * <code>searchByCaseID</code> SQL.
   */
  private static final DataAccess searchByCaseID$da = DataAccessFactory
    .newInstance(new DatabaseMetaData(DependencyTraceDtls.class,
      DependencyTraceCaseIDTimestamp.class,
      DataAccess.kNoArg2Class,
      "nsreadmulti", //$NON-NLS-1$
      "DependencyTrace", //$NON-NLS-1$
      "searchByCaseID", //$NON-NLS-1$
      Configuration
        .getBooleanProperty("norvora.audit.audittrail.norvora.dependency.DependencyTrace.searchByCaseID", false), //$NON-NLS-1$
      DataAccess.kNoOrderClause, DataAccess.kNoWhereClause));

  /**
   * {@inheritDoc}
   */
  @Override
  public void searchByCaseID(DependencyTraceCaseIDTimestamp key,
    ReadmultiOperation<DependencyTraceDtls> readMultiOp) throws AppException,
    InformationalException {
    // The case ID and timestamp struct is the only argument, and every matching row is handed to
    // readMultiOp.
    searchByCaseID$da.execute((Object) null, (Object) key,
      (ReadmultiOperation) readMultiOp, false);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public DependencyTraceDtlsList searchByCaseID(
    DependencyTraceCaseIDTimestamp key) throws AppException,
    InformationalException {
    // The rows are collected into this list's dtls through the StandardReadmultiOperation below.
    final DependencyTraceDtlsList resultList = new DependencyTraceDtlsList();
    // As with nkreadmulti, the configured read-multi maximum limits how many rows end up in the
    // list.
    searchByCaseID$da.execute((Object) null, (Object) key,
      (ReadmultiOperation) new StandardReadmultiOperation(
        norvora.util.resources.Configuration.getReadMultiMax(),
        resultList.dtls, false), false);
    // The list is empty when no rows match the key.
    return resultList;
  }

  //____________________________________________________________________________
  // getLastAssessDateForCase

  /**
   * <code>getLastAssessDateForCase</code> SQL text.
   */
  private static final String getLastAssessDateForCase$SQLString =
    "SELECT MAX(timeStamp1) INTO :timestamp1 FROM DependencyTrace WHERE traceType = 'REASSESS' AND caseID = :caseID; ";

  /**
   * <code>getLastAssessDateForCase</code> SQL.
   */
  private static final DataAccess getLastAssessDateForCase$da = DataAccessFactory
    .newInstance(new DatabaseMetaData(DependencyTraceTimestampStruct.class,
      DependencyTraceCaseIDTimestamp.class,
      DataAccess.kNoArg2Class,
      "ns", //$NON-NLS-1$
      "DependencyTrace", //$NON-NLS-1$
      "getLastAssessDateForCase", //$NON-NLS-1$
      false,
      getLastAssessDateForCase$SQLString));

  //____________________________________________________________________________
  // getLastTraceForCaseByTraceTypes

  /**
   * <code>getLastTraceForCaseByTraceTypes</code> SQL text.
   */
  private static final String getLastTraceForCaseByTraceTypes$SQLString =
    "SELECT MAX(timeStamp1), traceType  "
      + " INTO :timestamp1, :traceType  "
      + " FROM DependencyTrace  "
      + " WHERE caseID = :caseID  "
      + "   AND (traceType = :traceType1 OR traceType = :traceType2)  "
      + "   GROUP BY traceType  "
      + "   ORDER BY 1 DESC;   ";

  /**
   * <code>getLastTraceForCaseByTraceTypes</code> SQL.
   */
  private static final DataAccess getLastTraceForCaseByTraceTypes$da = DataAccessFactory
    .newInstance(new DatabaseMetaData(DependencyTraceTimestampStruct.class,
      DependencyTraceTypes.class,
      DataAccess.kNoArg2Class,
      "nsmulti", //$NON-NLS-1$
      "DependencyTrace", //$NON-NLS-1$
      "getLastTraceForCaseByTraceTypes", //$NON-NLS-1$
      false,
      getLastTraceForCaseByTraceTypes$SQLString));

  //____________________________________________________________________________
  // getReassessmentCountForCase

  /**
   * <code>getReassessmentCountForCase</code> SQL text.
   */
  private static final String getReassessmentCountForCase$SQLString =
    "SELECT count(*) INTO :count FROM DependencyTrace WHERE traceType = 'REASSESS' AND caseID = :caseID; ";

  /**
   * <code>getReassessmentCountForCase</code> SQL.
   */
  private static final DataAccess getReassessmentCountForCase$da = DataAccessFactory
    .newInstance(new DatabaseMetaData(RecordCount.class,
      DependencyTraceCaseIDTimestamp.class,
      DataAccess.kNoArg2Class,
      "ns", //$NON-NLS-1$
      "DependencyTrace", //$NON-NLS-1$
      "getReassessmentCountForCase", //$NON-NLS-1$
      false,
      getReassessmentCountForCase$SQLString));

  /**
   * {@inheritDoc}
   */
  @Override
  public DependencyTraceTimestampStruct getLastAssessDateForCase(
    DependencyTraceCaseIDTimestamp key) throws AppException,
    InformationalException {
    // Only caseID from the key is bound in the query, which takes MAX(timeStamp1) over the
    // REASSESS rows of that case.
    DependencyTraceTimestampStruct result;
    // When the case has no REASSESS rows, MAX over zero rows yields SQL NULL rather than raising
    // an error.
    result = (DependencyTraceTimestampStruct) getLastAssessDateForCase$da
      .execute(null, key);
    // The result is returned as the data access layer supplied it.
    return result;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void getLastTraceForCaseByTraceTypes(DependencyTraceTypes key,
    ReadmultiOperation<DependencyTraceTimestampStruct> readMultiOp)
    throws AppException, InformationalException {
    // The query groups by traceType and matches only traceType1 or traceType2, so readMultiOp
    // receives at most two rows, newest maximum timestamp first because of ORDER BY 1 DESC.
    getLastTraceForCaseByTraceTypes$da.execute((Object) null, (Object) key,
      (ReadmultiOperation) readMultiOp, false);

  }

  /**
   * {@inheritDoc}
   */
  @Override
  public DependencyTraceTimestampStructList getLastTraceForCaseByTraceTypes(
    DependencyTraceTypes key) throws AppException, InformationalException {
    // Each row carries one trace type and that type's latest timestamp.
    final DependencyTraceTimestampStructList resultList = new DependencyTraceTimestampStructList();
    // For example, with traceType1 and traceType2 both present for the case, the list holds two
    // entries and its first is the type whose maximum timeStamp1 is later.
    getLastTraceForCaseByTraceTypes$da.execute(null, key,
      (ReadmultiOperation) new StandardReadmultiOperation(
        norvora.util.resources.Configuration.getReadMultiMax(),
        resultList.dtls, false), false);

    // The list is empty when neither trace type occurs for the case.
    return resultList;

  }

  /**
   * {@inheritDoc}
   */
  @Override
  public RecordCount getReassessmentCountForCase(
    DependencyTraceCaseIDTimestamp key) throws AppException,
    InformationalException {
    // Only caseID is bound, so the timestamp in the key struct is not used by the count query.
    RecordCount result;
    // count(*) always returns exactly one row, so a case with no REASSESS traces gives a count of
    // zero rather than no result.
    result = (RecordCount) getReassessmentCountForCase$da.execute(null, key);
    // The result is returned as the data access layer supplied it.
    return result;
  }

}
