// Stand-in for the platform class norvora.util.transaction.SQLQueryCacheAdmin, written for this project.
package norvora.util.transaction;

import norvora.util.dataaccess.DataAccess;

/**
 * Administration of the cache of SQL statements built by the data access layer.
 */
public final class SQLQueryCacheAdmin {

  private SQLQueryCacheAdmin() {
  }

  /**
   * Forgets every SQL statement built so far, so each operation builds its statement again on its
   * next use.
   */
  public static void clearSQLQueryCache() {
    DataAccess.clearSQLCache();
  }
}
