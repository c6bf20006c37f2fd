// Stand-in for the platform class norvora.util.cache.CacheLoaderAdapter, written for this project.
package norvora.util.cache;

/**
 * Base class of cache loaders; subclasses implement {@link #load(Object)}.
 *
 * @param <K> The key type
 * @param <V> The value type
 */
public abstract class CacheLoaderAdapter<K, V> implements CacheLoader<K, V> {
}
