/*
 * Exposes the CREOLERuleAttributeValue entity through the generic EntityAdapter contract, keyed by
 * the Long creoleRuleAttributeValueID. Each method builds the entity's own key struct from plain
 * arguments and delegates to one lazily created wrapped entity. It then unwraps the result: list
 * queries return the item array of the returned list, callback variants hand rows to a
 * ReadmultiOperation, and single reads turn a not-found indicator into null. Every delegated call
 * rethrows AppRuntimeException unchanged and wraps any other exception in one, so callers see only
 * unchecked failures.
 */
package norvora.creole.database.impl;

import com.google.inject.Singleton;

import norvora.creole.database.fact.CREOLERuleAttributeValueFactory;
import norvora.creole.database.intf.CREOLERuleAttributeValue;
import norvora.creole.database.struct.CREOLERuleAttributeValueDtls;
import norvora.creole.database.struct.CREOLERuleAttributeValueKey;
import norvora.creole.database.struct.InitialCalculationSearchKey;
import norvora.creole.database.struct.MigrationActionKey;
import norvora.creole.database.struct.SearchByRuleObjectIDAttributeAvailabilityIDKey;
import norvora.creole.database.struct.SearchByRuleObjectIDKey;
import norvora.util.dataaccess.ReadmultiOperation;
import norvora.util.exception.AppRuntimeException;
import norvora.util.exception.MultipleRecordException;
import norvora.util.persistence.EntityAdapter;
import norvora.util.type.NotFoundIndicator;

/**
 * Adapter for facade entity CREOLERuleAttributeValue
 */
