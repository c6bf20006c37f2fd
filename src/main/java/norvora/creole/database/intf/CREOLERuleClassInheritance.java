package norvora.creole.database.intf;

import norvora.creole.database.struct.AncestorClassIDKey;
import norvora.creole.database.struct.CREOLERuleClassInheritanceDtls;
import norvora.creole.database.struct.CREOLERuleClassInheritanceDtlsList;
import norvora.creole.database.struct.CREOLERuleClassInheritanceKey;
import norvora.creole.database.struct.DescendantClassIDKey;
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
 * Links different rule object classes within a rule set to indicate the
 * inheritance for attributes.
 */
@AccessLevel(AccessLevelType.INTERNAL)
@BizInterface(BizInterfaceType.ENTITY)
public interface CREOLERuleClassInheritance {

  /** 
   * Inserts this object.
   *
   * @param details Details of object to insert.
   *
   * @throws AppException.
   * @throws InformationalException.
   */
  public void insert(CREOLERuleClassInheritanceDtls details)
    throws AppException, InformationalException;

  /** 
   * Reads details of the object with this key.
   *
   * @param key Key of object to read.
   *
   * @throws AppException.
   * @throws InformationalException.
   */
  public CREOLERuleClassInheritanceDtls read(CREOLERuleClassInheritanceKey key)
    throws AppException, InformationalException;

  /** 
   * Reads details of the object with this key.
   *
   * @param key Key of object to read.
   * @param forUpdate the update lock indicator
   *
   * @throws AppException.
   * @throws InformationalException.
   */
  public CREOLERuleClassInheritanceDtls read(CREOLERuleClassInheritanceKey key, boolean forUpdate)
    throws AppException, InformationalException;

  /** 
   * Reads details of the object with this key.
   *
   * @param notExistFlag Indicates whether object may not exist
   * @param key Key of object to read.
   *
   * @throws AppException.
   * @throws InformationalException.
   */
  public CREOLERuleClassInheritanceDtls read(NotFoundIndicator notExistFlag, CREOLERuleClassInheritanceKey key)
    throws AppException, InformationalException;

  /** 
   * Reads details of the object with this key.
   *
   * @param notExistFlag Indicates whether object may not exist
   * @param key Key of object to read.
   * @param forUpdate the update lock indicator
   *
   * @throws AppException.
   * @throws InformationalException.
   */
  public CREOLERuleClassInheritanceDtls read(NotFoundIndicator notExistFlag, CREOLERuleClassInheritanceKey key, boolean forUpdate)
    throws AppException, InformationalException;

  /** 
   * Removes the object specified by key.
   *
   * @param key Key of object to remove.
   *
   * @throws AppException.
   * @throws InformationalException.
   */
  public void remove(CREOLERuleClassInheritanceKey key)
    throws AppException, InformationalException;

  /**
   * Searches the CREOLERuleClassInheritance table for all parents of
   * a given rule class. It will return one object for each parent.
   * If the rule class passed in is a top level class, it will
   * return an empty list.
   * @param searchKey The DescendantClassIDKey object
   * @return  A list of all parents of given rule class
   *
   * @apidoc
   * @throws AppException.
   * @throws InformationalException.
   */
  public CREOLERuleClassInheritanceDtlsList searchByDescendantRuleClassID(DescendantClassIDKey searchKey)
    throws AppException, InformationalException;

  /**
   * Searches the CREOLERuleClassInheritance table for all parents of
   * a given rule class, passing one object for each parent to the stream.
   * @param searchKey The DescendantClassIDKey object
   *
   * @apidoc
   * @throws AppException.
   * @throws InformationalException.
   */
  public void searchByDescendantRuleClassID(DescendantClassIDKey searchKey, ReadmultiOperation<CREOLERuleClassInheritanceDtls> stream)
    throws AppException, InformationalException;

  /**
   * Searches the CREOLERuleClassInheritance table to find the children of a
   * given rule class.
   *
   * @param searchKey The search by AncestorClassID key object
   * @return  List of all of the children for a given rule class
   *
   * @apidoc
   * @throws AppException.
   * @throws InformationalException.
   */
  public CREOLERuleClassInheritanceDtlsList searchByAncestorClassID(AncestorClassIDKey searchKey)
    throws AppException, InformationalException;

  /**
   * Searches the CREOLERuleClassInheritance table to find the children of a
   * given rule class.
   *
   * @param searchKey The search by AncestorClassID key object
   *
   * @apidoc
   * @throws AppException.
   * @throws InformationalException.
   */
  public void searchByAncestorClassID(AncestorClassIDKey searchKey, ReadmultiOperation<CREOLERuleClassInheritanceDtls> stream)
    throws AppException, InformationalException;

  /**
   * Reads all CREOLERuleClassInheritances.
   */
  public CREOLERuleClassInheritanceDtlsList readAll()
    throws AppException, InformationalException;

  /**
   * Reads all CREOLERuleClassInheritances.
   */
  public void readAll(ReadmultiOperation<CREOLERuleClassInheritanceDtls> stream)
    throws AppException, InformationalException;

  /**
   * Removes the objects specified by migrationActionKey.
   *
   * @param migrationActionKey Migration action key
   *
   * @throws AppException.
   * @throws InformationalException.
   */
  public void removeByMigrationAction(MigrationActionKey migrationActionKey)
    throws AppException, InformationalException;

  /**
   * Batch insert of CREOLERuleClassInheritance
   * @param details CREOLERuleClassInheritance details
   */
  public void batchinsert(CREOLERuleClassInheritanceDtls details)
    throws AppException, InformationalException;

  /**
   * Batch insert of CREOLERuleClassInheritance set batch size.
   * @param batchSize The batch size.
   */
  public void batchinsert$setBatchSize(int batchSize);

  /**
   * Batch insert of CREOLERuleClassInheritance execute.
   */
  public int[] batchinsert$execute()
    throws AppException, InformationalException;

  /**
   * @param oldMigrationActionKey The migration action which is being removed
   * @param newMigrationActionKey The migration action which should be used
   */
  public void modifyAllMigrationAction(MigrationActionKey oldMigrationActionKey, MigrationActionKey newMigrationActionKey)
    throws AppException, InformationalException;

  /**
   * Update of CREOLERuleClassInheritance, only for MigrationAction field.
   * 
   * @param key CREOLERuleClassInheritanceKey
   * @param migrationActionKey The new MigrationActionKey value
   */
  public void batchmodifyMigrationAction(CREOLERuleClassInheritanceKey key, MigrationActionKey migrationActionKey)
    throws AppException, InformationalException;

  /**
   * Batch update of CREOLERuleClassInheritance, only for MigrationAction field set batch size.
   * @param batchSize The batch size.
   */
  public void batchmodifyMigrationAction$setBatchSize(int batchSize);

  /**
   * Batch update of CREOLERuleClassInheritance, only for MigrationAction field execute.
   */
  public int[] batchmodifyMigrationAction$execute()
    throws AppException, InformationalException;
}
