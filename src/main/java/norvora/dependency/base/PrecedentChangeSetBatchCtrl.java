package norvora.dependency.base;

import norvora.util.dataaccess.DataAccess;
import norvora.util.dataaccess.DataAccessFactory;
import norvora.util.dataaccess.DatabaseMetaData;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.resources.Configuration;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Base class for the control entity that records which change set to use
 * when creating dependencies for a batch of dependents.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public abstract
class PrecedentChangeSetBatchCtrl
  implements
    norvora.dependency.intf.PrecedentChangeSetBatchCtrl {

  // ___________________________________________________________________________
  /**
   * Retrieves the entity object for a given key value.
   *
   * @param key
   * Key to retrieve record with.
   *
   * @param forUpdate
   * indicator whether
   * record is to be updated.
   *
   * @return The record details and optionally
   * a lock on the record.
   *
   * @throws AppException
   * Generic Exception Signature
   *
   * @throws InformationalException
   * Generic Exception Signature
   */
  public norvora.dependency.struct.PrecedentChangeSetBatchCtrlDtls
    read(
      norvora.dependency.struct.PrecedentChangeSetBatchCtrlKey key,
      boolean forUpdate)
      throws AppException, InformationalException {
    // No not-found indicator is passed, so this overload gives the caller no indicator field to
    // test for a missing record. Use the nfIndicator overload when absence is expected. forUpdate
    // decides whether the read takes a lock.
    norvora.dependency.struct.PrecedentChangeSetBatchCtrlDtls result = (norvora.dependency.struct.PrecedentChangeSetBatchCtrlDtls) readDataAccess
      .execute(null, key, forUpdate);
    return result;
  }
  
  // ___________________________________________________________________________
  /**
   * Retrieves the entity object for a given key value, reporting a missing
   * record through the not-found indicator.
   *
   * @param nfIndicator
   * Field in which to return "not found" indicator.
   *
   * @param key
   * Key to retrieve record with.
   *
   * @param forUpdate
   * indicator whether
   * record is to be updated.
   *
   * @return The record details and optionally
   * a lock on the record.
   *
   * @throws AppException
   * Generic Exception Signature
   *
   * @throws InformationalException
   * Generic Exception Signature
   */
  public norvora.dependency.struct.PrecedentChangeSetBatchCtrlDtls
    read(
      norvora.util.type.NotFoundIndicator nfIndicator,
      norvora.dependency.struct.PrecedentChangeSetBatchCtrlKey key,
      boolean forUpdate)
      throws AppException, InformationalException {

    // The caller's indicator goes straight to the read, so absence is reported through
    // nfIndicator. The caller must check it before using the result.
    norvora.dependency.struct.PrecedentChangeSetBatchCtrlDtls result =
      (norvora.dependency.struct.PrecedentChangeSetBatchCtrlDtls) readDataAccess
        .execute(nfIndicator, key, forUpdate);

    return result;
  }

  // ___________________________________________________________________________
  /**
   * Retrieves the entity object for a given key value without a lock.
   *
   * @param key
   * Key to retrieve record with.
   *
   * @return The record details.
   *
   * @throws AppException
   * Generic Exception Signature
   *
   * @throws InformationalException
   * Generic Exception Signature
   */
  public norvora.dependency.struct.PrecedentChangeSetBatchCtrlDtls
    read(
      norvora.dependency.struct.PrecedentChangeSetBatchCtrlKey key)
      throws AppException, InformationalException {
    // forUpdate is fixed at false, so this overload never takes a lock on the record.
    norvora.dependency.struct.PrecedentChangeSetBatchCtrlDtls result = (norvora.dependency.struct.PrecedentChangeSetBatchCtrlDtls) readDataAccess
      .execute(null, key, false);
    return result;
  }

  // ___________________________________________________________________________
  /**
   * Retrieves the entity object for a given key value without a lock,
   * reporting a missing record through the not-found indicator.
   *
   * @param nfIndicator
   * Field in which to return "not found" indicator.
   *
   * @param key
   * Key to retrieve record with.
   *
   * @return The record details.
   *
   * @throws AppException
   * Generic Exception Signature
   *
   * @throws InformationalException
   * Generic Exception Signature
   */
  public norvora.dependency.struct.PrecedentChangeSetBatchCtrlDtls
    read(
      norvora.util.type.NotFoundIndicator nfIndicator,
      norvora.dependency.struct.PrecedentChangeSetBatchCtrlKey key)
      throws AppException, InformationalException {

    // Same as the locking overload with an indicator, but forUpdate is always false.
    norvora.dependency.struct.PrecedentChangeSetBatchCtrlDtls result =
      (norvora.dependency.struct.PrecedentChangeSetBatchCtrlDtls) readDataAccess
        .execute(nfIndicator, key, false);

    return result;
  }

  /**
   * Built once when the class is initialised and shared by every read overload. The audit trail
   * property is read only at that time and defaults to false, so a later change to it does not
   * affect this instance. kNoArg2Class marks that read takes no second argument structure.
   */
  private static final DataAccess readDataAccess =
    DataAccessFactory.newInstance(
      new DatabaseMetaData(
        norvora.dependency.struct.PrecedentChangeSetBatchCtrlDtls.class,
          norvora.dependency.struct.PrecedentChangeSetBatchCtrlKey.class,
          DataAccess.kNoArg2Class,
          "read",
          "PrecedentChangeSetBatchCtrl",
          "read",
          Configuration
            .getBooleanProperty(
              "norvora.audit.audittrail.norvora.dependency.PrecedentChangeSetBatchCtrl.read",
              false),
              null, false));

  // _________________________________________________________________________
  /*
   * Apply the modifications held in the 'details' structure for the specified entity.
   */
  public void
    modify(
      norvora.dependency.struct.PrecedentChangeSetBatchCtrlKey key,
      norvora.dependency.struct.PrecedentChangeSetBatchCtrlDtls details)
      throws AppException, InformationalException {

    // No not-found indicator is passed, so modify has no field through which to report a missing
    // record to the caller.
    modifyDataAccess.execute(
      null, // notFoundIndicator
      key,
      details);
  }

  /**
   * Unlike the read operation, the details class is given as the second argument type, because
   * modify takes both key and details. The audit property is likewise read once at class
   * initialisation and defaults to false.
   */
  private static final DataAccess modifyDataAccess =
    DataAccessFactory.newInstance(
      new DatabaseMetaData(
        norvora.dependency.struct.PrecedentChangeSetBatchCtrlDtls.class,
          norvora.dependency.struct.PrecedentChangeSetBatchCtrlKey.class,
          norvora.dependency.struct.PrecedentChangeSetBatchCtrlDtls.class,
          "modify",
          "PrecedentChangeSetBatchCtrl",
          "modify",
          Configuration
            .getBooleanProperty(
              "norvora.audit.audittrail.norvora.dependency.PrecedentChangeSetBatchCtrl.modify",
              false),
              null, true, false));

}
