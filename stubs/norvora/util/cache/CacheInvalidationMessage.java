// Stand-in for the platform class norvora.util.cache.CacheInvalidationMessage, written for this project.
package norvora.util.cache;

/**
 * Says that one key of a named cache is out of date.
 *
 * @param <K> The key type
 */
public class CacheInvalidationMessage<K> {

  /**
   * The cache name.
   */
  private final String cacheName;

  /**
   * The key.
   */
  private final K key;

  /**
   * Creates a message.
   *
   * @param cacheName The cache name
   * @param key The key out of date
   */
  public CacheInvalidationMessage(final String cacheName, final K key) {
    this.cacheName = cacheName;
    this.key = key;
  }

  /**
   * The cache name.
   */
  String cacheName() {
    return cacheName;
  }

  /**
   * The key.
   */
  K key() {
    return key;
  }
}
