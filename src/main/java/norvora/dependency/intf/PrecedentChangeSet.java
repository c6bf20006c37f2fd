package norvora.dependency.intf;

import norvora.util.dataaccess.ReadmultiOperation;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.BizInterface;
import norvora.util.type.BizInterfaceType;
import norvora.util.type.NotFoundIndicator;

/**
 * Precedent change set business object.
 */
@AccessLevel(AccessLevelType.INTERNAL)
@BizInterface(BizInterfaceType.ENTITY)
public interface PrecedentChangeSet {
  /**
   * METHOD: read
   * <p>
   * reads Precedent Change Set Data
   * <p>
   * 
   * @param key
   *          PrecedentChangeSetKey key
   * @return PrecedentChangeSetDtls PrecedentChangeSetDtls_struct_Element
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public norvora.dependency.struct.PrecedentChangeSetDtls read(
    norvora.dependency.struct.PrecedentChangeSetKey key)
    throws AppException, InformationalException;

  /**
   * METHOD: read
   * <p>
   * reads Precedent Change Set Data
   * <p>
   * 
   * @param key
   *          PrecedentChangeSetKey key
   * @param forUpdate
   *          boolean forUpdate
   * @return PrecedentChangeSetDtls PrecedentChangeSetDtls_struct_Element
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public norvora.dependency.struct.PrecedentChangeSetDtls read(
    norvora.dependency.struct.PrecedentChangeSetKey key, boolean forUpdate)
    throws AppException, InformationalException;

  /**
   * METHOD: read
   * <p>
   * reads Precedent Change Set Data
   * <p>
   * 
   * @param notFoundIndicator
   *          NotFoundIndicator notFoundIndicator
   * @param key
   *          PrecedentChangeSetKey key
   * @return PrecedentChangeSetDtls PrecedentChangeSetDtls_struct_Element
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public norvora.dependency.struct.PrecedentChangeSetDtls read(
    NotFoundIndicator notFoundIndicator,
    norvora.dependency.struct.PrecedentChangeSetKey key)
    throws AppException, InformationalException;

  /**
   * METHOD: read
   * <p>
   * reads Precedent Change Set Data
   * <p>
   * 
   * @param notFoundIndicator
   *          NotFoundIndicator notFoundIndicator
   * @param key
   *          PrecedentChangeSetKey key
   * @param forUpdate
   *          boolean forUpdate
   * @return PrecedentChangeSetDtls PrecedentChangeSetDtls_struct_Element
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public norvora.dependency.struct.PrecedentChangeSetDtls read(
    NotFoundIndicator notFoundIndicator,
    norvora.dependency.struct.PrecedentChangeSetKey key, boolean forUpdate)
    throws AppException, InformationalException;

  /**
   * METHOD: modify
   * <p>
   * Modifies a precedent change set.
   * <p>
   * 
   * @param key
   *          PrecedentChangeSetKey key
   * @param dtls
   *          PrecedentChangeSetDtls dtls
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public void modify(norvora.dependency.struct.PrecedentChangeSetKey key,
    norvora.dependency.struct.PrecedentChangeSetDtls dtls)
    throws AppException, InformationalException;

  /**
   * METHOD: insert
   * <p>
   * Inserts a precedent change set
   * <p>
   * 
   * @param dtls
   *          PrecedentChangeSetDtls dtls
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public void insert(norvora.dependency.struct.PrecedentChangeSetDtls dtls)
    throws AppException, InformationalException;

  /**
   * METHOD: remove
   * <p>
   * Removes an existing precedent change set
   * <p>
   * 
   * @param key
   *          PrecedentChangeSetKey key
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public void remove(norvora.dependency.struct.PrecedentChangeSetKey key)
    throws AppException, InformationalException;

  /**
   * Method readAll
   * <p>
   * Reads all precedent change sets.
   * <p>
   * 
   * @return PrecedentChangeSetDtlsList PrecedentChangeSetDtlsList_struct_Element
   * @throws AppException
   * @throws InformationalException
   */
  public norvora.dependency.struct.PrecedentChangeSetDtlsList readAll()
    throws AppException, InformationalException;

  /**
   * Method readAll
   * <p>
   * Reads all precedent change sets. Results are paged.
   * <p>
   * 
   * @param readmultiOperation
   * @throws AppException
   * @throws InformationalException
   */
  public void readAll(
    ReadmultiOperation<norvora.dependency.struct.PrecedentChangeSetDtls> readmultiOperation)
    throws AppException, InformationalException;

}
