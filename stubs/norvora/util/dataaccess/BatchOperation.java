// Stand-in for the platform class norvora.util.dataaccess.BatchOperation, written for this project.
package norvora.util.dataaccess;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collection;

import norvora.util.exception.DatabaseException;
import norvora.util.resources.Configuration;

/**
 * Limits and runs JDBC batches.
 */
public final class BatchOperation {

  /**
   * The batch size used when property norvora.dataaccess.batchsize is unset.
   */
  private static final int kDefaultBatchSize = 100000;

  private BatchOperation() {
  }

  /**
   * Fails when a batch already holds as many rows as it may.
   *
   * @param count The rows queued so far
   * @param limit The most rows the batch may hold
   * @param operationName The operation, for the message
   */
  public static void checkBatchLimit(final int count, final int limit,
    final String operationName) {
    if (count >= limit) {
      throw new DatabaseException(new SQLException("The batch of " + operationName
        + " is full: it holds " + count + " row(s) and its limit is " + limit, "54000"));
    }
  }

  /**
   * Returns the batch size new batches start with: property norvora.dataaccess.batchsize, else
   * 100000.
   *
   * @return The batch size
   */
  public static int getDefaultBatchSize() {
    final String value = Configuration.getProperty("norvora.dataaccess.batchsize");
    return value == null || value.trim().isEmpty() ? kDefaultBatchSize
      : Integer.parseInt(value.trim());
  }

  /**
   * Runs the rows queued on a batch statement and closes it.
   *
   * @param statement The statement; null when nothing was queued
   * @param entityName The table written, for messages
   * @param databaseCallbackInfo The queued rows; not used, as no write callbacks are registered
   * @return The update count of each row (empty when nothing was queued)
   */
  public static int[] runBatch(final PreparedStatement statement, final String entityName,
    final Collection<DatabaseWriteCallbackInfo> databaseCallbackInfo) {
    if (statement == null) {
      return new int[0];
    }
    try (PreparedStatement batch = statement) {
      return batch.executeBatch();
    } catch (final SQLException e) {
      throw new DatabaseException(new SQLException("The batch on " + entityName + " failed: "
        + e.getMessage(), e.getSQLState(), e.getErrorCode(), e));
    }
  }
}
