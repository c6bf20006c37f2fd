// Stand-in for the platform class norvora.util.dataaccess.DataAccessFactory, written for this project.
package norvora.util.dataaccess;

/**
 * Creates the {@link DataAccess} of each operation.
 */
public final class DataAccessFactory {

  private DataAccessFactory() {
  }

  /**
   * Creates the data access of an operation. Nothing touches the database until it runs.
   *
   * @param metaData The operation
   * @return Its data access
   */
  public static DataAccess newInstance(final DatabaseMetaData metaData) {
    return new DataAccess(metaData);
  }

  /**
   * Selects which of the per-database variants of a given SQL statement is run. H2 runs them all;
   * variant 1 is taken because it gives host variables tested with IS NULL a declared type
   * (CAST(:x AS CHARACTER(10))).
   *
   * @return The index of the variant
   */
  public static int getIndexOfSQLString() {
    return 1;
  }
}
