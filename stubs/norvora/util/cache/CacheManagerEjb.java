// Stand-in for the platform class norvora.util.cache.CacheManagerEjb, written for this project.
package norvora.util.cache;

import norvora.util.transaction.TransactionInfo;

/**
 * Transaction-level cache services.
 */
public final class CacheManagerEjb {

  /**
   * The current thread's transaction-local group, with the transaction it belongs to.
   */
  private static final ThreadLocal<TransactionGroup> stGroups = new ThreadLocal<TransactionGroup>();

  private CacheManagerEjb() {
  }

  /**
   * Returns the group of the current transaction (a new one for each transaction of the thread;
   * outside a transaction, one per thread).
   *
   * @return The group
   */
  public static CacheGroup getTransactionLocalCacheGroup() {
    final TransactionInfo info = TransactionInfo.getInfo();
    final Object transaction = info == null ? null : info.currentTransaction();
    TransactionGroup group = stGroups.get();
    if (group == null || group.transaction != transaction) {
      group = new TransactionGroup(transaction);
      stGroups.set(group);
    }
    return group.group;
  }

  /**
   * Invalidates one key: removes it from the named cache of the default group, which tells the
   * cache's listeners.
   *
   * @param message The cache name and key
   */
  public static void postInvalidationMessage(final CacheInvalidationMessage<?> message) {
    CacheManager.getDefaultCacheGroup().<Object, Object>getCache(message.cacheName())
      .remove(message.key());
  }

  /**
   * A group and the transaction it belongs to.
   */
  private static final class TransactionGroup {

    private final Object transaction;

    private final CacheGroup group = new CacheGroup();

    private TransactionGroup(final Object transaction) {
      this.transaction = transaction;
    }
  }
}
