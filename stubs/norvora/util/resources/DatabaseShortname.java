// Stand-in for the platform class norvora.util.resources.DatabaseShortname, written for this project.
package norvora.util.resources;

/**
 * Database names of tables and columns.
 */
public final class DatabaseShortname {

  private DatabaseShortname() {
  }

  /**
   * Returns the name the database reports for a table or column: the name in upper case, as the
   * database keeps unquoted names (the data extractor matches it against result-set column
   * names).
   *
   * @param name The table or column name
   * @return The database name
   */
  public static String shorten(final String name) {
    return name.toUpperCase(java.util.Locale.ROOT);
  }
}
