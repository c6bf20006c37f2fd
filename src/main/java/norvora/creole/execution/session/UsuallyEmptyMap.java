package norvora.creole.execution.session;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * An implementation of the {@link Map} interface where the delegate is
 * constructed once any modification methods are called. Clients can use it
 * without having to know that its implementation uses a delegate. The actual
 * implementation does not use an empty (or immutable) map but all invocations
 * on the object should simulate this.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public final class UsuallyEmptyMap<K, V> implements Map<K, V> {

  /**
   * A null delegate means the map is empty. It is created by the first write and dropped by clear,
   * so every read must go through getReadOnlyDelegate or a null check.
   */
  private Map<K, V> delegate = null;

  /**
   * Returns a <strong>read only</strong> reference of the
   * <strong>delegate</strong> map. If the delegate has not been created then a
   * reference to an empty map is returned instead, which avoids some Null
   * Pointer Exceptions in the methods in this class which use the delegate.
   *
   * @return The reference to the delegate or an empty map. Never null.
   */
  private Map<K, V> getReadOnlyDelegate() {
    if (this.delegate == null) {
      // This is the shared immutable empty map. keySet or entrySet views taken while it is
      // returned do not see later puts.
      return Collections.emptyMap();
    }
    return this.delegate;
  }

  /**
   * {@inheritDoc}
   * 
   * @see java.util.Map#size()
   */
  @Override
  public int size() {
    return this.getReadOnlyDelegate().size();
  }

  /**
   * {@inheritDoc}
   * 
   * @see java.util.Map#isEmpty()
   */
  @Override
  public boolean isEmpty() {
    return this.getReadOnlyDelegate().isEmpty();
  }

  /**
   * Returns a reference to the <strong>delegate</strong> map. If the delegate
   * map was not previously created then it creates it first.
   *
   * @return The reference to the delegate. Never null.
   */
  private Map<K, V> getWriteDelegate() {

    if (this.delegate == null) {
      // The delegate is a HashMap, so null keys and values are accepted and access is not
      // synchronized.
      this.delegate = new HashMap<>();
    }

    return this.delegate;
  }

  /**
   * {@inheritDoc}
   * 
   * @see java.util.Map#clear()
   */
  @Override
  public void clear() {
    // Rather than clear the delegate we set the delegate to null.
    this.delegate = null;
  }

  /**
   * @return The delegate's toString() value.
   */
  @Override
  public String toString() {
    return this.getReadOnlyDelegate().toString();
  }

  /**
   * @return The delegate's hashCode() value.
   */
  @Override
  public int hashCode() {
    // The hash matches that of an equal plain map, for example 0 while empty.
    return this.getReadOnlyDelegate().hashCode();
  }

  /**
   * Warning. Equating an empty Map with a UsuallyEmptyMap of the same type (1)
   * <code>Map.equals(UsuallyEmptyMap) // true</code> (2)
   * <code>UsuallyEmptyMap.equals(Map) // true</code> but, (3)
   * <code>UsuallyEmptyMap.putAll(Map) // no change</code> (4)
   * <code>UsuallyEmptyMap.put(key, value) // changes map and (2) becomes false</code>
   * (5) <code>Map.put(key, value)  // changes map and (2) becomes false</code>
   *
   * @return The result of comparing the delegate with the provided Object.
   */
  @Override
  public boolean equals(final Object obj) {
    return this.getReadOnlyDelegate().equals(obj);
  }

  /**
   * {@inheritDoc}
   * 
   * @see java.util.Map#containsKey(java.lang.Object)
   */
  @Override
  public boolean containsKey(final Object key) {
    return this.getReadOnlyDelegate().containsKey(key);
  }

  /**
   * {@inheritDoc}
   * 
   * @see java.util.Map#containsValue(java.lang.Object)
   */
  @Override
  public boolean containsValue(final Object value) {
    return this.getReadOnlyDelegate().containsValue(value);
  }

  /**
   * {@inheritDoc}
   * 
   * @see java.util.Map#entrySet()
   */
  @Override
  public Set<java.util.Map.Entry<K, V>> entrySet() {
    // Once the delegate exists, this view writes through to it. After clear, such a view still
    // refers to the dropped delegate.
    return this.getReadOnlyDelegate().entrySet();
  }

  /**
   * {@inheritDoc}
   * 
   * @see java.util.Map#get(java.lang.Object)
   */
  @Override
  public V get(final Object key) {
    return this.getReadOnlyDelegate().get(key);
  }

  /**
   * {@inheritDoc}
   * 
   * @see java.util.Map#keySet()
   */
  @Override
  public Set<K> keySet() {
    return this.getReadOnlyDelegate().keySet();
  }

  /**
   * {@inheritDoc}
   * 
   * @see java.util.Map#put(java.lang.Object, java.lang.Object)
   */
  @Override
  public V put(final K key, final V value) {
    // put is the usual write that allocates the delegate.
    return this.getWriteDelegate().put(key, value);
  }

  /**
   * {@inheritDoc}
   * 
   * @see java.util.Map#putAll(java.util.Map)
   */
  @Override
  public void putAll(final Map<? extends K, ? extends V> map) {

    // Only copy when the parameter map is non-empty, so the delegate is not
    // created prematurely.
    if (!map.isEmpty()) {
      // A null argument throws NullPointerException at the isEmpty test above.
      this.getWriteDelegate().putAll(map);
    }
  }

  /**
   * {@inheritDoc}
   * 
   * @see java.util.Map#remove(java.lang.Object)
   */
  @Override
  public V remove(final Object key) {
    // remove never allocates the delegate and returns null while none exists.
    return (this.delegate == null) ? null : this.delegate.remove(key);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Collection<V> values() {
    return this.getWriteDelegate().values();
  }

}
