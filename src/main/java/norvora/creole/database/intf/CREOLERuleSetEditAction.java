package norvora.creole.database.intf;

import norvora.creole.database.struct.CREOLERuleSetEditActionDtls;
import norvora.creole.database.struct.CREOLERuleSetEditActionDtlsList;
import norvora.creole.database.struct.CREOLERuleSetEditActionKey;
import norvora.creole.database.struct.SearchByRuleSetIDKey;
import norvora.creole.database.struct.SearchByUserNameKey;
import norvora.util.dataaccess.ReadmultiOperation;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.BizInterface;
import norvora.util.type.BizInterfaceType;
import norvora.util.type.NotFoundIndicator;

/**
 * Edit action rows support insert, modify and remove by CREOLERuleSetEditActionKey.
 */
@BizInterface(BizInterfaceType.ENTITY)
@AccessLevel(AccessLevelType.INTERNAL)
public interface CREOLERuleSetEditAction {

  /**
   * Table for details of CREOLE rule sets.
   *
   * @param key The details to insert.
   * @throws AppException
   * @throws InformationalException
   */
  public void insert(
    CREOLERuleSetEditActionDtls key)
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets.
   *
   * @param key The primary key for this entity.
   * @return The norvora.creole.database.struct.CREOLERuleSetEditActionDtls.
   * @throws AppException
   * @throws InformationalException
   */
  public CREOLERuleSetEditActionDtls read(
    CREOLERuleSetEditActionKey key)
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets.
   *
   * @param key The primary key for this entity.
   * @param isDiscarded True, discarded objects should be read.
   * @return The norvora.creole.database.struct.CREOLERuleSetEditActionDtls.
   * @throws AppException
   * @throws InformationalException
   */
  public CREOLERuleSetEditActionDtls read(
    CREOLERuleSetEditActionKey key,
    boolean isDiscarded)
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets.
   *
   * @param notFoundIndicator Indicator for when the record is not found.
   * @param key The primary key for this entity.
   * @return The norvora.creole.database.struct.CREOLERuleSetEditActionDtls.
   * @throws AppException
   * @throws InformationalException
   */
  public CREOLERuleSetEditActionDtls read(
    NotFoundIndicator notFoundIndicator,
    CREOLERuleSetEditActionKey key)
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets.
   *
   * @param notFoundIndicator Indicator for when the record is not found.
   * @param key The primary key for this entity.
   * @param isDiscarded True, discarded objects should be read.
   * @return The norvora.creole.database.struct.CREOLERuleSetEditActionDtls.
   * @throws AppException
   * @throws InformationalException
   */
  public CREOLERuleSetEditActionDtls read(
    NotFoundIndicator notFoundIndicator,
    CREOLERuleSetEditActionKey key,
    boolean isDiscarded)
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets.
   *
   * @param key The primary key for this entity.
   * @param details The modified details.
   * @throws AppException
   * @throws InformationalException
   */
  public void modify(
    CREOLERuleSetEditActionKey key,
    CREOLERuleSetEditActionDtls details)
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets.
   *
   * @param key The primary key for this entity.
   * @throws AppException
   * @throws InformationalException
   */
  public void remove(
    CREOLERuleSetEditActionKey key)
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets.
   *
   * @return The list of norvora.creole.database.struct.CREOLERuleSetEditActionDtls .
   * @throws AppException
   * @throws InformationalException
   */
  public CREOLERuleSetEditActionDtlsList readAll()
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets.
   *
   * @param operation Interface for the readmulti operation for the entity
   * method. The readmulti operation
   * processes the return norvora.creole.database.struct.CREOLERuleSetEditActionDtls .
   * @throws AppException
   * @throws InformationalException
   */
  public void readAll(
    ReadmultiOperation<norvora.creole.database.struct.CREOLERuleSetEditActionDtls> operation)
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets.
   *
   * @param key The primary key for this entity.
   * @return The list of norvora.creole.database.struct.CREOLERuleSetEditActionDtls .
   * @throws AppException
   * @throws InformationalException
   */
  public CREOLERuleSetEditActionDtlsList searchByUserName(
    SearchByUserNameKey key)
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets.
   *
   * @param key The primary key for this entity.
   * @param operation Interface for the readmulti operation for the entity
   * method. The readmulti operation
   * processes the return norvora.creole.database.struct.CREOLERuleSetEditActionDtls .
   * @throws AppException
   * @throws InformationalException
   */
  public void searchByUserName(
    SearchByUserNameKey key,
    ReadmultiOperation<norvora.creole.database.struct.CREOLERuleSetEditActionDtls> operation)
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets.
   *
   * @param key The primary key for this entity.
   * @return The list of norvora.creole.database.struct.CREOLERuleSetEditActionDtls .
   * @throws AppException
   * @throws InformationalException
   */
  public CREOLERuleSetEditActionDtlsList searchByRuleSetID(
    SearchByRuleSetIDKey key)
    throws AppException, InformationalException;

  /**
   * Table for details of CREOLE rule sets.
   *
   * @param key The primary key for this entity.
   * @param operation Interface for the readmulti operation for the entity
   * method. The readmulti operation
   * processes the return norvora.creole.database.struct.CREOLERuleSetEditActionDtls .
   * @throws AppException
   * @throws InformationalException
   */
  public void searchByRuleSetID(
    SearchByRuleSetIDKey key,
    ReadmultiOperation<norvora.creole.database.struct.CREOLERuleSetEditActionDtls> operation)
    throws AppException, InformationalException;

}
