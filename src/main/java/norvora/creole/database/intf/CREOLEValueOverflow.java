package norvora.creole.database.intf;

import norvora.creole.database.struct.CREOLEValueOverflowDtls;
import norvora.creole.database.struct.CREOLEValueOverflowDtlsList;
import norvora.creole.database.struct.CREOLEValueOverflowKey;
import norvora.creole.database.struct.MigrationActionKey;
import norvora.util.dataaccess.ReadmultiOperation;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.BizInterface;
import norvora.util.type.BizInterfaceType;
import norvora.util.type.NotFoundIndicator;

/**
 * Entity interface for overflow records, each holding the rest of a rule attribute value that is
 * too long for the value column of CREOLERuleAttributeValueDtls, which points here through
 * overflowID. Insert, read, modify and remove all work by CREOLEValueOverflowKey. The read
 * overloads add a forUpdate flag, a NotFoundIndicator, or both. Each search by migration action
 * comes in two forms: one returns a whole CREOLEValueOverflowDtlsList, and the other hands each
 * record to a ReadmultiOperation without building a list. The RemoveRAMatchDependency pair is
 * deprecated; the RemoveAttributeValue pair is not. Every method can throw AppException or
 * InformationalException.
 */
@AccessLevel(AccessLevelType.INTERNAL)
@BizInterface(BizInterfaceType.ENTITY)
public interface CREOLEValueOverflow {

  /**
   * This method inserts a CREOLE Value Overflow
   */
  public void insert(CREOLEValueOverflowDtls dtls) throws AppException,
      InformationalException;

  /**
   * This method retrieves a CREOLE Value Overflow
   */
  public CREOLEValueOverflowDtls read(CREOLEValueOverflowKey key)
      throws AppException, InformationalException;

  /**
   * This method retrieves a CREOLE Value Overflow
   */
  public CREOLEValueOverflowDtls read(CREOLEValueOverflowKey key, boolean forUpdate)
      throws AppException, InformationalException;

  /**
   * This method retrieves a CREOLE Value Overflow
   */
  public CREOLEValueOverflowDtls read(final NotFoundIndicator notFoundIndicator,
      CREOLEValueOverflowKey key) throws AppException, InformationalException;

  /**
   * This method retrieves a CREOLE Value Overflow
   */
  public CREOLEValueOverflowDtls read(final NotFoundIndicator notFoundIndicator,
      CREOLEValueOverflowKey key, boolean forUpdate) throws AppException,
      InformationalException;

  /**
   * This method modifies a CREOLE Value Overflow
   */
  public void modify(CREOLEValueOverflowKey key, CREOLEValueOverflowDtls dtls)
      throws AppException, InformationalException;

  /**
   * This method deletes a CREOLE Value Overflow
   */
  public void remove(CREOLEValueOverflowKey key) throws AppException,
      InformationalException;

  /**
   * This method searches the CREOLE Value Overflow entity for records with
   * the given migration action.
   * 
   * @param searchKey 
   * The migration action to search for.
   * 
   * @return The list of entities for the given migration action.
   *
   * @deprecated Do not use this method in new code.
   * 
   */
  @Deprecated
  public CREOLEValueOverflowDtlsList
    searchByRemoveRAMatchDependencyForRuleSetStructureChanges(
      MigrationActionKey searchKey) throws AppException,
        InformationalException;

  /**
   * This method searches the CREOLE Value Overflow entity for records with
   * the given migration action.
   * 
   * @param searchKey 
   * The migration action to search for.
   * @param readmultiOperation 
   * The operation to perform on each record being read.
   * @deprecated Do not use this method in new code.
   */
  @Deprecated
  public void
    searchByRemoveRAMatchDependencyForRuleSetStructureChanges(
      MigrationActionKey searchKey,
      ReadmultiOperation<norvora.creole.database.struct.CREOLEValueOverflowDtls> readmultiOperation)
        throws AppException, InformationalException;

  /**
   * This method searches the CREOLE Value Overflow entity for records with
   * the given migration action.
   * 
   * @param searchKey 
   * The migration action to search for.
   * 
   * @return The list of entities for the given migration action.
   * 
   */
  public CREOLEValueOverflowDtlsList
    searchByRemoveAttributeValueForRuleSetStructureChanges(
      MigrationActionKey searchKey) throws AppException,
        InformationalException;

  /**
   * This method searches the CREOLE Value Overflow entity for records with
   * the given migration action.
   * 
   * @param searchKey 
   * The migration action to search for.
   * @param readmultiOperation 
   * The operation to perform on each record being read.
   */
  public void
    searchByRemoveAttributeValueForRuleSetStructureChanges(
      MigrationActionKey searchKey,
      ReadmultiOperation<norvora.creole.database.struct.CREOLEValueOverflowDtls> readmultiOperation)
        throws AppException, InformationalException;
}
