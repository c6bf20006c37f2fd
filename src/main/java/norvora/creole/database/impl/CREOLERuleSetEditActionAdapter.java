/*
 * Maps a Long key and a CREOLERuleSetEditActionDtls record onto a CREOLERuleSetEditAction instance
 * that is created on first use, so callers can read, insert, modify, remove and search these
 * records through the generic EntityAdapter contract. Each operation first builds, from its plain
 * arguments, the key struct that the wrapped entity expects, then delegates to it. Every delegated
 * call follows one exception rule: an AppRuntimeException passes through unchanged, and any other
 * exception is wrapped in a new AppRuntimeException, so callers only see unchecked failures.
 * Searches come in pairs, one returning an array and one handing a ReadmultiOperation to the
 * wrapped entity.
 */
package norvora.creole.database.impl;

import com.google.inject.Singleton;

import norvora.creole.database.fact.CREOLERuleSetEditActionFactory;
import norvora.creole.database.intf.CREOLERuleSetEditAction;
import norvora.creole.database.struct.CREOLERuleSetEditActionDtls;
import norvora.creole.database.struct.CREOLERuleSetEditActionKey;
import norvora.creole.database.struct.SearchByRuleSetIDKey;
import norvora.creole.database.struct.SearchByUserNameKey;
import norvora.util.dataaccess.ReadmultiOperation;
import norvora.util.exception.AppRuntimeException;
import norvora.util.persistence.EntityAdapter;

/**
 * Adapter for {@link CREOLERuleSetEditAction}.
 * 
 */
