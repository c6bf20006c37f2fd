package norvora.creole.database.intf;

import norvora.creole.database.struct.CREOLERuleClassKey;
import norvora.creole.database.struct.CREOLERuleObjectDtls;
import norvora.creole.database.struct.CREOLERuleObjectDtlsList;
import norvora.creole.database.struct.CREOLERuleObjectKey;
import norvora.creole.database.struct.MatchedAttributeValueDetails;
import norvora.creole.database.struct.MatchedAttributeValueDetailsList;
import norvora.creole.database.struct.MigrationActionKey;
import norvora.creole.database.struct.RecordCount;
import norvora.creole.database.struct.SearchExternalByAncestorRuleClassMatchingAttributeValueHashKey;
import norvora.util.dataaccess.ReadmultiOperation;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.BizInterface;
import norvora.util.type.BizInterfaceType;
import norvora.util.type.NotFoundIndicator;

/**
 * Rule object rows can only be inserted or removed through this interface. There is no modify, so
 * changing a rule object here means removing it and inserting it again.
 */
@BizInterface(BizInterfaceType.ENTITY)
@AccessLevel(AccessLevelType.INTERNAL)
public interface CREOLERuleObject {

  /**
   * Table for details of rule objects currently active for a rule class.
   *
   * @param key The details to insert.
   * @throws AppException
   * @throws InformationalException
   */
  public void insert(
    CREOLERuleObjectDtls key)
    throws AppException, InformationalException;

  /**
   * Table for details of rule objects currently active for a rule class.
   *
   * @param key The primary key for this entity.
   * @return The details of the rule object.
   * @throws AppException
   * @throws InformationalException
   */
  public CREOLERuleObjectDtls read(
    CREOLERuleObjectKey key)
    throws AppException, InformationalException;

  /**
   * Table for details of rule objects currently active for a rule class.
   *
   * @param key The primary key for this entity.
   * @param isDiscarded True, discarded objects should be read.
   * @return The details of the rule object.
   * @throws AppException
   * @throws InformationalException
   */
  public CREOLERuleObjectDtls read(
    CREOLERuleObjectKey key,
    boolean isDiscarded)
    throws AppException, InformationalException;

  /**
   * Table for details of rule objects currently active for a rule class.
   *
   * @param notFoundIndicator Indicator for when the record is not found.
   * @param key The primary key for this entity.
   * @return The details of the rule object.
   * @throws AppException
   * @throws InformationalException
   */
  public CREOLERuleObjectDtls read(
    NotFoundIndicator notFoundIndicator,
    CREOLERuleObjectKey key)
    throws AppException, InformationalException;

  /**
   * Table for details of rule objects currently active for a rule class.
   *
   * @param notFoundIndicator Indicator for when the record is not found.
   * @param key The primary key for this entity.
   * @param isDiscarded True, discarded objects should be read.
   * @return The details of the rule object.
   * @throws AppException
   * @throws InformationalException
   */
  public CREOLERuleObjectDtls read(
    NotFoundIndicator notFoundIndicator,
    CREOLERuleObjectKey key,
    boolean isDiscarded)
    throws AppException, InformationalException;

  /**
   * Table for details of rule objects currently active for a rule class.
   *
   * @param key The primary key for this entity.
   * @throws AppException
   * @throws InformationalException
   */
  public void remove(
    CREOLERuleObjectKey key)
    throws AppException, InformationalException;

  /**
   * Table for details of rule objects currently active for a rule class.
   *
   * @param key The primary key for this entity.
   * @return The list of norvora.creole.database.struct.CREOLERuleObjectDtls .
   * @throws AppException
   * @throws InformationalException
   */
  public CREOLERuleObjectDtlsList searchByAncestorRuleClass(
    CREOLERuleClassKey key)
    throws AppException, InformationalException;

  /**
   * Table for details of rule objects currently active for a rule class.
   *
   * @param key The primary key for this entity.
   * @param operation Interface for the readmulti operation for the entity
   * method. The readmulti operation
   * processes the return norvora.creole.database.struct.CREOLERuleObjectDtls .
   * @throws AppException
   * @throws InformationalException
   */
  public void searchByAncestorRuleClass(
    CREOLERuleClassKey key,
    ReadmultiOperation<norvora.creole.database.struct.CREOLERuleObjectDtls> operation)
    throws AppException, InformationalException;

  /**
   * Table for details of rule objects currently active for a rule class.
   *
   * @return The record count.
   * @throws AppException
   * @throws InformationalException
   */
  public RecordCount countAll()
    throws AppException, InformationalException;

  /**
   * Table for details of rule objects currently active for a rule class.
   *
   * @return The list of norvora.creole.database.struct.CREOLERuleObjectDtls .
   * @throws AppException
   * @throws InformationalException
   */
  public CREOLERuleObjectDtlsList readAll()
    throws AppException, InformationalException;

  /**
   * Table for details of rule objects currently active for a rule class.
   *
   * @param operation Interface for the readmulti operation for the entity
   * method. The readmulti operation
   * processes the return norvora.creole.database.struct.CREOLERuleObjectDtls .
   * @throws AppException
   * @throws InformationalException
   */
  public void readAll(
    ReadmultiOperation<norvora.creole.database.struct.CREOLERuleObjectDtls> operation)
    throws AppException, InformationalException;

  /**
   * Table for details of rule objects currently active for a rule class.
   *
   * @param key A non-graph record identifier parameter.
   * @throws AppException
   * @throws InformationalException
   */
  public void removeForRuleSetStructureChanges(
    MigrationActionKey key)
    throws AppException, InformationalException;

  /**
   * Table for details of rule objects currently active for a rule class.
   *
   * @param key The primary key for this entity.
   * @return The list of
   * norvora.creole.database.struct.MatchedAttributeValueDetails .
   * @throws AppException
   * @throws InformationalException
   */
  public MatchedAttributeValueDetailsList searchByAncestorRuleClassMatchingAttributeValue(
    SearchExternalByAncestorRuleClassMatchingAttributeValueHashKey key)
    throws AppException, InformationalException;

  /**
   * Table for details of rule objects currently active for a rule class.
   *
   * @param key The primary key for this entity.
   * @param operation Interface for the readmulti operation for the entity
   * method. The readmulti operation
   * processes the return
   * norvora.creole.database.struct.MatchedAttributeValueDetails .
   * @throws AppException
   * @throws InformationalException
   */
  public void searchByAncestorRuleClassMatchingAttributeValue(
    SearchExternalByAncestorRuleClassMatchingAttributeValueHashKey key,
    ReadmultiOperation<norvora.creole.database.struct.MatchedAttributeValueDetails> operation)
    throws AppException, InformationalException;

}
