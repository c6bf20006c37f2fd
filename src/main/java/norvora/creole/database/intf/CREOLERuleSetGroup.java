package norvora.creole.database.intf;

import norvora.creole.database.struct.CREOLERuleSetGroupDtls;
import norvora.creole.database.struct.CREOLERuleSetGroupDtlsList;
import norvora.creole.database.struct.CREOLERuleSetGroupHash;
import norvora.creole.database.struct.CREOLERuleSetGroupID;
import norvora.creole.database.struct.CREOLERuleSetGroupIDList;
import norvora.creole.database.struct.CREOLERuleSetIDAndName;
import norvora.util.dataaccess.ReadmultiOperation;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.type.BizInterface;
import norvora.util.type.BizInterfaceType;

/**
 * Unlike the other entity interfaces in this package, this one carries no AccessLevel annotation.
 */
@BizInterface(BizInterfaceType.ENTITY)
public interface CREOLERuleSetGroup {

  /**
   * Entity operation to search for records by hash.
   *
   * @param key The primary key for this entity.
   * @return The list of details
   * norvora.creole.database.struct.CREOLERuleSetGroupDtls .
   * @throws AppException
   * @throws InformationalException
   */
  public CREOLERuleSetGroupDtlsList searchByHash(
    CREOLERuleSetGroupHash key)
    throws AppException, InformationalException;

  /**
   * Entity operation to search for records by hash.
   *
   * @param key The primary key for this entity.
   * @param operation Interface for the readmulti operation for the entity
   * method. The readmulti operation processes the return details
   * norvora.creole.database.struct.CREOLERuleSetGroupDtls .
   * @throws AppException
   * @throws InformationalException
   */
  public void searchByHash(
    CREOLERuleSetGroupHash key,
    ReadmultiOperation<norvora.creole.database.struct.CREOLERuleSetGroupDtls> operation)
    throws AppException, InformationalException;

  /**
   * Entity operation to insert a record.
   *
   * @param details The details.
   * @throws AppException
   * @throws InformationalException
   */
  public void insert(
    CREOLERuleSetGroupDtls details)
    throws AppException, InformationalException;

  /**
   * Entity operation to search for records by rule set.
   *
   * @param key the rule set id of the rule set to search for.
   * @return The list of groupID
   * norvora.creole.database.struct.CREOLERuleSetGroupID .
   * @throws AppException
   * @throws InformationalException
   */
  public CREOLERuleSetGroupIDList searchByRuleSet(
    CREOLERuleSetIDAndName key)
    throws AppException, InformationalException;

  /**
   * Entity operation to search for records by rule set.
   *
   * @param key the rule set id of the rule set to search for.
   * @param operation Interface for the readmulti operation for the entity
   * method. The readmulti operation processes the return groupID
   * norvora.creole.database.struct.CREOLERuleSetGroupID .
   * @throws AppException
   * @throws InformationalException
   */
  public void searchByRuleSet(
    CREOLERuleSetIDAndName key,
    ReadmultiOperation<norvora.creole.database.struct.CREOLERuleSetGroupID> operation)
    throws AppException, InformationalException;

  /**
   * Entity operation to search to find all rule sets in a particular group.
   *
   * @param key the group id of the group to return rule sets for.
   * @return The list of details
   * norvora.creole.database.struct.CREOLERuleSetGroupDtls .
   * @throws AppException
   * @throws InformationalException
   */
  public CREOLERuleSetGroupDtlsList searchByGroupID(
    CREOLERuleSetGroupID key)
    throws AppException, InformationalException;

  /**
   * Entity operation to search to find all rule sets in a particular group.
   *
   * @param key the group id of the group to return rule sets for.
   * @param operation Interface for the readmulti operation for the entity
   * method. The readmulti operation processes the return details
   * norvora.creole.database.struct.CREOLERuleSetGroupDtls .
   * @throws AppException
   * @throws InformationalException
   */
  public void searchByGroupID(
    CREOLERuleSetGroupID key,
    ReadmultiOperation<norvora.creole.database.struct.CREOLERuleSetGroupDtls> operation)
    throws AppException, InformationalException;

}
