// Stand-in for the platform class norvora.util.cache.Cache, written for this project.
package norvora.util.cache;

import norvora.util.exception.AppRuntimeException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A named, read-through cache: {@link #get(Object)} loads a missing key through the registered
 * {@link CacheLoader} and keeps a non-null result. Listeners are told about every change.
 * Thread-safe.
 *
 * @param <K> The key type
 * @param <V> The value type
 */
public class Cache<K, V> {

  /**
   * The cache name.
   */
  private final String name;

  /**
   * The cached values.
   */
  private final Map<K, V> values = new LinkedHashMap<K, V>();

  /**
   * The listeners.
   */
  private final List<CacheListener<K>> listeners = new CopyOnWriteArrayList<CacheListener<K>>();

  /**
   * The loader, or null.
   */
  private volatile CacheLoader<K, V> loader;

  /**
   * Creates a cache; caches come from {@link CacheGroup#getCache(String)}.
   */
  Cache(final String name) {
    this.name = name;
  }

  /**
   * Returns the cache name.
   *
   * @return The name
   */
  public String getName() {
    return name;
  }

  /**
   * Returns the value of a key, loading and keeping it when it is not cached.
   *
   * @param key The key
   * @return The value, or null when neither cached nor loadable
   * @throws AppRuntimeException wrapping a checked exception of the loader
   */
  public V get(final K key) {
    synchronized (values) {
      if (values.containsKey(key)) {
        return values.get(key);
      }
    }
    final CacheLoader<K, V> currentLoader = loader;
    if (currentLoader == null) {
      return null;
    }
    final V value;
    try {
      value = currentLoader.load(key);
    } catch (final RuntimeException e) {
      throw e;
    } catch (final Exception e) {
      throw new AppRuntimeException(e);
    }
    if (value != null) {
      put(key, value);
    }
    return value;
  }

  /**
   * Puts a value.
   *
   * @param key The key
   * @param value The value
   */
  public void put(final K key, final V value) {
    final boolean existed;
    synchronized (values) {
      existed = values.containsKey(key);
      values.put(key, value);
    }
    for (final CacheListener<K> listener : listeners) {
      if (existed) {
        listener.onUpdate(key);
      } else {
        listener.onPut(key);
      }
    }
  }

  /**
   * Removes a key (listeners are told even when it was not cached).
   *
   * @param key The key
   */
  public void remove(final K key) {
    synchronized (values) {
      values.remove(key);
    }
    for (final CacheListener<K> listener : listeners) {
      listener.onRemove(key);
    }
  }

  /**
   * Removes every key.
   */
  public void clear() {
    synchronized (values) {
      values.clear();
    }
    for (final CacheListener<K> listener : listeners) {
      listener.onClear();
    }
  }

  /**
   * Registers the loader of missing keys, replacing any earlier one.
   *
   * @param cacheLoader The loader
   */
  public void registerCacheLoader(final CacheLoader<K, V> cacheLoader) {
    loader = cacheLoader;
  }

  /**
   * Adds a listener.
   *
   * @param listener The listener
   */
  public void addListener(final CacheListener<K> listener) {
    listeners.add(listener);
  }

  /**
   * Returns the keys cached now (a copy).
   *
   * @return An iterator over the keys
   */
  public Iterator<K> getKeyIterator() {
    synchronized (values) {
      return new ArrayList<K>(values.keySet()).iterator();
    }
  }
}
