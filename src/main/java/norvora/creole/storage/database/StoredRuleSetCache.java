package norvora.creole.storage.database;

import com.google.inject.ImplementedBy;

import norvora.creole.ruleitem.RuleSet;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.Map;

/**
 * Stores or retrieves stored rule sets from a cache defined by the
 * {@link Session}.
 * 
 */
@AccessLevel(AccessLevelType.INTERNAL)
@ImplementedBy(StoredRuleSetCacheImpl.class)
public interface StoredRuleSetCache {

  /**
   * @deprecated Exposes the underlying cache.
   */
  @Deprecated
  Map<String, RuleSet> allStoredRuleSets();

  /**
   * Clears both the persistent and transactional caches and resets the
   * transactional cache fixing its transaction scope to the existing cache.
   */
  void clearCaches();

  /**
   * @deprecated Returns the {@link RuleSet} counterpart to the passed qualified name.
   */
  @Deprecated
  RuleSet getRuleSet(String qualifiedName);

  /**
   * Returns the {@link StoredRuleSetCacheImpl.RuleSetCache} associated with
   * the currently bound {@link Session}.
   * 
   */
  StoredRuleSetCacheImpl.RuleSetCache getRuleSetCache();

  /**
   * @deprecated Returns the {@link RuleSetStorage} associated with the passed ID.
   */
  @Deprecated
  RuleSetStorage getRuleSetStorage(Long id);

  /**
   * @deprecated Returns the {@link RuleSetStorage} associated with the passed qualified name.
   */
  @Deprecated
  RuleSetStorage getRuleSetStorage(String qualifiedName);

  /**
   * Switches to the transactional cache in this session and returns it.
   */
  StoredRuleSetCacheImpl.RuleSetCache switchToTransactionalCache();

}