@Singleton
public final class CREOLERuleSetEditActionAdapter
  implements EntityAdapter<Long, CREOLERuleSetEditActionDtls> {
  /**
   * The maximum length of attributes of this entity or lengths of list items of
   * this entity.
   */
  public final static int kMaxLength_actionType = 10;

  /**
   * The maximum length of attributes of this entity or lengths of list items of
   * this entity.
   */
  public final static int kMaxLength_userName = 64;

  /**
   * The maximum length of attributes of this entity or lengths of list items of
   * this entity.
   */
  public final static int kMaxLength_ruleSetDefinition = 1000000000;

  /**
   * Holds the wrapped entity once it is created and stays null until getWrappedEntity first runs.
   * Every operation goes through that method instead of reading this field directly.
   */
  private CREOLERuleSetEditAction _wrappedEntity;

  /**
   * Creates the wrapped entity from its factory when the field is null and returns the stored
   * instance on later calls.
   */
  private CREOLERuleSetEditAction getWrappedEntity() {
    if (_wrappedEntity == null) {
      _wrappedEntity = CREOLERuleSetEditActionFactory.newInstance();
    }
    return _wrappedEntity;
  }

  @Override
  public int getVersionNo(CREOLERuleSetEditActionDtls dtls) {
    // The version number is read straight from the record, and modifyWithOptimisticLock writes
    // this same field.
    return dtls.versionNo;
  }

  public Class<CREOLERuleSetEditActionDtls> getDtlsClass() {
    return CREOLERuleSetEditActionDtls.class;
  }

  @Override
  public Long getKey(CREOLERuleSetEditActionDtls dtls) {
    return dtls.creoleRuleSetEditActionID;
  }

  @Override
  public CREOLERuleSetEditActionDtls newDetails() {
    return new CREOLERuleSetEditActionDtls();
  }

  @Override
  public CREOLERuleSetEditActionDtls read(Long id, boolean forUpdate) {
    CREOLERuleSetEditActionKey key = new CREOLERuleSetEditActionKey();
    key.creoleRuleSetEditActionID = id;

    // Catching AppRuntimeException first keeps the generic Exception clause below from wrapping it
    // a second time; every delegated call uses the same pair of clauses.
    try {
      return getWrappedEntity().read(key, forUpdate);
    } catch (AppRuntimeException ae) {
      throw ae;
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }
  }

  @Override
  public void insert(CREOLERuleSetEditActionDtls dtls) {
    try {
      getWrappedEntity().insert(dtls);
    } catch (AppRuntimeException ae) {
      throw ae;
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }
  }

  @Override
  public void modifyNoLock(CREOLERuleSetEditActionDtls dtls) {
    // The key comes from the record itself, so dtls.creoleRuleSetEditActionID must already
    // identify the row to change.
    CREOLERuleSetEditActionKey key = new CREOLERuleSetEditActionKey();
    key.creoleRuleSetEditActionID = dtls.creoleRuleSetEditActionID;

    try {
      getWrappedEntity().modify(key, dtls);
    } catch (AppRuntimeException ae) {
      throw ae;
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }
  }

  @Override
  public void modifyWithOptimisticLock(CREOLERuleSetEditActionDtls dtls,
    int versionNo) {
    // The expected version reaches the wrapped modify inside dtls.versionNo and overwrites the
    // caller's value. For example, a record holding 3 and called with versionNo 5 is sent with 5
    // and still holds 5 afterwards.
    dtls.versionNo = versionNo;
    modifyNoLock(dtls);
  }

  @Override
  public void remove(Long id) {
    CREOLERuleSetEditActionKey key = new CREOLERuleSetEditActionKey();
    key.creoleRuleSetEditActionID = id;

    try {
      getWrappedEntity().remove(key);
    } catch (AppRuntimeException ae) {
      throw ae;
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }
  }

  public CREOLERuleSetEditActionDtls[] readAll() {
    try {
      // The wrapped readAll returns a list struct whose rows are reached through dtls.items(), and
      // the result is cast to the typed array for callers.
      return (CREOLERuleSetEditActionDtls[]) getWrappedEntity().readAll().dtls.items();
    } catch (AppRuntimeException ae) {
      throw ae;
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }
  }

  /**
   * Hands rmop to the wrapped readAll instead of returning an array.
   */
  public void readAll(
    final ReadmultiOperation<CREOLERuleSetEditActionDtls> rmop) {
    try {
      getWrappedEntity().readAll(rmop);
    } catch (AppRuntimeException ae) {
      throw ae;
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }
  }

  /**
   * Wraps userName in a SearchByUserNameKey, whose only field set here is userName, and returns
   * the matching rows as an array.
   */
  public CREOLERuleSetEditActionDtls[] searchByUserName(String userName) {
    SearchByUserNameKey key = new SearchByUserNameKey();
    key.userName = userName;

    try {
      return (CREOLERuleSetEditActionDtls[]) getWrappedEntity().searchByUserName(key).dtls.items();
    } catch (AppRuntimeException ae) {
      throw ae;
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }
  }

  /**
   * Callback form of the user-name search: it builds the same key but passes rmop to the wrapped
   * entity and returns nothing.
   */
  public void searchByUserName(
    final ReadmultiOperation<CREOLERuleSetEditActionDtls> rmop,
    String userName) {
    SearchByUserNameKey key = new SearchByUserNameKey();
    key.userName = userName;

    try {
      getWrappedEntity().searchByUserName(key, rmop);
    } catch (AppRuntimeException ae) {
      throw ae;
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }
  }

  /**
   * Same shape as searchByUserName, but keyed by the rule set ID held in a SearchByRuleSetIDKey.
   */
  public CREOLERuleSetEditActionDtls[] searchByRuleSetID(
    Long creoleRuleSetID) {
    SearchByRuleSetIDKey key = new SearchByRuleSetIDKey();
    key.creoleRuleSetID = creoleRuleSetID;

    try {
      return (CREOLERuleSetEditActionDtls[]) getWrappedEntity().searchByRuleSetID(key).dtls.items();
    } catch (AppRuntimeException ae) {
      throw ae;
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }
  }

  public void searchByRuleSetID(
    final ReadmultiOperation<CREOLERuleSetEditActionDtls> rmop,
    Long creoleRuleSetID) {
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

}
