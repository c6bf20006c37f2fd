// Stand-in for the platform class norvora.util.cache.CacheListener, written for this project.
package norvora.util.cache;

/**
 * Told about changes to a {@link Cache}. The calls are made after the change, on the thread that
 * made it.
 *
 * @param <K> The key type
 */
public interface CacheListener<K> {

  /**
   * A key was evicted by the cache itself (a {@link Cache} here never evicts, so never calls it).
   *
   * @param key The key
   */
  void onEvict(K key);

  /**
   * A value was put for a new key.
   *
   * @param key The key
   */
  void onPut(K key);

  /**
   * A key was removed.
   *
   * @param key The key
   */
  void onRemove(K key);

  /**
   * The value of a key already cached was replaced.
   *
   * @param key The key
   */
  void onUpdate(K key);

  /**
   * The cache was cleared.
   */
  void onClear();
}
