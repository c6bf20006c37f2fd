package norvora.creole.execution.session;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An implementation of the {@link Set} interface where the delegate is
 * constructed once any modification methods are called. Clients can use it
 * without having to know that its implementation uses a delegate. The actual
 * implementation does not use an empty (or immutable) set but all invocations
 * on the object should simulate this.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public final class UsuallyEmptySet<V> implements Set<V> {

  /**
   * A null delegate means the set is empty. It is created by the first add and dropped by clear,
   * so reads must go through getReadOnlyDelegate or a null check.
   */
  private Set<V> delegate = null;

  /**
   * Returns a <strong>read only</strong> reference of the
   * <strong>delegate</strong> set. If the delegate has not been created then a
   * reference to an empty set is returned instead, which avoids some Null
   * Pointer Exceptions in the methods in this class which use the delegate.
   *
   * @return The reference to the delegate or an empty set. Never null.
   */
  private Set<V> getReadOnlyDelegate() {

    if (this.delegate == null) {
      // This is the shared immutable empty set. An iterator taken while it is returned never sees
      // later adds.
      return Collections.emptySet();
    }

    return this.delegate;
  }

  /**
   * {@inheritDoc}
   * 
   * @see java.util.Set#size()
   */
  @Override
  public int size() {
    return this.getReadOnlyDelegate().size();
  }

  /**
   * {@inheritDoc}
   * 
   * @see java.util.Set#isEmpty()
   */
  @Override
  public boolean isEmpty() {
    return this.getReadOnlyDelegate().isEmpty();
  }

  /**
   * {@inheritDoc}
   * 
   * @see java.util.Set#contains(java.lang.Object)
   */
  @Override
  public boolean contains(final Object obj) {
    // While empty, contains(null) returns false. Once the delegate exists, the concurrent map
    // rejects null lookups with NullPointerException.
    return this.getReadOnlyDelegate().contains(obj);
  }

  /**
   * {@inheritDoc}
   * 
   * @see java.util.Set#iterator()
   */
  @Override
  public Iterator<V> iterator() {
    // An iterator over the concurrent delegate is weakly consistent. It never throws
    // ConcurrentModificationException, but it may miss concurrent adds.
    return this.getReadOnlyDelegate().iterator();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Object[] toArray() {
    return this.getReadOnlyDelegate().toArray();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public <T> T[] toArray(final T[] array) {
    return this.getReadOnlyDelegate().toArray(array);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean add(final V element) {
    // The concurrent map behind the delegate rejects null keys, so add(null) throws
    // NullPointerException. The first add allocates the delegate.
    return this.getWriteDelegate().add(element);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean remove(final Object obj) {
    // remove, retainAll and removeAll never allocate the delegate. They report no change while it
    // is absent.
    return (this.delegate == null) ? false : this.delegate.remove(obj);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean containsAll(final Collection<?> collection) {
    return this.getReadOnlyDelegate().containsAll(collection);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean addAll(final Collection<? extends V> collection) {

    // Only copy when the parameter collection is non-empty. This saves us from
    // needing to initialize the delegate prematurely
    if (collection.isEmpty()) {
      // Adding nothing leaves the set unchanged, so false is the correct Set result and the
      // delegate stays unallocated.
      return false;
    }

    return this.getWriteDelegate().addAll(collection);
  }

  /**
   * Returns a reference to the <strong>delegate</strong> set. If the delegate
   * set was not previously created then it creates it first.
   *
   * @return The reference to the delegate. Never null.
   */
  private Set<V> getWriteDelegate() {

    if (this.delegate == null) {
      // Backed by a concurrent map so the delegate set is thread-safe.
      this.delegate = Collections.newSetFromMap(new ConcurrentHashMap<V, Boolean>());
    }

    return this.delegate;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean retainAll(final Collection<?> collection) {
    // An absent delegate means the set is empty, which retaining cannot change.
    return (this.delegate == null) ? false : this.delegate
      .retainAll(collection);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean removeAll(final Collection<?> collection) {
    return (this.delegate == null) ? false : this.delegate
      .removeAll(collection);
  }

  /**
   * {@inheritDoc}
   * 
   * @see java.util.Set#clear()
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
    // The hash is the sum of the element hashes, so it is 0 while empty and matches an equal plain
    // set.
    return this.getReadOnlyDelegate().hashCode();
  }

  /**
   * Warning. Equating an empty Set with a UsuallyEmptySet of the same type (1)
   * <code>Set.equals(UsuallyEmptySet) // true</code> (2)
   * <code>UsuallyEmptySet.equals(Set) // true</code> but, (3)
   * <code>UsuallyEmptySet.addAll(Set) // no change</code> (4)
   * <code>UsuallyEmptySet.add(element) // changes set and (2) becomes false</code>
   * (5) <code>Set.add(element)  // changes set and (2) becomes false</code>
   *
   * @return The result of comparing the delegate with the provided Object.
   */
  @Override
  public boolean equals(final Object obj) {
    return this.getReadOnlyDelegate().equals(obj);
  }
}
