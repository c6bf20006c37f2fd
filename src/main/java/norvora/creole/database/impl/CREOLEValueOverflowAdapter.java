/*
 * Gives EntityAdapter access to CREOLEValueOverflowDtls records keyed by a Long, delegating to a
 * CREOLEValueOverflow instance made on first use. Read, insert, unlocked modify and remove each
 * turn the Long into a CREOLEValueOverflowKey and call the wrapped entity. getVersionNo and
 * modifyWithOptimisticLock throw UnimplementedException instead. Two searches look up records by a
 * migration action string, each offered as an array-returning method and a ReadmultiOperation
 * form, and the first pair is marked deprecated. Failures other than AppRuntimeException are
 * wrapped in one, so callers only handle that type.
 */
package norvora.creole.database.impl;

import com.google.inject.Singleton;

import norvora.creole.database.fact.CREOLEValueOverflowFactory;
import norvora.creole.database.intf.CREOLEValueOverflow;
import norvora.creole.database.struct.CREOLEValueOverflowDtls;
import norvora.creole.database.struct.CREOLEValueOverflowKey;
import norvora.creole.database.struct.MigrationActionKey;
import norvora.util.dataaccess.ReadmultiOperation;
import norvora.util.exception.AppRuntimeException;
import norvora.util.exception.UnimplementedException;
import norvora.util.persistence.EntityAdapter;

/**
 * Adapter for {@link CREOLEValueOverflow}.
 * 
 */
@Singleton
public final class CREOLEValueOverflowAdapter
  implements EntityAdapter<Long, CREOLEValueOverflowDtls> {
  /**
   * The maximum length of attributes of this entity or lengths of list items of
   * this entity.
   */
  public final static int kMaxLength_value = 3900;

  /**
   * Stays null until the first operation calls getWrappedEntity.
   */
  private CREOLEValueOverflow _wrappedEntity;

  /**
   * Builds the wrapped entity from CREOLEValueOverflowFactory when the field is null and returns
   * the stored one on later calls.
   */
  private CREOLEValueOverflow getWrappedEntity() {
    if (_wrappedEntity == null) {
      _wrappedEntity = CREOLEValueOverflowFactory.newInstance();
    }
    return _wrappedEntity;
  }

  /**
   * Throws for any record, so callers cannot get a version number from this adapter.
   */
  @Override
  public int getVersionNo(CREOLEValueOverflowDtls dtls) {
    throw new UnimplementedException();
  }

  public Class<CREOLEValueOverflowDtls> getDtlsClass() {
    return CREOLEValueOverflowDtls.class;
  }

  @Override
  public Long getKey(CREOLEValueOverflowDtls dtls) {
    return dtls.creoleValueOverflowID;
  }

  @Override
  public CREOLEValueOverflowDtls newDetails() {
    return new CREOLEValueOverflowDtls();
  }

  @Override
  public CREOLEValueOverflowDtls read(Long id, boolean forUpdate) {
    CREOLEValueOverflowKey key = new CREOLEValueOverflowKey();
    key.creoleValueOverflowID = id;

    // AppRuntimeException is rethrown first so the Exception clause does not wrap it again; every
    // delegated call follows this pattern.
    try {
      return getWrappedEntity().read(key, forUpdate);
    } catch (AppRuntimeException ae) {
      throw ae;
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }
  }

  @Override
  public void insert(CREOLEValueOverflowDtls dtls) {
    try {
      getWrappedEntity().insert(dtls);
    } catch (AppRuntimeException ae) {
      throw ae;
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }
  }

  @Override
  public void modifyNoLock(CREOLEValueOverflowDtls dtls) {
    // The key comes from the record's own ID, so dtls must already carry the ID of the row being
    // changed.
    CREOLEValueOverflowKey key = new CREOLEValueOverflowKey();
    key.creoleValueOverflowID = dtls.creoleValueOverflowID;

    try {
      getWrappedEntity().modify(key, dtls);
    } catch (AppRuntimeException ae) {
      throw ae;
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }
  }

  /**
   * Only the unlocked modify is available here; the versioned form throws before anything reaches
   * the wrapped entity.
   */
  @Override
  public void modifyWithOptimisticLock(CREOLEValueOverflowDtls dtls,
    int versionNo) {
    throw new UnimplementedException();
  }

  @Override
  public void remove(Long id) {
    CREOLEValueOverflowKey key = new CREOLEValueOverflowKey();
    key.creoleValueOverflowID = id;

    try {
      getWrappedEntity().remove(key);
    } catch (AppRuntimeException ae) {
      throw ae;
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }
  }

  /**
   * Deprecated, but it still delegates normally: migrationAction goes into a MigrationActionKey,
   * and the rows come back through dtls.items() as an array.
   */
  @Deprecated
  public CREOLEValueOverflowDtls[] searchByRemoveRAMatchDependencyForRuleSetStructureChanges(
    String migrationAction) {
    MigrationActionKey key = new MigrationActionKey();
    key.migrationAction = migrationAction;

    try {
      return (CREOLEValueOverflowDtls[]) getWrappedEntity()
        .searchByRemoveRAMatchDependencyForRuleSetStructureChanges(key).dtls.items();
    } catch (AppRuntimeException ae) {
      throw ae;
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }
  }

  /**
   * Deprecated callback form of the search above, sharing its key building and exception handling
   * but passing rmop instead of returning rows.
   */
  @Deprecated
  public void searchByRemoveRAMatchDependencyForRuleSetStructureChanges(
    final ReadmultiOperation<CREOLEValueOverflowDtls> rmop, String migrationAction) {
    MigrationActionKey key = new MigrationActionKey();
    key.migrationAction = migrationAction;

    try {
      getWrappedEntity()
        .searchByRemoveRAMatchDependencyForRuleSetStructureChanges(key, rmop);
    } catch (AppRuntimeException ae) {
      throw ae;
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }
  }

  /**
   * Builds the same MigrationActionKey as the deprecated search but calls the wrapped entity's
   * remove-attribute-value search instead.
   */
  public CREOLEValueOverflowDtls[] searchByRemoveAttributeValueForRuleSetStructureChanges(
    String migrationAction) {
    MigrationActionKey key = new MigrationActionKey();
    key.migrationAction = migrationAction;

    try {
      return (CREOLEValueOverflowDtls[]) getWrappedEntity()
        .searchByRemoveAttributeValueForRuleSetStructureChanges(key).dtls.items();
    } catch (AppRuntimeException ae) {
      throw ae;
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }
  }

  /**
   * Callback form of the remove-attribute-value search: it passes rmop to the wrapped search
   * instead of returning an array.
   */
  public void searchByRemoveAttributeValueForRuleSetStructureChanges(
    final ReadmultiOperation<CREOLEValueOverflowDtls> rmop, String migrationAction) {
    MigrationActionKey key = new MigrationActionKey();
    key.migrationAction = migrationAction;

    try {
      getWrappedEntity()
        .searchByRemoveAttributeValueForRuleSetStructureChanges(key, rmop);
    } catch (AppRuntimeException ae) {
      throw ae;
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }
  }

}
