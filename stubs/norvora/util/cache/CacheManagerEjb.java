// Stand-in for the platform class norvora.util.cache.CacheManagerEjb, written for this project.
package norvora.util.cache;

import norvora.util.transaction.TransactionInfo;

/**
 * Transaction-level cache services.
 */
public final class CacheManagerEjb {

  private CacheManagerEjb() {
  }

  /**
   * Returns the group of the current transaction (a new one for each transaction of the thread;
   * outside a transaction, one per thread).
   *
   * @return The group
   */
  public static CacheGroup getTransactionLocalCacheGroup() {
    return TransactionInfo.transactionLocal(CacheManagerEjb.class, CacheGroup::new);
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
}
