package norvora.creole.execution;

import norvora.util.resources.Trace;
import norvora.util.transaction.TransactionInfo;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Class for logging errors. Logs errors at the appropriate level, where
 * possible logging to the standard logging framework, but, otherwise, logging
 * to the console.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public final class CreoleLogger {

  /**
   * Logs an error, at the appropriate level given the context of the current
   * error.
   * <p>
   * If we are inside a transaction where we can access a connection to the
   * database, we log to standard logging and trace.
   * <p>
   * Otherwise we log to standard error.
   *
   * @param msg
   *          Message to log.
   * @param t
   *          Throwable that causes this logging.
   */
  public static void info(final Object msg, final Throwable t) {

    // Trace is used only when the transaction holds a connection; every other case, including no
    // transaction at all, falls back to standard error.
    if (isInDatabaseTransaction()) {
      Trace.kTopLevelLogger.info(msg, t);

    } else {
      System.err.println(msg);
      // The throwable is dereferenced on this branch, so a null t raises NullPointerException
      // here.
      t.printStackTrace(System.err);
    }
  }

  /**
   * Returns true if we are in a transaction with a database connection.
   *
   * @return True if we are in a transaction with a database connection.
   */
  public static boolean isInDatabaseTransaction() {

    final TransactionInfo transactionInfo = TransactionInfo.getInfo();

    // No transaction info at all means the caller is outside any transaction.
    if (transactionInfo == null) {
      return false;
    }

    // A transaction without an info connection still counts as not being in a database
    // transaction.
    return transactionInfo.getInfoConnection() != null;
  }
}
