/*
 * Abstract base for CREOLEMigrationControl in which no call takes a key. Four readOne overloads
 * share one static DataAccess and fill in null for a missing NotFoundIndicator and false for a
 * missing forUpdate flag. modifyAll writes a whole details struct through a second DataAccess.
 * Each DataAccess reads its audit-trail flag from configuration once, with a default of false.
 */
package norvora.creole.database.base;

import norvora.creole.database.struct.CREOLEMigrationControlDtls;
import norvora.util.dataaccess.DataAccess;
import norvora.util.dataaccess.DataAccessFactory;
import norvora.util.dataaccess.DatabaseMetaData;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.resources.Configuration;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.NotFoundIndicator;

@AccessLevel(AccessLevelType.RESTRICTED)
public abstract class CREOLEMigrationControl implements
  norvora.creole.database.intf.CREOLEMigrationControl {

  /**
   * Declares kNoArg1Class, so readOne gives execute only the indicator and the forUpdate flag,
   * with no key.
   */
  private static final DataAccess readOne$da = DataAccessFactory
      .newInstance(new DatabaseMetaData(CREOLEMigrationControlDtls.class,
          DataAccess.kNoArg1Class, DataAccess.kNoArg2Class, "nkread",
          "CREOLEMigrationControl", "readOne", Configuration.getBooleanProperty(
              "norvora.audit.audittrail.norvora.creole.database.CREOLEMigrationControl.readOne",
              false), null, false));

  @Override
  public CREOLEMigrationControlDtls readOne(boolean forUpdate)
      throws AppException, InformationalException {

    CREOLEMigrationControlDtls result =
        (CREOLEMigrationControlDtls) readOne$da.execute(null, forUpdate);
    return result;
  }

  @Override
  public CREOLEMigrationControlDtls readOne(
      NotFoundIndicator nfIndicator, boolean forUpdate) throws AppException,
      InformationalException {

    CREOLEMigrationControlDtls result =
        (CREOLEMigrationControlDtls) readOne$da.execute(nfIndicator,
            forUpdate);
    return result;
  }

  @Override
  public CREOLEMigrationControlDtls readOne() throws AppException,
      InformationalException {

    CREOLEMigrationControlDtls result =
        (CREOLEMigrationControlDtls) readOne$da.execute(null, false);
    return result;
  }

  @Override
  public CREOLEMigrationControlDtls readOne(NotFoundIndicator nfIndicator)
      throws AppException, InformationalException {

    CREOLEMigrationControlDtls result =
        (CREOLEMigrationControlDtls) readOne$da.execute(nfIndicator, false);
    return result;
  }

  /**
   * The details struct is the only argument, and kNoArg2Class fills the second slot.
   */
  private static final DataAccess modifyAll$da = DataAccessFactory
      .newInstance(new DatabaseMetaData(DataAccess.kNoResultClass,
          CREOLEMigrationControlDtls.class, DataAccess.kNoArg2Class,
          "nkmodify", "CREOLEMigrationControl", "modifyAll", Configuration
              .getBooleanProperty(
                  "norvora.audit.audittrail.norvora.creole.database.CREOLEMigrationControl.modifyAll",
                  false), null, false, false));

  /**
   * Writes the whole CREOLEMigrationControlDtls passed in, with no key choosing a row.
   */
  @Override
  public void modifyAll(CREOLEMigrationControlDtls details)
      throws AppException, InformationalException {

    modifyAll$da.execute(null, details);

  }

}
