// Stand-in for the platform class norvora.util.cache.CacheLoader, written for this project.
package norvora.util.cache;

/**
 * Loads the value of a key missing from a {@link Cache}.
 *
 * @param <K> The key type
 * @param <V> The value type
 */
public interface CacheLoader<K, V> {

  /**
   * Loads the value of a key.
   *
   * @param key The key
   * @return The value, or null when there is none (nothing is then cached)
   * @throws Exception when loading fails
   */
  V load(K key) throws Exception;
}
