// Stand-in for the platform class norvora.util.dataaccess.PreparedStatementStatementLogger, written for this project.
package norvora.util.dataaccess;

import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A batch statement being filled: the JDBC statement, its SQL and its queued rows.
 */
public final class PreparedStatementStatementLogger {

  /**
   * The JDBC statement the rows are queued on.
   */
  private final PreparedStatement preparedStatement;

  /**
   * The SQL of the statement.
   */
  private final String sql;

  /**
   * One entry per queued row.
   */
  private final List<DatabaseWriteCallbackInfo> callbackInfo =
    new ArrayList<DatabaseWriteCallbackInfo>();

  PreparedStatementStatementLogger(final PreparedStatement preparedStatement, final String sql) {
    this.preparedStatement = preparedStatement;
    this.sql = sql;
  }

  /**
   * Returns the JDBC statement the rows are queued on.
   *
   * @return The statement
   */
  public PreparedStatement getPreparedStatement() {
    return preparedStatement;
  }

  /**
   * Returns the queued rows, in queue order.
   *
   * @return One entry per row
   */
  public Collection<DatabaseWriteCallbackInfo> getDatabaseCallbackInfo() {
    return callbackInfo;
  }

  /**
   * Returns the text logged for the batch: the SQL and the number of rows queued.
   *
   * @return The text
   */
  public String getPreparedStatementLogger() {
    return sql + " [" + callbackInfo.size() + " row(s)]";
  }

  /**
   * Records a queued row.
   */
  void addRow() {
    callbackInfo.add(new DatabaseWriteCallbackInfo());
  }
}
