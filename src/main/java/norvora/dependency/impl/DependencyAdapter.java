package norvora.dependency.impl;

import com.google.inject.Singleton;

import norvora.dependency.fact.DependencyFactory;
import norvora.util.exception.AppRuntimeException;
import norvora.util.exception.UnimplementedException;
import norvora.util.persistence.EntityAdapter;

/**
 * Entity adapter for a single table
 */
@Singleton
public final class DependencyAdapter implements
  EntityAdapter<Long,
norvora.dependency.struct.DependencyDtls> {

  /**
   * Maximum length of dependentType field
   */
  public static final int kMaxLength_dependentType = 10;

  /**
   * Maximum length of dependentID field
   */
  public static final int kMaxLength_dependentID = 1000;

  /**
   * Maximum length of precedentType field
   */
  public static final int kMaxLength_precedentType = 10;

  /**
   * Maximum length of precedentID field
   */
  public static final int kMaxLength_precedentID = 1000;

  /**
   * The entity being wrapped
   */
  private norvora.dependency.intf.Dependency _wrappedEntity;

  /**
   * Get the entity being wrapped
   */
  private norvora.dependency.intf.Dependency getWrappedEntity() {

    //lazy initialization
    if (_wrappedEntity == null) {
      // Obtained on first use rather than when the singleton adapter is built. The same instance
      // is then reused for every operation.
      _wrappedEntity = 
        DependencyFactory.newInstance();
    }
    return _wrappedEntity;
  }

  /**
   * Finds the version number for an entity; not supported for this entity.
   */
  @Override
  public int getVersionNo(
    final norvora.dependency.struct.DependencyDtls entityDtls) {

    // Field doesn't exist
    throw new UnimplementedException();
  }

  /**
   * Simply returns the Dtls class type
   */

  public Class<norvora.dependency.struct.DependencyDtls>
    getDtlsClass()
  {
    return norvora.dependency.struct.DependencyDtls.class;
  }

  /**
   * Returns a key instance for the provided details instance.
   * <p>
   * Note, that the details instance may have been reused, so the returned key
   * MUST be independent (e.g. no shared references) with the details instance.
   */
  @Override
  public Long getKey(final norvora.dependency.struct.DependencyDtls dtls) {
    // A Long is immutable, so the returned key shares no mutable state with dtls even if dtls is
    // later reused.
    return dtls.dependencyID;
  }

  /**
   *
   * Returns a new empty details instance
   */
  @Override
  public norvora.dependency.struct.DependencyDtls newDetails() {
    return new norvora.dependency.struct.DependencyDtls();
  }

  /**
   * Always throws, so reads by key are not offered through this adapter.
   */
  @Override
  public norvora.dependency.struct.DependencyDtls
    read(final Long key, final boolean lock) {
      throw new UnimplementedException();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void insert(final norvora.dependency.struct.DependencyDtls dtls)
  {

    try {

      // This method declares no checked exceptions, so checked ones from the entity are wrapped.
      // An AppRuntimeException is rethrown as is so it is not wrapped twice.
      getWrappedEntity().insert(dtls);

    } catch (final AppRuntimeException rte) {
      
      throw rte;
    } catch (final Exception e) {
      throw new AppRuntimeException(
        e);
    }
  }

  /**
   * Always throws, as does modifyWithOptimisticLock. Only insert and remove write through this
   * adapter.
   */
  @Override
  public void modifyNoLock(final norvora.dependency.struct.DependencyDtls dtls)
  {
    throw new UnimplementedException();
  }

  /**
   * Modify the entity with an optimistic lock; not supported for this entity.
   */
  @Override
  public void modifyWithOptimisticLock(
    final norvora.dependency.struct.DependencyDtls dtls,
    final int expectedVersionNo
    ) {
      throw new UnimplementedException();
    }

  @Override
  public void remove(final Long key) {

    final norvora.dependency.struct.DependencyKey entityKey =
      new norvora.dependency.struct.DependencyKey();
    entityKey.dependencyID = key;

    try {

      // Same exception handling as insert: runtime failures pass through unchanged and checked
      // ones are wrapped.
      getWrappedEntity().remove(entityKey);

    } catch (final AppRuntimeException rte) {
      
      throw rte;
    } catch (final Exception e) {
      throw new AppRuntimeException(
        e);
    }
  }

  /**
  * Reads data matching the given dependent key
  */
  public norvora.dependency.struct.DependencyDtls[] searchByDependent(
    final String dependentID,
final String dependentType
   ) {

    final norvora.dependency.struct.DependentKey key =
      new norvora.dependency.struct.DependentKey();
    key.dependentID = dependentID;
    key.dependentType = dependentType;

    try {

      // Returns the matching records as an array. Exceptions are handled as in insert.
      return (norvora.dependency.struct.DependencyDtls[]) getWrappedEntity().searchByDependent(key)
      .dtls.items();

    } catch (final AppRuntimeException rte) {
      
      throw rte;
    } catch (final Exception e) {
      throw new AppRuntimeException(
        e);
    }
  }

  /**
  * Reads data matching the given dependent key
  */
  public void searchByDependent(
    final norvora.util.dataaccess.ReadmultiOperation
      <norvora.dependency.struct.DependencyDtls> rmop,
final String dependentID,
final String dependentType
   ) {

    final norvora.dependency.struct.DependentKey key =
      new norvora.dependency.struct.DependentKey();
    key.dependentID = dependentID;
    key.dependentType = dependentType;

    try {

      // Records are passed to rmop rather than returned, so this variant has no result value.
      getWrappedEntity().searchByDependent(key, rmop);

    } catch (final AppRuntimeException rte) {
      
      throw rte;
    } catch (final Exception e) {
      throw new AppRuntimeException(
        e);
    }
  
    return;
  }

  /**
  * Reads all data
  */
  public norvora.dependency.struct.DependencyDtls[] readAll(
   ) {

    try {

      return (norvora.dependency.struct.DependencyDtls[]) getWrappedEntity().readAll()
      .dtls.items();

    } catch (final AppRuntimeException rte) {
      
      throw rte;
    } catch (final Exception e) {
      throw new AppRuntimeException(
        e);
    }
  }

  /**
  * Reads all data
  */
  public void readAll(
    final norvora.util.dataaccess.ReadmultiOperation
      <norvora.dependency.struct.DependencyDtls> rmop
   ) {

    try {

      getWrappedEntity().readAll(rmop);

    } catch (final AppRuntimeException rte) {
      
      throw rte;
    } catch (final Exception e) {
      throw new AppRuntimeException(
        e);
    }
  
    return;
  }

  /**
  * Reads data by dependent with hash
  */
  public norvora.dependency.struct.DependencyDtls[] searchByDependentWithHash(
    final String dependentID,
final String dependentType,
final Long dependentIDHash
   ) {

    final norvora.dependency.struct.DependentKeyWithHash key =
      new norvora.dependency.struct.DependentKeyWithHash();
    key.dependentID = dependentID;
    key.dependentType = dependentType;
    // The hash is taken as supplied and is not derived from dependentID here, so the caller must
    // pass the value that matches dependentID.
    key.dependentIDHash = dependentIDHash;

    try {

      return (norvora.dependency.struct.DependencyDtls[]) getWrappedEntity().searchByDependentWithHash(key)
      .dtls.items();

    } catch (final AppRuntimeException rte) {
      
      throw rte;
    } catch (final Exception e) {
      throw new AppRuntimeException(
        e);
    }
  }

  /**
  * Reads data by dependent with hash
  */
  public void searchByDependentWithHash(
    final norvora.util.dataaccess.ReadmultiOperation
      <norvora.dependency.struct.DependencyDtls> rmop,
final String dependentID,
final String dependentType,
final Long dependentIDHash
   ) {

    final norvora.dependency.struct.DependentKeyWithHash key =
      new norvora.dependency.struct.DependentKeyWithHash();
    key.dependentID = dependentID;
    key.dependentType = dependentType;
    key.dependentIDHash = dependentIDHash;

    try {

      getWrappedEntity().searchByDependentWithHash(key, rmop);

    } catch (final AppRuntimeException rte) {
      
      throw rte;
    } catch (final Exception e) {
      throw new AppRuntimeException(
        e);
    }
  
    return;
  }

}
