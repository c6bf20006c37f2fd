/*
 * Exposes CREOLERuleSetSnapshotDtls records keyed by a Long through the EntityAdapter contract,
 * backed by a CREOLERuleSetSnapshot instance created on first use. Only reading, inserting,
 * reading all and searching reach the wrapped entity. getVersionNo, modifyNoLock,
 * modifyWithOptimisticLock and remove throw UnimplementedException without touching it, so
 * snapshots cannot be changed or removed through this adapter. Each search builds its key struct
 * from the arguments and comes in two forms, one returning an array and one passing a
 * ReadmultiOperation. An AppRuntimeException from the wrapped entity is rethrown as is, and any
 * other exception is wrapped in a new one.
 */
package norvora.creole.database.impl;

import com.google.inject.Singleton;

import norvora.creole.database.fact.CREOLERuleSetSnapshotFactory;
import norvora.creole.database.intf.CREOLERuleSetSnapshot;
import norvora.creole.database.struct.CREOLERuleSetSnapshotDtls;
import norvora.creole.database.struct.CREOLERuleSetSnapshotKey;
import norvora.creole.database.struct.SearchByActionTypeKey;
import norvora.creole.database.struct.SearchByRuleSetIDAndVersionKey;
import norvora.creole.database.struct.SearchByRuleSetIDKey;
import norvora.util.dataaccess.ReadmultiOperation;
import norvora.util.exception.AppRuntimeException;
import norvora.util.exception.UnimplementedException;
import norvora.util.persistence.EntityAdapter;

/**
 * Adapter for {@link CREOLERuleSetSnapshot}.
 * 
 */