@Singleton
public final class CREOLERuleAttributeValueAdapter implements
  EntityAdapter<Long, CREOLERuleAttributeValueDtls> {
	
  /** max length for the value attribute. */
  public static final int kMaxLength_value = 3900;
  
  /** max length for the state attribute. */
  public static final int kMaxLength_state = 10;
  
  /**
   * Created on first use by getWrappedEntity and then shared by every method of this singleton
   * adapter; no method reads the field directly.
   */
  private CREOLERuleAttributeValue _wrappedEntity;

  /**
   * Asks the factory for a new instance only while the field is still null; every later call
   * reuses that same instance.
   */
  private CREOLERuleAttributeValue getWrappedEntity() {
    if (_wrappedEntity == null) {
      _wrappedEntity = CREOLERuleAttributeValueFactory.newInstance();
    }
    return _wrappedEntity;
  }

  public int getVersionNo(CREOLERuleAttributeValueDtls dtls) {
    return dtls.versionNo;
  }

  public Class<CREOLERuleAttributeValueDtls> getDtlsClass() {
    return CREOLERuleAttributeValueDtls.class;
  }

  public Long getKey(CREOLERuleAttributeValueDtls dtls) {
    return dtls.creoleRuleAttributeValueID;
  }

  public CREOLERuleAttributeValueDtls newDetails() {
    return new CREOLERuleAttributeValueDtls();
  }

  /**
   * Wraps the id in a CREOLERuleAttributeValueKey and reads through the entity, passing forUpdate
   * on unchanged. The AppRuntimeException catch comes first so an already unchecked failure is
   * rethrown as is, rather than being wrapped a second time by the general Exception catch.
   */
  public CREOLERuleAttributeValueDtls read(Long id, boolean forUpdate) {

    CREOLERuleAttributeValueKey key;
    key = new CREOLERuleAttributeValueKey();
    key.creoleRuleAttributeValueID = id;
    try {
      return getWrappedEntity().read(key, forUpdate);
    } catch (AppRuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }
  }

  public void insert(CREOLERuleAttributeValueDtls dtls) {
    try {
      getWrappedEntity().insert(dtls);
    } catch (AppRuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }

  }

  /**
   * Keys the update on the id held inside dtls itself, so dtls must already carry the id of an
   * existing row; its versionNo is sent along untouched.
   */
  public void modifyNoLock(CREOLERuleAttributeValueDtls dtls) {

    CREOLERuleAttributeValueKey key;
    key = new CREOLERuleAttributeValueKey();
    key.creoleRuleAttributeValueID = dtls.creoleRuleAttributeValueID;
    try {
      getWrappedEntity().modify(key, dtls);
    } catch (AppRuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }
  }

  /**
   * Overwrites dtls.versionNo with the caller's expected version and then reuses modifyNoLock, so
   * any version comparison happens in the wrapped entity's modify, not here. The caller's dtls
   * object keeps the new versionNo after the call.
   */
  public void modifyWithOptimisticLock(CREOLERuleAttributeValueDtls dtls,
    int versionNo) {
    dtls.versionNo = versionNo;
    modifyNoLock(dtls);
  }

  public void remove(Long id) {

    CREOLERuleAttributeValueKey key;
    key = new CREOLERuleAttributeValueKey();
    key.creoleRuleAttributeValueID = id;
    try {
      getWrappedEntity().remove(key);
    } catch (AppRuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }
  }

  /**
   * Returns the row matching both IDs, or null when the entity flags the indicator as not found;
   * in that case whatever dtls the entity returned is discarded.
   */
  public CREOLERuleAttributeValueDtls readByRuleObjectIDAttributeAvailabilityID(
    Long creoleRuleObjectID, Long creoleAttributeAvailabilityID)
    throws MultipleRecordException {
    NotFoundIndicator notFoundIndicator = new NotFoundIndicator();
    SearchByRuleObjectIDAttributeAvailabilityIDKey key;
    key = new SearchByRuleObjectIDAttributeAvailabilityIDKey();
    key.creoleRuleObjectID = creoleRuleObjectID;
    key.creoleAttributeAvailabilityID = creoleAttributeAvailabilityID;
    CREOLERuleAttributeValueDtls dtls;
    try {
      dtls = getWrappedEntity()
        .readByRuleObjectIDAttributeAvailabilityID(notFoundIndicator, key);
    } catch (AppRuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }
    return notFoundIndicator.isNotFound() ? null : dtls;
  }

  /**
   * Collects the rows for one rule object into an array by casting the items of the list the
   * entity returns.
   */
  public CREOLERuleAttributeValueDtls[] searchByRuleObjectID(
    Long creoleRuleObjectID) {

    SearchByRuleObjectIDKey key;
    key = new SearchByRuleObjectIDKey();
    key.creoleRuleObjectID = creoleRuleObjectID;
    try {
      return (CREOLERuleAttributeValueDtls[]) getWrappedEntity()
        .searchByRuleObjectID(key).dtls.items();
    } catch (AppRuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }
  }

  /**
   * Runs the same query as the array form, but rows are handed to rmop and nothing is returned.
   */
  public void searchByRuleObjectID(
    ReadmultiOperation<CREOLERuleAttributeValueDtls> rmop,
    Long creoleRuleObjectID) {

    SearchByRuleObjectIDKey key;
    key = new SearchByRuleObjectIDKey();
    key.creoleRuleObjectID = creoleRuleObjectID;
    try {
      getWrappedEntity().searchByRuleObjectID(key, rmop);
    } catch (AppRuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }

  }

  /**
   * Reads every row of the entity into an array; the rmop overload below passes them to a callback
   * instead.
   */
  public CREOLERuleAttributeValueDtls[] readAll() {

    try {
      return (CREOLERuleAttributeValueDtls[]) getWrappedEntity().readAll().dtls
        .items();
    } catch (AppRuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }
  }

  public void readAll(ReadmultiOperation<CREOLERuleAttributeValueDtls> rmop) {

    try {
      getWrappedEntity().readAll(rmop);
    } catch (AppRuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }

  }

  /**
   * Puts migrationAction into a MigrationActionKey for the query; the
   * identifyAttributeValuesToCreateForNewAvailableAttributes methods use the same key shape.
   */
  public CREOLERuleAttributeValueDtls[] searchByChangedAttributeDerivation(
    String migrationAction) {

    MigrationActionKey key;
    key = new MigrationActionKey();
    key.migrationAction = migrationAction;
    try {
      return (CREOLERuleAttributeValueDtls[]) getWrappedEntity()
        .searchByChangedAttributeDerivation(key).dtls.items();
    } catch (AppRuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }
  }

  public void searchByChangedAttributeDerivation(
    ReadmultiOperation<CREOLERuleAttributeValueDtls> rmop,
    String migrationAction) {

    MigrationActionKey key;
    key = new MigrationActionKey();
    key.migrationAction = migrationAction;
    try {
      getWrappedEntity().searchByChangedAttributeDerivation(key, rmop);
    } catch (AppRuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }
  }

  /**
   * Returns the rows the entity query selects for the given migrationAction; this adapter method
   * only reads and inserts nothing itself.
   */
  public CREOLERuleAttributeValueDtls[] identifyAttributeValuesToCreateForNewAvailableAttributes(
    String migrationAction) {

    MigrationActionKey key;
    key = new MigrationActionKey();
    key.migrationAction = migrationAction;
    try {
      return (CREOLERuleAttributeValueDtls[]) getWrappedEntity()
        .identifyAttributeValuesToCreateForNewAvailableAttributes(key).dtls
        .items();
    } catch (AppRuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }
  }

  public void identifyAttributeValuesToCreateForNewAvailableAttributes(
    ReadmultiOperation<CREOLERuleAttributeValueDtls> rmop,
    String migrationAction) {

    MigrationActionKey key;
    key = new MigrationActionKey();
    key.migrationAction = migrationAction;
    try {
      getWrappedEntity()
        .identifyAttributeValuesToCreateForNewAvailableAttributes(key, rmop);
    } catch (AppRuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }
  }

  /**
   * Filters by both migrationAction and state; the state column is limited to kMaxLength_state
   * characters, but neither value is checked here before the query.
   */
  public CREOLERuleAttributeValueDtls[] searchForInitialCalculation(
    String migrationAction, String state) {

    InitialCalculationSearchKey key;
    key = new InitialCalculationSearchKey();
    key.migrationAction = migrationAction;
    key.state = state;
    try {
      return (CREOLERuleAttributeValueDtls[]) getWrappedEntity()
        .searchForInitialCalculation(key).dtls.items();
    } catch (AppRuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }
  }

  /**
   * Callback form of searchForInitialCalculation, built with the same two-field key.
   */
  public void searchForInitialCalculation(
    ReadmultiOperation<CREOLERuleAttributeValueDtls> rmop,
    String migrationAction, String state) {

    InitialCalculationSearchKey key;
    key = new InitialCalculationSearchKey();
    key.migrationAction = migrationAction;
    key.state = state;
    try {
      getWrappedEntity().searchForInitialCalculation(key, rmop);
    } catch (AppRuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }
  }
}
