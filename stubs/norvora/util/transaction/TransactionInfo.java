// Stand-in for the platform class norvora.util.transaction.TransactionInfo, written for this project.
package norvora.util.transaction;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Supplier;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

import norvora.util.dataaccess.DefaultTransactionCallback;
import norvora.util.exception.AppRuntimeException;
import norvora.util.exception.DatabaseException;
import norvora.util.internal.BizTransaction;
import norvora.util.resources.Configuration;

/**
 * The transaction of the current thread: its kind, locale, facade-scope objects, pre-commit
 * callbacks and JDBC connection. The connection is opened on first use (see
 * {@link DatabaseConnection}) with auto-commit off. A commit first runs the pre-commit callbacks:
 * every {@link DefaultTransactionCallback} created during the transaction, and one instance of
 * each class named, comma-separated, by property norvora.custom.dataaccess.databasewritecallback
 * (configured default: the project's DatabaseDataStorage.TransactionHandler; none when the
 * property is cleared).
 */
public final class TransactionInfo {

  /**
   * The kinds of transaction.
   */
  public enum TransactionType {

    /**
     * An online (interactive) transaction.
     */
    kOnline("Online"),

    /**
     * A batch transaction.
     */
    kBatch("Batch");

    /**
     * The name shown.
     */
    private final String name;

    TransactionType(final String name) {
      this.name = name;
    }

    /**
     * The name of the kind, e.g. "Batch".
     */
    @Override
    public String toString() {
      return name;
    }
  }

  /**
   * The property naming the callback classes run at every commit.
   */
  private static final String kCallbacksProperty =
    "norvora.custom.dataaccess.databasewritecallback";

  /**
   * The transaction of each thread.
   */
  private static final ThreadLocal<TransactionInfo> stCurrent = new ThreadLocal<TransactionInfo>();

  /**
   * The kind of transaction.
   */
  private final TransactionType transactionType;

  /**
   * The program locale, e.g. "en".
   */
  private final String locale;

  /**
   * The connection, or null before first use and after {@link #closeConnection()}.
   */
  private Connection connection;

  /**
   * Objects kept for the life of the transaction.
   */
  private final Map<String, Object> facadeScopeObjects = new HashMap<String, Object>();

  /**
   * The other stand-ins' state for the transaction under way (transaction scope, transaction-local
   * caches, validation errors): a new map at each begin, commit and rollback.
   */
  private Map<Object, Object> transactionLocals = new HashMap<Object, Object>();

  /**
   * The same state for a thread outside any transaction.
   */
  private static final ThreadLocal<Map<Object, Object>> stThreadLocals =
    ThreadLocal.withInitial(HashMap::new);

  /**
   * Returns the object kept under a key for the current transaction of this thread (outside a
   * transaction, for the thread), creating it on first use.
   *
   * @param key The key, e.g. the class that keeps the state
   * @param create Creates the object
   * @return The object
   */
  @SuppressWarnings("unchecked")
  public static <T> T transactionLocal(final Object key, final Supplier<T> create) {
    final TransactionInfo info = getInfo();
    final Map<Object, Object> objects = info == null ? stThreadLocals.get() : info.transactionLocals;
    return (T) objects.computeIfAbsent(key, k -> create.get());
  }

  /**
   * The callbacks to run before commit, in the order registered.
   */
  private final List<DefaultTransactionCallback> callbacks =
    new ArrayList<DefaultTransactionCallback>();

  private TransactionInfo(final TransactionType transactionType, final String locale) {
    this.transactionType = transactionType;
    this.locale = locale;
  }

  /**
   * Creates a transaction and makes it the current thread's one.
   *
   * @param transactionType The kind of transaction
   * @param bizTransaction Not used
   * @param implicitState Not used; may be null
   * @param locale The program locale, e.g. "en"
   * @return The transaction
   */
  public static TransactionInfo setTransactionInfo(final TransactionType transactionType,
    final BizTransaction bizTransaction, final Map<?, ?> implicitState, final String locale) {
    final TransactionInfo info = new TransactionInfo(transactionType, locale);
    stCurrent.set(info);
    return info;
  }

  /**
   * Returns the current thread's transaction.
   *
   * @return The transaction, or null when none was set on this thread
   */
  public static TransactionInfo getInfo() {
    return stCurrent.get();
  }

  /**
   * Starts the transaction afresh: no facade-scope objects, no callbacks.
   */
  public void begin() {
    endTransaction();
  }

  /**
   * Runs the pre-commit callbacks, then commits the connection, if one was opened. A callback
   * that fails stops the commit; the caller then rolls back.
   */
  public void commit() {
    createConfiguredCallbacks();
    // Callbacks registered while others run are run as well.
    for (int i = 0; i < callbacks.size(); i++) {
      callbacks.get(i).preCommit();
    }
    try {
      if (connection != null) {
        connection.commit();
      }
    } catch (final SQLException e) {
      throw new DatabaseException(e);
    }
    endTransaction();
  }

  /**
   * Rolls back the connection, if one was opened.
   */
  public void rollback() {
    try {
      if (connection != null) {
        connection.rollback();
      }
    } catch (final SQLException e) {
      throw new DatabaseException(e);
    } finally {
      endTransaction();
    }
  }

