package norvora.dependency.intf;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.BizInterface;
import norvora.util.type.BizInterfaceType;
import norvora.util.type.NotFoundIndicator;

/**
 * Precedent change set batch control business object.
 */
@AccessLevel(AccessLevelType.INTERNAL)
@BizInterface(BizInterfaceType.ENTITY)
public interface PrecedentChangeSetBatchCtrl {
  /**
   * read.
   * 
   * @param key
   *          PrecedentChangeSetBatchCtrlKey.
   * @return PrecedentChangeSetBatchCtrlDtls.
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public norvora.dependency.struct.PrecedentChangeSetBatchCtrlDtls read(
    norvora.dependency.struct.PrecedentChangeSetBatchCtrlKey key)
    throws AppException, InformationalException;

  /**
   * read.
   * 
   * @param key
   *          PrecedentChangeSetBatchCtrlKey key
   * @param forUpdate
   *          boolean forUpdate
   * @return PrecedentChangeSetBatchCtrlDtls
   *         PrecedentChangeSetBatchCtrlDtls_struct_Element
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public norvora.dependency.struct.PrecedentChangeSetBatchCtrlDtls read(
    norvora.dependency.struct.PrecedentChangeSetBatchCtrlKey key,
    boolean forUpdate) throws AppException, InformationalException;

  /**
   * read.
   * 
   * @param notFoundIndicator
   *          NotFoundIndicator notFoundIndicator
   * @param key
   *          PrecedentChangeSetBatchCtrlKey key
   * @return PrecedentChangeSetBatchCtrlDtls
   *         PrecedentChangeSetBatchCtrlDtls_struct_Element
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public norvora.dependency.struct.PrecedentChangeSetBatchCtrlDtls read(
    NotFoundIndicator notFoundIndicator,
    norvora.dependency.struct.PrecedentChangeSetBatchCtrlKey key)
    throws AppException, InformationalException;

  /**
   * read.
   * 
   * @param notFoundIndicator
   *          NotFoundIndicator notFoundIndicator
   * @param key
   *          PrecedentChangeSetBatchCtrlKey key
   * @param forUpdate
   *          boolean forUpdate
   * @return PrecedentChangeSetBatchCtrlDtls
   *         PrecedentChangeSetBatchCtrlDtls_struct_Element
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public norvora.dependency.struct.PrecedentChangeSetBatchCtrlDtls read(
    NotFoundIndicator notFoundIndicator,
    norvora.dependency.struct.PrecedentChangeSetBatchCtrlKey key,
    boolean forUpdate) throws AppException, InformationalException;

  /**
   * modify.
   * 
   * @param key
   *          PrecedentChangeSetBatchCtrlKey key
   * @param dtls
   *          PrecedentChangeSetBatchCtrlDtls dtls
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  public void modify(
    norvora.dependency.struct.PrecedentChangeSetBatchCtrlKey key,
    norvora.dependency.struct.PrecedentChangeSetBatchCtrlDtls dtls)
    throws AppException, InformationalException;

}
