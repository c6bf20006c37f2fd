/*
 * Declares the persistence contract for dependency trace records. Single records are inserted,
 * read, modified and removed through DependencyTraceKey. Multi-row queries filter by case ID and
 * timestamp, or by trace types. Each multi-row query has two overloads with the same filter: one
 * returns a list struct, and the other returns nothing and hands rows of that list's element type
 * to a ReadmultiOperation. Every method declares both AppException and InformationalException.
 */
package norvora.dependency.intf;

import norvora.creole.database.struct.RecordCount;
import norvora.util.dataaccess.ReadmultiOperation;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.type.BizInterface;
import norvora.util.type.BizInterfaceType;
import norvora.util.type.NotFoundIndicator;

/**
 * Dependency trace maintains information on dependency changes.
 * 
 */
@BizInterface(BizInterfaceType.ENTITY)
public interface DependencyTrace {

  public void insert(norvora.dependency.struct.DependencyTraceDtls dtls)
    throws AppException, InformationalException;

  /**
   * The three overloads below add a forUpdate flag, a NotFoundIndicator, or both, and all return
   * the same DependencyTraceDtls type.
   */
  public norvora.dependency.struct.DependencyTraceDtls read(
    norvora.dependency.struct.DependencyTraceKey key)
    throws AppException, InformationalException;

  public norvora.dependency.struct.DependencyTraceDtls read(
    norvora.dependency.struct.DependencyTraceKey key, boolean forUpdate)
    throws AppException, InformationalException;

  public norvora.dependency.struct.DependencyTraceDtls read(
    NotFoundIndicator notFoundIndicator,
    norvora.dependency.struct.DependencyTraceKey key)
    throws AppException, InformationalException;

  public norvora.dependency.struct.DependencyTraceDtls read(
    NotFoundIndicator notFoundIndicator,
    norvora.dependency.struct.DependencyTraceKey key, boolean forUpdate)
    throws AppException, InformationalException;

  public void remove(norvora.dependency.struct.DependencyTraceKey key)
    throws AppException, InformationalException;

  /**
   * Takes the key that picks the record separately from the new details, while insert takes the
   * details alone.
   */
  public void modify(norvora.dependency.struct.DependencyTraceKey key,
    norvora.dependency.struct.DependencyTraceDtls dtls)
    throws AppException, InformationalException;

  /**
   * Takes no filter, so it covers every trace row; the overload below delivers the same rows
   * through a ReadmultiOperation.
   */
  public norvora.dependency.struct.DependencyTraceDtlsList nkreadmulti()
    throws AppException, InformationalException;

  public void nkreadmulti(
    ReadmultiOperation<norvora.dependency.struct.DependencyTraceDtls> readmultiOperation)
    throws AppException, InformationalException;

  /**
   * Uses the same DependencyTraceCaseIDTimestamp struct as the last-assess-date and
   * reassessment-count queries.
   */
  public norvora.dependency.struct.DependencyTraceDtlsList searchByCaseID(
    norvora.dependency.struct.DependencyTraceCaseIDTimestamp caseIDTimestamp)
    throws AppException, InformationalException;

  public void searchByCaseID(
    norvora.dependency.struct.DependencyTraceCaseIDTimestamp caseIDTimestamp,
    ReadmultiOperation<norvora.dependency.struct.DependencyTraceDtls> readmultiOperation)
    throws AppException, InformationalException;

  /**
   * Retrieves the last assessment date for a case.
   * 
   * @param caseIDTimestamp
   *          - struct containing a timestamp and the caseID
   * @return time stamp of the last assessment
   */
  public norvora.dependency.struct.DependencyTraceTimestampStruct getLastAssessDateForCase(
    norvora.dependency.struct.DependencyTraceCaseIDTimestamp caseIDTimestamp)
    throws AppException, InformationalException;

  /**
   * Filters by DependencyTraceTypes and returns timestamp structs rather than full trace details.
   */
  public norvora.dependency.struct.DependencyTraceTimestampStructList getLastTraceForCaseByTraceTypes(
    norvora.dependency.struct.DependencyTraceTypes traceTypes)
    throws AppException, InformationalException;

  /**
   * The ReadmultiOperation element type is DependencyTraceTimestampStruct, matching the list
   * overload above.
   */
  public void getLastTraceForCaseByTraceTypes(
    norvora.dependency.struct.DependencyTraceTypes traceTypes,
    ReadmultiOperation<norvora.dependency.struct.DependencyTraceTimestampStruct> readmultiOperation)
    throws AppException, InformationalException;

  /**
   * Retrieves the number of reassessment trace records associated to a case
   * after the supplied date
   * 
   * @param caseIDTimestamp
   *          the caseID and timestamp from which to count
   * @return the number of reassessment events
   */
  public RecordCount getReassessmentCountForCase(
    norvora.dependency.struct.DependencyTraceCaseIDTimestamp caseIDTimestamp)
    throws AppException, InformationalException;

}