@Singleton
public final class CREOLERuleSetSnapshotAdapter
  implements EntityAdapter<Long, CREOLERuleSetSnapshotDtls> {
  /**
   * The maximum length of attributes of this entity or lengths of list items of
   * this entity.
   */
  public final static int kMaxLength_ruleSetDefinition = 1000000000;

  /**
   * The maximum length of attributes of this entity or lengths of list items of
   * this entity.
   */
  public final static int kMaxLength_userName = 64;

  /**
   * The maximum length of attributes of this entity or lengths of list items of
   * this entity.
   */
  public final static int kMaxLength_actionType = 10;

  /**
   * Stays null until getWrappedEntity first runs; every delegated operation reaches the wrapped
   * entity only through that method.
   */
  private CREOLERuleSetSnapshot _wrappedEntity;

  /**
   * Builds the wrapped entity from CREOLERuleSetSnapshotFactory when the field is null and reuses
   * the stored instance afterwards.
   */
  private CREOLERuleSetSnapshot getWrappedEntity() {
    if (_wrappedEntity == null) {
      _wrappedEntity = CREOLERuleSetSnapshotFactory.newInstance();
    }
    return _wrappedEntity;
  }

  /**
   * Throws for every input, so code that needs a version number for optimistic locking cannot use
   * this adapter for snapshots.
   */
  @Override
  public int getVersionNo(CREOLERuleSetSnapshotDtls dtls) {
    throw new UnimplementedException();
  }

  public Class<CREOLERuleSetSnapshotDtls> getDtlsClass() {
    return CREOLERuleSetSnapshotDtls.class;
  }

  @Override
  public Long getKey(CREOLERuleSetSnapshotDtls dtls) {
    return dtls.creoleRuleSetSnapshotID;
  }

  @Override
  public CREOLERuleSetSnapshotDtls newDetails() {
    return new CREOLERuleSetSnapshotDtls();
  }

  /**
   * Builds a CREOLERuleSetSnapshotKey from id and asks the wrapped entity for that row, passing
   * forUpdate through unchanged.
   */
  @Override
  public CREOLERuleSetSnapshotDtls read(Long id, boolean forUpdate) {
    CREOLERuleSetSnapshotKey key = new CREOLERuleSetSnapshotKey();
    key.creoleRuleSetSnapshotID = id;

    // Catching AppRuntimeException before Exception stops it from being wrapped again. Every other
    // exception, checked or not, leaves as a new AppRuntimeException.
    try {
      return getWrappedEntity().read(key, forUpdate);
    } catch (AppRuntimeException ae) {
      throw ae;
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }
  }

  @Override
  public void insert(CREOLERuleSetSnapshotDtls dtls) {
    try {
      getWrappedEntity().insert(dtls);
    } catch (AppRuntimeException ae) {
      throw ae;
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }
  }

  /**
   * Updates are not supported: both this method and modifyWithOptimisticLock throw before any key
   * is built.
   */
  @Override
  public void modifyNoLock(CREOLERuleSetSnapshotDtls dtls) {
    throw new UnimplementedException();
  }

  @Override
  public void modifyWithOptimisticLock(CREOLERuleSetSnapshotDtls dtls,
    int versionNo) {
    throw new UnimplementedException();
  }

  /**
   * Removal also throws, so through this adapter a snapshot row can only be added, read and
   * searched.
   */
  @Override
  public void remove(Long id) {
    throw new UnimplementedException();
  }

  /**
   * The rows come from the wrapped readAll result through dtls.items() and are cast to the typed
   * array.
   */
  public CREOLERuleSetSnapshotDtls[] readAll() {
    try {
      return (CREOLERuleSetSnapshotDtls[]) getWrappedEntity().readAll().dtls.items();
    } catch (AppRuntimeException ae) {
      throw ae;
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }
  }

  public void readAll(
    final ReadmultiOperation<CREOLERuleSetSnapshotDtls> rmop) {
    try {
      getWrappedEntity().readAll(rmop);
    } catch (AppRuntimeException ae) {
      throw ae;
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }
  }

  /**
   * Both fields of SearchByRuleSetIDAndVersionKey are filled, so the search is narrowed by rule
   * set and version together, for example rule set 42 at version 3.
   */
  public CREOLERuleSetSnapshotDtls[] searchByRuleSetIDAndVersion(
    Long creoleRuleSetID, Integer ruleSetVersion) {
    SearchByRuleSetIDAndVersionKey key = new SearchByRuleSetIDAndVersionKey();
    key.creoleRuleSetID = creoleRuleSetID;
    key.ruleSetVersion = ruleSetVersion;

    try {
      return (CREOLERuleSetSnapshotDtls[]) getWrappedEntity().searchByRuleSetIDAndVersion(key).dtls.items();
    } catch (AppRuntimeException ae) {
      throw ae;
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }
  }

  /**
   * Callback form of the combined search: it builds the same two-field key and hands rmop to the
   * wrapped entity instead of returning an array.
   */
  public void searchByRuleSetIDAndVersion(
    final ReadmultiOperation<CREOLERuleSetSnapshotDtls> rmop, Long creoleRuleSetID,
    Integer ruleSetVersion) {
    SearchByRuleSetIDAndVersionKey key = new SearchByRuleSetIDAndVersionKey();
    key.creoleRuleSetID = creoleRuleSetID;
    key.ruleSetVersion = ruleSetVersion;

    try {
      getWrappedEntity().searchByRuleSetIDAndVersion(key, rmop);
    } catch (AppRuntimeException ae) {
      throw ae;
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }
  }

  /**
   * Uses a narrower key than searchByRuleSetIDAndVersion: only creoleRuleSetID is set and no
   * version is given.
   */
  public CREOLERuleSetSnapshotDtls[] searchByRuleSetID(Long creoleRuleSetID) {
    SearchByRuleSetIDKey key = new SearchByRuleSetIDKey();
    key.creoleRuleSetID = creoleRuleSetID;

    try {
      return (CREOLERuleSetSnapshotDtls[]) getWrappedEntity().searchByRuleSetID(key).dtls.items();
    } catch (AppRuntimeException ae) {
      throw ae;
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }
  }

  /**
   * Callback form of the rule-set search, sharing its key building and exception handling.
   */
  public void searchByRuleSetID(
    final ReadmultiOperation<CREOLERuleSetSnapshotDtls> rmop, Long creoleRuleSetID) {
    SearchByRuleSetIDKey key = new SearchByRuleSetIDKey();
    key.creoleRuleSetID = creoleRuleSetID;

    try {
      getWrappedEntity().searchByRuleSetID(key, rmop);
    } catch (AppRuntimeException ae) {
      throw ae;
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }
  }

  /**
   * Wraps actionType in a SearchByActionTypeKey and returns the matching rows as an array; the
   * overload below passes rmop instead.
   */
  public CREOLERuleSetSnapshotDtls[] searchByActionType(String actionType) {
    SearchByActionTypeKey key = new SearchByActionTypeKey();
    key.actionType = actionType;

    try {
      return (CREOLERuleSetSnapshotDtls[]) getWrappedEntity().searchByActionType(key).dtls.items();
    } catch (AppRuntimeException ae) {
      throw ae;
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }
  }

  public void searchByActionType(
    final ReadmultiOperation<CREOLERuleSetSnapshotDtls> rmop, String actionType) {
    SearchByActionTypeKey key = new SearchByActionTypeKey();
    key.actionType = actionType;

    try {
      getWrappedEntity().searchByActionType(key, rmop);
    } catch (AppRuntimeException ae) {
      throw ae;
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }
  }

}