  /**
   * Closes the connection, if one is open; work not committed is lost. The next use opens a new
   * one.
   */
  public void closeConnection() {
    try {
      if (connection != null) {
        connection.close();
      }
    } catch (final SQLException e) {
      throw new DatabaseException(e);
    } finally {
      connection = null;
    }
  }

  /**
   * Returns the transaction's connection, opening it on first use.
   *
   * @return The connection
   */
  public Connection getInfoConnection() {
    if (connection == null) {
      try {
        final Connection opened = DatabaseConnection.getDatabaseConnection();
        opened.setAutoCommit(false);
        connection = opened;
      } catch (final SQLException e) {
        throw new DatabaseException(e);
      }
    }
    return connection;
  }

  /**
   * Registers a callback to run before the transaction commits.
   *
   * @param callback The callback
   */
  public void registerCallback(final DefaultTransactionCallback callback) {
    callbacks.add(callback);
  }

  /**
   * Makes ready the collection of informational messages of the current transaction. The
   * messages themselves are kept per transaction by ValidationHelper, so this only requires that
   * there is a transaction.
   */
  public static void setInformationalManager() {
    current();
  }

  /**
   * Returns the program locale of the current transaction.
   *
   * @return The locale, e.g. "en"; the default locale of the JVM when there is no transaction or
   *         it has none
   */
  public static String getProgramLocale() {
    final TransactionInfo info = getInfo();
    return info != null && info.locale != null ? info.locale : Locale.getDefault().toString();
  }

  /**
   * Returns the user the program runs for: the operating-system user.
   *
   * @return The user name
   */
  public static String getProgramUser() {
    return System.getProperty("user.name", "");
  }

  /**
   * Returns an object kept in the current transaction.
   *
   * @param key The key
   * @return The object, or null when none is kept under the key or there is no transaction
   */
  public static Object getFacadeScopeObject(final String key) {
    final TransactionInfo info = getInfo();
    return info == null ? null : info.facadeScopeObjects.get(key);
  }

  /**
   * Keeps an object in the current transaction until it ends.
   *
   * @param key The key
   * @param value The object
   */
  public static void setFacadeScopeObject(final String key, final Object value) {
    current().facadeScopeObjects.put(key, value);
  }

  /**
   * Returns the kind of the current transaction.
   *
   * @return The kind, or null when there is no transaction
   */
  public static TransactionType getTransactionType() {
    final TransactionInfo info = getInfo();
    return info == null ? null : info.transactionType;
  }

  /**
   * Returns a JTA view of the current thread's transaction.
   *
   * @return The transaction manager
   */
  public static TransactionManager getTransactionManager() {
    return new ThreadTransactionManager();
  }

  /**
   * The current transaction; it must exist.
   */
  private static TransactionInfo current() {
    final TransactionInfo info = getInfo();
    if (info == null) {
      throw new IllegalStateException("There is no transaction on this thread");
    }
    return info;
  }

  /**
   * Creates the configured callbacks not yet registered; each registers itself.
   */
  private void createConfiguredCallbacks() {
    final String names = Configuration.getProperty(kCallbacksProperty);
    if (names == null) {
      return;
    }
    for (final String name : names.split(",")) {
      if (name.trim().isEmpty()) {
        continue;
      }
      final Class<?> callbackClass;
      try {
        callbackClass = Class.forName(name.trim(), true, DatabaseConnection.class.getClassLoader());
      } catch (final ClassNotFoundException e) {
        throw new AppRuntimeException(e);
      }
      boolean registered = false;
      for (final DefaultTransactionCallback callback : callbacks) {
        registered |= callback.getClass() == callbackClass;
      }
      if (!registered) {
        try {
          callbackClass.getConstructor().newInstance();
        } catch (final ReflectiveOperationException e) {
          throw new AppRuntimeException(e);
        }
      }
    }
  }

  /**
   * Forgets the objects and callbacks of the transaction.
   */
  private void endTransaction() {
    transactionLocals = new HashMap<Object, Object>();
    facadeScopeObjects.clear();
    callbacks.clear();
  }

  /**
   * A JTA transaction manager over the current thread's {@link TransactionInfo}.
   */
  private static final class ThreadTransactionManager implements TransactionManager {

    @Override
    public int getStatus() {
      return getInfo() == null ? Status.STATUS_NO_TRANSACTION : Status.STATUS_ACTIVE;
    }

    @Override
    public void begin() {
      current().begin();
    }

    @Override
    public void commit() throws RollbackException, HeuristicMixedException,
      HeuristicRollbackException, SystemException {
      current().commit();
    }

    @Override
    public void rollback() {
      current().rollback();
    }

    @Override
    public void setRollbackOnly() throws SystemException {
      throw new SystemException("Marking a transaction for rollback only is not supported");
    }

    @Override
    public Transaction getTransaction() throws SystemException {
      throw new SystemException("Transaction objects are not supported");
    }

    @Override
    public void setTransactionTimeout(final int seconds) throws SystemException {
      throw new SystemException("Transaction timeouts are not supported");
    }

    @Override
    public Transaction suspend() throws SystemException {
      throw new SystemException("Suspending transactions is not supported");
    }

    @Override
    public void resume(final Transaction transaction) throws SystemException {
      throw new SystemException("Resuming transactions is not supported");
    }
  }
}
