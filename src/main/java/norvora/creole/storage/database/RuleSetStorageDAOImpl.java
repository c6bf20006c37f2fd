/*
 * Reads stored rule sets in two ways: lookups by ID and by name go to the injected
 * StoredRuleSetCache, while readAll and the searches query the CREOLE rule set adapter directly.
 * countByName asks a CREOLERuleSetFactory instance for the count and turns failures into
 * AppRuntimeException.
 */
package norvora.creole.storage.database;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import norvora.creole.database.fact.CREOLERuleSetFactory;
import norvora.creole.database.impl.CREOLERuleSetAdapter;
import norvora.creole.database.struct.CREOLERuleSetDtls;
import norvora.creole.database.struct.RuleSetNameKey;
import norvora.util.exception.AppRuntimeException;
import norvora.util.persistence.StandardDAOImpl;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.Set;

/**
 * Implements {@link RuleSetStorageDAO}.
 * <p>
 */
@AccessLevel(AccessLevelType.RESTRICTED)
@Singleton
final class RuleSetStorageDAOImpl extends StandardDAOImpl<RuleSetStorage, CREOLERuleSetDtls> implements RuleSetStorageDAO {
  
  private static CREOLERuleSetAdapter adapter;

  static {
    adapter = new CREOLERuleSetAdapter();
  }

  @Inject
  private StoredRuleSetCache storedRuleSetCache;
  
  @Inject
  private RuleSetStorageDAOImpl() {
    super(adapter, RuleSetStorage.class);
  }

  @Override
  public long countByName(String name) {
    RuleSetNameKey ruleSetNameKey = new RuleSetNameKey();
    ruleSetNameKey.name = name;
    
    try {
      // An AppRuntimeException is rethrown unchanged so it is not wrapped twice; any other
      // exception is wrapped in one.
      return CREOLERuleSetFactory.newInstance().countByName(ruleSetNameKey).count;
    } catch (AppRuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new AppRuntimeException(e);
    }
  }
  
  @Override
  public RuleSetStorage get(CREOLERuleSetDtls dtls) {
    return getEntity(dtls);
  }
  
  /**
   * Overrides the inherited ID lookup so that reads by ID are served by the stored rule set cache.
   */
  @Override
  public RuleSetStorage get(Long id) {
    return storedRuleSetCache.getRuleSetStorage(id);
  }
  
  @Override
  public Set<RuleSetStorage> readAll() {
    // Unlike the searches, readAll returns the set built by newSet rather than by
    // newUnmodifiableSet.
    Set<RuleSetStorage> result = newSet(adapter.readAll());
    return result;
  }
  
  @Override
  public RuleSetStorage readBy(String name) {
    // Name lookups are served by the cache as well, not by the adapter.
    return storedRuleSetCache.getRuleSetStorage(name);
  }

  @Override
  public Set<RuleSetStorage> searchByNonNullRuleSetVersion() {
    return newUnmodifiableSet(adapter.searchByNonNullRuleSetVersion());
  }

  @Override
  public Set<RuleSetStorage> searchByNullDefinition() {
    return newUnmodifiableSet(adapter.searchByNullDefinition());
  }
  
}
