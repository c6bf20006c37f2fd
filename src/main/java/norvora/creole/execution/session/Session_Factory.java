package norvora.creole.execution.session;

import norvora.creole.storage.DataStorage;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Instances of this class should be responsible for creating {@link Session}
 * objects.
 */
@AccessLevel(AccessLevelType.EXTERNAL)
public final class Session_Factory {

  /**
   * This is created eagerly when the class loads. Because the constructor is private, it is the
   * only instance getFactory ever returns.
   */
  private static Session_Factory singleInstance = new Session_Factory();

  public static Session_Factory getFactory() {

    return singleInstance;

  }

  private Session_Factory() {
  }

  /**
   * Create a new session instance using the supplied parameters and a default
   * session context.
   *
   * @param recalculationStrategy
   *          Must be non-null
   * @param dataStorage
   *          Must be non-null
   * @return Non-null.
   */
  public Session newInstance(
    final RecalculationStrategy recalculationStrategy,
    final DataStorage dataStorage) {

    // Each call builds a fresh default context, with case ID 0, purpose UNKNOWN, createdBy
    // "Unknown" and the current time.
    return newInstance(recalculationStrategy, dataStorage, new SessionContext());

  }

  /**
   * Create a new session instance using the supplied parameters.
   *
   * @param recalculationStrategy
   *          Must be non-null
   * @param dataStorage
   *          Must be non-null
   * @param sessionContext
   *          Must be non-null
   * @return Non-null.
   */
  public Session newInstance(
    final RecalculationStrategy recalculationStrategy,
    final DataStorage dataStorage, final SessionContext sessionContext) {

    return new SessionImpl(recalculationStrategy, dataStorage, sessionContext);

  }

}
