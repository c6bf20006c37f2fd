/*
 * Maps each PrecedentChangeSet operation onto a static DataAccess built once at class load, with
 * the same metadata pattern as the items: result class, argument classes, operation kind, table,
 * operation name and a Configuration audit flag defaulting to false. Unlike the item class it
 * holds no per-instance state, so every method is a direct execute call; the reads cast the result
 * to PrecedentChangeSetDtls. readAll returns sets ordered by createdDateTime and then
 * precedentChangeSetID, either through the caller's ReadmultiOperation or into a new list.
 */
package norvora.dependency.base;

/**
 * All DataAccess fields here are static and final, so every instance shares the same operation
 * definitions.
 */
@norvora.util.type.AccessLevel(norvora.util.type.AccessLevelType.INTERNAL)
public abstract class PrecedentChangeSet
  implements
    norvora.dependency.intf.PrecedentChangeSet
{

  //___________________________________________________________________________
  /**
   * Reads a PrecedentChangeSet
   */
  private static final norvora.util.dataaccess.DataAccess
    read$da =
      norvora.util.dataaccess.DataAccessFactory.
        newInstance(
          new norvora.util.dataaccess.DatabaseMetaData(
            norvora.dependency.struct.PrecedentChangeSetDtls.class,
            norvora.dependency.struct.PrecedentChangeSetKey.class,
            norvora.util.dataaccess.DataAccess.kNoArg2Class,
            "read",
            "PrecedentChangeSet",
            "read",
            norvora.util.resources.Configuration.getBooleanProperty(
              "norvora.audit.audittrail.norvora.dependency.PrecedentChangeSet.read",
              false),
            null,
            false));

  /**
   * Reads a PrecedentChangeSet
   */
  @Override
  public norvora.dependency.struct.PrecedentChangeSetDtls read(
    norvora.dependency.struct.PrecedentChangeSetKey key, boolean forUpdate)
    throws norvora.util.exception.AppException,
    norvora.util.exception.InformationalException {
    // forUpdate is passed through. The cast matches PrecedentChangeSetDtls, the result class
    // declared first in read$da's metadata.
    norvora.dependency.struct.PrecedentChangeSetDtls result = (norvora.dependency.struct.PrecedentChangeSetDtls) read$da
        .execute(null, key, forUpdate);
    return result;
  }

  /**
   * Reads a PrecedentChangeSet
   */
  @Override
  public norvora.dependency.struct.PrecedentChangeSetDtls read(
    norvora.util.type.NotFoundIndicator nfIndicator,
    norvora.dependency.struct.PrecedentChangeSetKey key, boolean forUpdate)
    throws norvora.util.exception.AppException,
    norvora.util.exception.InformationalException {
    // The caller's NotFoundIndicator replaces null in the first slot of execute.
    norvora.dependency.struct.PrecedentChangeSetDtls result = (norvora.dependency.struct.PrecedentChangeSetDtls) read$da
        .execute(nfIndicator, key, forUpdate);
    return result;
  }

  /**
   * Reads a PrecedentChangeSet
   */
  @Override
  public norvora.dependency.struct.PrecedentChangeSetDtls read(
    norvora.dependency.struct.PrecedentChangeSetKey key)
    throws norvora.util.exception.AppException,
    norvora.util.exception.InformationalException {
    // Fixes forUpdate at false and supplies no indicator.
    norvora.dependency.struct.PrecedentChangeSetDtls result = (norvora.dependency.struct.PrecedentChangeSetDtls) read$da
        .execute(null, key, false);
    return result;
  }

  /**
   * Reads a PrecedentChangeSet
   */
  @Override
  public norvora.dependency.struct.PrecedentChangeSetDtls read(
    norvora.util.type.NotFoundIndicator nfIndicator,
    norvora.dependency.struct.PrecedentChangeSetKey key)
    throws norvora.util.exception.AppException,
    norvora.util.exception.InformationalException {
    // Supplies the caller's indicator and fixes forUpdate at false.
    norvora.dependency.struct.PrecedentChangeSetDtls result = (norvora.dependency.struct.PrecedentChangeSetDtls) read$da
        .execute(nfIndicator, key, false);
    return result;
  }

  //___________________________________________________________________________
  /**
   * Modifies a PrecedentChangeSet
   */
  private static final norvora.util.dataaccess.DataAccess
    modify$da =
      norvora.util.dataaccess.DataAccessFactory.
        newInstance(
          new norvora.util.dataaccess.DatabaseMetaData(
            norvora.dependency.struct.PrecedentChangeSetDtls.class,
            norvora.dependency.struct.PrecedentChangeSetKey.class,
            norvora.dependency.struct.PrecedentChangeSetDtls.class,
            "modify",
            "PrecedentChangeSet",
            "modify",
            norvora.util.resources.Configuration.getBooleanProperty(
              "norvora.audit.audittrail.norvora.dependency.PrecedentChangeSet.modify",
              false),
            null,
            true,
            false));

  /**
   * Modifies a PrecedentChangeSet
   */
  @Override
  @SuppressWarnings("boxing")
  public void modify(
    norvora.dependency.struct.PrecedentChangeSetKey key,
    norvora.dependency.struct.PrecedentChangeSetDtls details)
    throws norvora.util.exception.AppException,
    norvora.util.exception.InformationalException {
    // The key selects the row and details supplies the new values. modify$da declares
    // PrecedentChangeSetDtls as both its result class and its second argument class, and carries a
    // true flag where the item metadata passes false.
    modify$da.execute(null, key, details);
  }

  //___________________________________________________________________________
  /**
   * Inserts a PrecedentChangeSet
   */
  private static final norvora.util.dataaccess.DataAccess
    insert$da =
      norvora.util.dataaccess.DataAccessFactory.
        newInstance(
          new norvora.util.dataaccess.DatabaseMetaData(
            norvora.util.dataaccess.DataAccess.kNoResultClass,
            norvora.dependency.struct.PrecedentChangeSetDtls.class,
            norvora.util.dataaccess.DataAccess.kNoArg2Class,
            "insert",
            "PrecedentChangeSet",
            "insert",
            norvora.util.resources.Configuration.getBooleanProperty(
              "norvora.audit.audittrail.norvora.dependency.PrecedentChangeSet.insert",
              false),
            null,
            true,
            "precedentChangeSetID",
            "DEPENDENCY",
            false));

  /**
   * Inserts a PrecedentChangeSet
   */
  @Override
  public void insert(
    norvora.dependency.struct.PrecedentChangeSetDtls details)
    throws norvora.util.exception.AppException,
    norvora.util.exception.InformationalException {
    // As with item inserts, the metadata also carries the precedentChangeSetID field name and the
    // DEPENDENCY string. This one, however, passes true in the position where the item insert
    // passes false.
    insert$da.execute(null, details);
  }

  //___________________________________________________________________________
  /**
   * Removes a member from PrecedentChangeSet
   */
  private static final norvora.util.dataaccess.DataAccess
    remove$da =
      norvora.util.dataaccess.DataAccessFactory.
        newInstance(
          new norvora.util.dataaccess.DatabaseMetaData(
            norvora.util.dataaccess.DataAccess.kNoResultClass,
            norvora.dependency.struct.PrecedentChangeSetKey.class,
            norvora.util.dataaccess.DataAccess.kNoArg2Class,
            "remove",
            "PrecedentChangeSet",
            "remove",
            norvora.util.resources.Configuration.getBooleanProperty(
              "norvora.audit.audittrail.norvora.dependency.PrecedentChangeSet.remove",
              false),
            null,
            false));

  /**
   * Removes a member from PrecedentChangeSet
   */
  @Override
  public void remove(norvora.dependency.struct.PrecedentChangeSetKey key)
    throws norvora.util.exception.AppException,
    norvora.util.exception.InformationalException {
    // Deletes only the set row selected by the key. Item rows are not touched here;
    // PrecedentChangeItem.removeByPrecedentChangeSetID deletes those.
    remove$da.execute(null, key);
  }

  //___________________________________________________________________________
  /**
   * Reads multiple PrecedentChangeSet records.
   */
  private static final norvora.util.dataaccess.DataAccess
    readAll$da =
      norvora.util.dataaccess.DataAccessFactory.
        newInstance(
          new norvora.util.dataaccess.DatabaseMetaData(
            norvora.dependency.struct.PrecedentChangeSetDtls.class,
            norvora.util.dataaccess.DataAccess.kNoArg1Class,
            norvora.util.dataaccess.DataAccess.kNoArg2Class,
            "nkreadmulti",
            "PrecedentChangeSet",
            "readAll",
            norvora.util.resources.Configuration.getBooleanProperty(
              "norvora.audit.audittrail.norvora.dependency.PrecedentChangeSet.readAll",
              false),
            "createdDateTime,precedentChangeSetID",
            norvora.util.dataaccess.DataAccess.kNoWhereClause));

  /**
   * Reads multiple PrecedentChangeSet records.
   */
  @Override
  @SuppressWarnings("boxing")
  public void readAll(
    norvora.util.dataaccess.ReadmultiOperation<norvora.dependency.struct.PrecedentChangeSetDtls> rmop)
    throws norvora.util.exception.AppException,
    norvora.util.exception.InformationalException {
    // Both leading arguments are null, the indicator slot and the key slot, because the metadata
    // declares kNoArg1Class with kind "nkreadmulti".
    readAll$da.execute(null, null, rmop, false);
  }

  /**
   * Reads multiple PrecedentChangeSet records.
   */
  @Override
  @SuppressWarnings("boxing")
  public norvora.dependency.struct.PrecedentChangeSetDtlsList readAll()
    throws norvora.util.exception.AppException,
    norvora.util.exception.InformationalException {

    // The list starts empty. When the table has no rows, it is returned with an empty dtls
    // collection.
    norvora.dependency.struct.PrecedentChangeSetDtlsList result =
      new norvora.dependency.struct.PrecedentChangeSetDtlsList();

    // This passes 0 as the StandardReadmultiOperation limit, where the item searches pass
    // Configuration.getReadMultiMax(). Rows are collected into result.dtls in createdDateTime,
    // precedentChangeSetID order.
    readAll$da.execute(null, null, (norvora.util.dataaccess.ReadmultiOperation) new norvora.util.dataaccess.StandardReadmultiOperation(
      0, result.dtls, false), false);
    return result;
  }

}
