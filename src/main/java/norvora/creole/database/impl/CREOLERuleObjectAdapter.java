/*
 * Exposes the CREOLERuleObject entity through the EntityAdapter contract, keyed by
 * creoleRuleObjectID. Reads, inserts, removes, readAll and the ancestor-rule-class search each
 * build the entity's key struct and delegate to one lazily created wrapped entity. List results
 * are unwrapped to arrays or passed row by row to a ReadmultiOperation.
 */
package norvora.creole.database.impl;

import com.google.inject.Singleton;

import norvora.creole.database.fact.CREOLERuleObjectFactory;
import norvora.creole.database.intf.CREOLERuleObject;
import norvora.creole.database.struct.CREOLERuleClassKey;
import norvora.creole.database.struct.CREOLERuleObjectDtls;
import norvora.creole.database.struct.CREOLERuleObjectKey;
import norvora.util.dataaccess.ReadmultiOperation;
import norvora.util.exception.AppRuntimeException;
import norvora.util.exception.UnimplementedException;
import norvora.util.persistence.EntityAdapter;

/**
 * Adapter for facade entity CREOLERuleObject
 */
@Singleton
public final class CREOLERuleObjectAdapter implements
  EntityAdapter<Long, CREOLERuleObjectDtls> {
  
  /**
   * Shared by all methods once getWrappedEntity creates it; it is never assigned anywhere else.
   */
  private CREOLERuleObject _wrappedEntity;

  /**
   * Creates the entity from the factory on the first call and returns the same instance
   * afterwards.
   */
  private CREOLERuleObject getWrappedEntity() {
    if (_wrappedEntity == null) {
      _wrappedEntity = CREOLERuleObjectFactory.newInstance();
    }
    return _wrappedEntity;
  }

  public int getVersionNo(CREOLERuleObjectDtls dtls) {
    throw new UnimplementedException();
  }

  public Class<CREOLERuleObjectDtls> getDtlsClass() {
    return CREOLERuleObjectDtls.class;
  }

  public Long getKey(CREOLERuleObjectDtls dtls) {
    return dtls.creoleRuleObjectID;
  }

  public CREOLERuleObjectDtls newDetails() {
    return new CREOLERuleObjectDtls();
  }

  /**
   * Reads one rule object by id, passing forUpdate through. An AppRuntimeException is rethrown
   * unchanged, while any other exception is wrapped so that callers only face unchecked failures.
   */
  public CREOLERuleObjectDtls read(Long id, boolean forUpdate) {

    CREOLERuleObjectKey key;
    key = new CREOLERuleObjectKey();
    key.creoleRuleObjectID = id;
    try {
      return getWrappedEntity().read(key, forUpdate);
    } catch (AppRuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }
  }

  public void insert(CREOLERuleObjectDtls dtls) {
    try {
      getWrappedEntity().insert(dtls);
    } catch (AppRuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }

  }

  public void modifyNoLock(CREOLERuleObjectDtls dtls) {
    throw new UnimplementedException();
  }

  public void modifyWithOptimisticLock(CREOLERuleObjectDtls dtls, int versionNo) {
    throw new UnimplementedException();
  }

  /**
   * Builds the same CREOLERuleObjectKey as read and removes that row.
   */
  public void remove(Long id) {

    CREOLERuleObjectKey key;
    key = new CREOLERuleObjectKey();
    key.creoleRuleObjectID = id;
    try {
      getWrappedEntity().remove(key);
    } catch (AppRuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }
  }

  /**
   * Searches rule objects by an ancestor rule class, so the key carries a rule class ID rather
   * than a rule object ID; the items of the returned list are cast to an array.
   */
  public CREOLERuleObjectDtls[] searchByAncestorRuleClass(
    Long creoleRuleClassID) {

    CREOLERuleClassKey key;
    key = new CREOLERuleClassKey();
    key.creoleRuleClassID = creoleRuleClassID;
    try {
      return (CREOLERuleObjectDtls[]) getWrappedEntity()
        .searchByAncestorRuleClass(key).dtls.items();
    } catch (AppRuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }
  }

  /**
   * Runs the same search, but rows are passed to rmop and nothing is returned.
   */
  public void searchByAncestorRuleClass(
    ReadmultiOperation<CREOLERuleObjectDtls> rmop, Long creoleRuleClassID) {

    CREOLERuleClassKey key;
    key = new CREOLERuleClassKey();
    key.creoleRuleClassID = creoleRuleClassID;
    try {
      getWrappedEntity().searchByAncestorRuleClass(key, rmop);
    } catch (AppRuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }
  }

  public CREOLERuleObjectDtls[] readAll() {

    try {
      return (CREOLERuleObjectDtls[]) getWrappedEntity().readAll().dtls.items();
    } catch (AppRuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }
  }

  /**
   * Callback form of readAll; rows go to rmop.
   */
  public void readAll(ReadmultiOperation<CREOLERuleObjectDtls> rmop) {

    try {
      getWrappedEntity().readAll(rmop);
    } catch (AppRuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }

  }
}
