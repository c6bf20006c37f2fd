package norvora.creole.database.intf;

import norvora.creole.database.struct.CREOLEMigrationControlDtls;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.BizInterface;
import norvora.util.type.BizInterfaceType;
import norvora.util.type.NotFoundIndicator;

/**
 * Singleton entity which stores a flag to indicate that a structural change
 * has been made to a ruleset (a structural change is a change which could 
 * require deletion or creation of instances of ruleset objects).
 */
@AccessLevel(AccessLevelType.RESTRICTED)
@BizInterface(BizInterfaceType.ENTITY)
public interface CREOLEMigrationControl {

  /** 
   * Reads details of the single object.
   *
   * @throws AppException.
   * @throws InformationalException.
   */
  public CREOLEMigrationControlDtls readOne()
    throws AppException, InformationalException;

  /** 
   * Reads details of the single object.
   *
   * @param forUpdate the update lock indicator
   *
   * @throws AppException.
   * @throws InformationalException.
   */
  public CREOLEMigrationControlDtls readOne(boolean forUpdate)
    throws AppException, InformationalException;

  /** 
   * Reads details of the single object.
   *
   * @param notExistFlag Indicates whether object may not exist
   *
   * @throws AppException.
   * @throws InformationalException.
   */
  public CREOLEMigrationControlDtls readOne(NotFoundIndicator notExistFlag)
    throws AppException, InformationalException;

  /** 
   * Reads details of the single object.
   *
   * @param notExistFlag Indicates whether object may not exist
   * @param forUpdate the update lock indicator
   *
   * @throws AppException.
   * @throws InformationalException.
   */
  public CREOLEMigrationControlDtls readOne(NotFoundIndicator notExistFlag, boolean forUpdate)
    throws AppException, InformationalException;

  /** 
   * Modifies this object.
   *
   * @param details Details of object to modify.
   *
   * @throws AppException.
   * @throws InformationalException.
   */
  public void modifyAll(CREOLEMigrationControlDtls details)
    throws AppException, InformationalException;
}
