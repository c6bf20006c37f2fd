// Stand-in for the platform class norvora.util.cache.CacheGroup, written for this project.
package norvora.util.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A set of named caches, each created on first use.
 */
public class CacheGroup {

  /**
   * The caches by name.
   */
  private final Map<String, Cache<?, ?>> caches = new ConcurrentHashMap<String, Cache<?, ?>>();

  /**
   * Creates a group; groups come from {@link CacheManager} and {@link CacheManagerEjb}.
   */
  CacheGroup() {
  }

  /**
   * Returns the cache of a name, creating it when needed.
   *
   * @param <K> The key type
   * @param <V> The value type
   * @param name The cache name
   * @return The cache
   */
  @SuppressWarnings("unchecked")
  public <K, V> Cache<K, V> getCache(final String name) {
    return (Cache<K, V>) caches.computeIfAbsent(name, n -> new Cache<Object, Object>(n));
  }
}
