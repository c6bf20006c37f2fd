/*
 * Exposes the CREOLERuleSet entity through the EntityAdapter contract, keyed by creoleRuleSetID,
 * and publishes column length limits for its name, definition and migration action. Each method
 * builds a key struct and delegates to a lazily created wrapped entity. It rethrows
 * AppRuntimeException unchanged and wraps other exceptions in it. The intf interface is written
 * with its full name because this package declares its own CREOLERuleSet class.
 */
package norvora.creole.database.impl;

import com.google.inject.Singleton;

import norvora.creole.database.fact.CREOLERuleSetFactory;
import norvora.creole.database.struct.CREOLERuleSetDtls;
import norvora.creole.database.struct.CREOLERuleSetKey;
import norvora.creole.database.struct.RuleSetNameKey;
import norvora.util.dataaccess.ReadmultiOperation;
import norvora.util.exception.AppRuntimeException;
import norvora.util.exception.MultipleRecordException;
import norvora.util.persistence.EntityAdapter;
import norvora.util.type.NotFoundIndicator;

/**
 * Adapter for facade entity CREOLERuleSet
 */
@Singleton
public final class CREOLERuleSetAdapter implements
  EntityAdapter<Long, CREOLERuleSetDtls> {

  public static final int kMaxLength_name = 255;

  /**
   * Maximum length of the rule set definition; name is limited to 255 characters and
   * migrationAction to 10.
   */
  public static final int kMaxLength_ruleSetDefinition = 1000000000;

  public static final int kMaxLength_migrationAction = 10;

  /**
   * Created on first use by getWrappedEntity and reused by every later call.
   */
  private norvora.creole.database.intf.CREOLERuleSet _wrappedEntity;

  private norvora.creole.database.intf.CREOLERuleSet getWrappedEntity() {
    if (_wrappedEntity == null) {
      _wrappedEntity = CREOLERuleSetFactory.newInstance();
    }
    return _wrappedEntity;
  }

  public int getVersionNo(CREOLERuleSetDtls dtls) {
    return dtls.versionNo;
  }

  public Class<CREOLERuleSetDtls> getDtlsClass() {
    return CREOLERuleSetDtls.class;
  }

  public Long getKey(CREOLERuleSetDtls dtls) {
    return dtls.creoleRuleSetID;
  }

  public CREOLERuleSetDtls newDetails() {
    return new CREOLERuleSetDtls();
  }

  public CREOLERuleSetDtls read(Long id, boolean forUpdate) {

    CREOLERuleSetKey key;
    key = new CREOLERuleSetKey();
    key.creoleRuleSetID = id;
    try {
      return getWrappedEntity().read(key, forUpdate);
    } catch (AppRuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }
  }

  public void insert(CREOLERuleSetDtls dtls) {
    try {
      getWrappedEntity().insert(dtls);
    } catch (AppRuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }

  }

  /**
   * Updates the row whose id is held in dtls, so dtls must carry the id of an existing record.
   */
  public void modifyNoLock(CREOLERuleSetDtls dtls) {

    CREOLERuleSetKey key;
    key = new CREOLERuleSetKey();
    key.creoleRuleSetID = dtls.creoleRuleSetID;
    try {
      getWrappedEntity().modify(key, dtls);
    } catch (AppRuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }
  }

  /**
   * Sets dtls.versionNo to the expected version before delegating to modifyNoLock. The adapter
   * compares nothing itself and leaves any version check to the wrapped entity's modify.
   */
  public void modifyWithOptimisticLock(CREOLERuleSetDtls dtls, int versionNo) {
    dtls.versionNo = versionNo;
    modifyNoLock(dtls);
  }

  public void remove(Long id) {

    CREOLERuleSetKey key;
    key = new CREOLERuleSetKey();
    key.creoleRuleSetID = id;
    try {
      getWrappedEntity().remove(key);
    } catch (AppRuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }
  }

  /**
   * Looks a rule set up by name and returns null when the entity sets the not-found indicator, so
   * a missing name gives null rather than an exception.
   */
  public CREOLERuleSetDtls readByName(String name)
    throws MultipleRecordException {
    NotFoundIndicator notFoundIndicator = new NotFoundIndicator();
    RuleSetNameKey key;
    key = new RuleSetNameKey();
    key.name = name;
    CREOLERuleSetDtls dtls;
    try {
      dtls = getWrappedEntity().readByName(notFoundIndicator, key);
    } catch (AppRuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }
    return notFoundIndicator.isNotFound() ? null : dtls;
  }

  public CREOLERuleSetDtls[] readAll() {

    try {
      return (CREOLERuleSetDtls[]) getWrappedEntity().readAll().dtls.items();
    } catch (AppRuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }
  }

  public void readAll(ReadmultiOperation<CREOLERuleSetDtls> rmop) {

    try {
      getWrappedEntity().readAll(rmop);
    } catch (AppRuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }

  }

  /**
   * Returns, as an array, the rule sets that the entity query selects as having a non-null rule
   * set version.
   */
  public CREOLERuleSetDtls[] searchByNonNullRuleSetVersion() {
    try {
      return (CREOLERuleSetDtls[]) getWrappedEntity()
        .searchByNonNullRuleSetVersion().dtls.items();
    } catch (AppRuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }

  }

  public void searchByNonNullRuleSetVersion(
    ReadmultiOperation<CREOLERuleSetDtls> rmop) {
    try {
      getWrappedEntity().searchByNonNullRuleSetVersion(rmop);
    } catch (AppRuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }

  }

  /**
   * Returns the rule sets that the entity query selects as having no definition; the overload
   * below hands them to rmop instead.
   */
  public CREOLERuleSetDtls[] searchByNullDefinition() {

    try {
      return (CREOLERuleSetDtls[]) getWrappedEntity().searchByNullDefinition().dtls
        .items();
    } catch (AppRuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }
  }

  public void searchByNullDefinition(
    ReadmultiOperation<CREOLERuleSetDtls> rmop) {

    try {
      getWrappedEntity().searchByNullDefinition(rmop);
    } catch (AppRuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }

  }
}
