// Stand-in for the platform class norvora.util.transaction.DatabaseConnection, written for this project.
package norvora.util.transaction;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import norvora.util.resources.Configuration;

/**
 * Opens JDBC connections to the project's database, named by property norvora.db.url (default a
 * H2 file database in the working directory). An H2 URL always gets NON_KEYWORDS=VALUE, as a
 * column is named "value". The first time a URL is used, the schema resource
 * norvora/db/schema.sql is run on it (it creates only the tables and rows that are missing), and
 * one connection to it is kept open for the life of the process, so that an in-memory database
 * lives as long as the process.
 */
public final class DatabaseConnection {

  /**
   * The property naming the database.
   */
  private static final String kURLProperty = "norvora.db.url";

  /**
   * The database used when the property is unset.
   */
  private static final String kDefaultURL = "jdbc:h2:./norvora-db";

  /**
   * The schema script.
   */
  private static final String kSchemaResource = "norvora/db/schema.sql";

  /**
   * The connection kept open per URL, once its schema has been created.
   */
  private static final Map<String, Connection> stKeptConnections = new HashMap<String, Connection>();

  static {
    // Loading the drivers on this class's own class path (e.g. a task's class path under Ant)
    // registers them; DriverManager by itself only finds those of the system class path.
    for (final Driver driver : ServiceLoader.load(Driver.class,
      DatabaseConnection.class.getClassLoader())) {
      driver.getClass();
    }
  }

  private DatabaseConnection() {
  }

  /**
   * Opens a new connection to the database (auto-commit on); the caller closes it.
   *
   * @return The connection
   * @throws SQLException when the database cannot be opened or its schema not created
   */
  public static Connection getDatabaseConnection() throws SQLException {
    final String url = databaseURL();
    synchronized (stKeptConnections) {
      final Connection kept = stKeptConnections.get(url);
      if (kept == null || kept.isClosed()) {
        final Connection connection = DriverManager.getConnection(url, "sa", "");
        try {
          createSchema(connection);
        } catch (final SQLException e) {
          connection.close();
          throw e;
        }
        stKeptConnections.put(url, connection);
      }
    }
    return DriverManager.getConnection(url, "sa", "");
  }

  /**
   * The database URL, with NON_KEYWORDS=VALUE added for H2.
   */
  private static String databaseURL() {
    String url = Configuration.getProperty(kURLProperty);
    if (url == null || url.trim().isEmpty()) {
      url = kDefaultURL;
    }
    url = url.trim();
    if (url.startsWith("jdbc:h2:")) {
      url = url + ";NON_KEYWORDS=VALUE";
    }
    return url;
  }

  /**
   * Runs the schema script: statements end with ";" at the end of a line, lines starting with
   * "--" are comments.
   */
  private static void createSchema(final Connection connection) throws SQLException {
    final List<String> statements = new ArrayList<String>();
    StringBuilder statement = new StringBuilder();
    for (final String line : readSchema().split("\r?\n")) {
      final String trimmed = line.trim();
      if (trimmed.isEmpty() || trimmed.startsWith("--")) {
        continue;
      }
      statement.append(line).append('\n');
      if (trimmed.endsWith(";")) {
        final String text = statement.toString().trim();
        statements.add(text.substring(0, text.length() - 1));
        statement = new StringBuilder();
      }
    }
    connection.setAutoCommit(true);
    try (Statement sql = connection.createStatement()) {
      for (final String text : statements) {
        sql.execute(text);
      }
    }
  }

  /**
   * Reads the schema script from the class path.
   */
  private static String readSchema() throws SQLException {
    InputStream in = DatabaseConnection.class.getClassLoader().getResourceAsStream(kSchemaResource);
    if (in == null && Thread.currentThread().getContextClassLoader() != null) {
      in = Thread.currentThread().getContextClassLoader().getResourceAsStream(kSchemaResource);
    }
    if (in == null) {
      throw new SQLException("The schema resource " + kSchemaResource + " is not on the class path");
    }
    try (InputStream schema = in) {
      return new String(schema.readAllBytes(), StandardCharsets.UTF_8);
    } catch (final IOException e) {
      throw new SQLException("The schema resource " + kSchemaResource + " cannot be read", e);
    }
  }
}
