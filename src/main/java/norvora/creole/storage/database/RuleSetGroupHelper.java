package norvora.creole.storage.database;

import norvora.creole.database.fact.CREOLERuleSetGroupFactory;
import norvora.creole.database.intf.CREOLERuleSetGroup;
import norvora.creole.database.struct.CREOLERuleSetGroupDtls;
import norvora.dependency.impl.Precedent;
import norvora.util.cache.Cache;
import norvora.util.cache.CacheInvalidationMessage;
import norvora.util.cache.CacheManager;
import norvora.util.cache.CacheManagerEjb;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.UniqueID;

import java.util.List;
import java.util.Set;

/**
 * 
 * Creates and stores RuleSetGroups
 *
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public class RuleSetGroupHelper {

  /**
   * The norvora.dependency.disable.ruleset.grouping property to set if
   * rule set grouping is to be disabled.
   */
  public static final String kDependencyDisableRulesetGrouping = 
      "norvora.dependency.disable.ruleset.grouping";
  
  /**
   * The same name is used to look up the cache and in invalidation messages, so the two must stay
   * equal.
   */
  private static final String gkRuleSeGroupCache = "RuleSetGroupCache";

  /**
   * Cache to store RuleSet group information.
   */
  private static Cache<Integer, List<RuleSetGroup>> ruleSetGroupCache =   
      CacheManager
        .getDefaultCacheGroup()
        .getCache(gkRuleSeGroupCache);

  static {
    // Registered once at class load. Any cache miss for a hash then goes to the database through
    // the loader.
    ruleSetGroupCache.registerCacheLoader(new RuleSetGroupCacheLoader());  
  }
  
  /**
   * Checks to see if the specified list of rule sets corresponds to 
   * a group that exists in the cache.
   * 
   * @param ruleSetPrecedents
   * 
   * @return RuleSetGroup if the list of rulesets is in the cache, null if not.
   * 
   */
  public static RuleSetGroup getCachedGroup(Set<Precedent> ruleSetPrecedents) {
    
    // attempt to find any matching groups based on the provided hashcode
   List<RuleSetGroup> cachedGroups = ruleSetGroupCache.get(
       RuleSetGroupHelper.hashCode(ruleSetPrecedents));
   
   // no groups found in cache
   if (cachedGroups == null) {
     // The loader returned null, so no rows carry this hash.
     return null;
   }
   
   // one or more groups found
   // need to find the one that has exactly the same rulesets, even when only one group is found
   for (RuleSetGroup ruleSetGroup : cachedGroups ) {
     // Set.equals compares members only, so a HashSet argument can equal the TreeSet built from
     // database rows.
     if (ruleSetGroup.getRuleSets().equals(ruleSetPrecedents)) {
       return ruleSetGroup;
     }
   }

   // no groups found - even though 1 or more groups matched
   // the hash of the key name
   return null;
    
  }

  /**
   * Creates a new rule set group by inserting a unique group id and the hash 
   * code of the rulesets directly referenced by the group.
   * 
   * A entry is created for each ruleset.
   * 
   * @param ruleSetPrecedents
   * 
   * @return the id of the newly created rule set group 
   * 
   * @throws AppException
   * @throws InformationalException
   */
  public static Long insertNewRuleSetGroup(Set<Precedent> ruleSetPrecedents)
      throws AppException, InformationalException {
    
    // get a factory instance
    CREOLERuleSetGroup ruleSetGroupObj =  
        CREOLERuleSetGroupFactory.newInstance();
    
    // create a unique id for the group
    long groupID = 
        UniqueID.nextUniqueID("RULESETGRP");
    
    // create a key from the combined list of ruleset names
    // and store this
    int groupHash = RuleSetGroupHelper.hashCode(ruleSetPrecedents);

    // add an entry for each ruleset 
    for (Precedent ruleSetPrecedent : ruleSetPrecedents) {
      
      // create entry
      CREOLERuleSetGroupDtls groupDtls = new CREOLERuleSetGroupDtls();
      
      // Every row of one group shares groupID and groupHash and differs only in ruleSetName. An
      // empty set inserts no rows, but an ID is still taken and returned.
      groupDtls.groupID = groupID;
      groupDtls.ruleSetName = ruleSetPrecedent.precedentID();
      groupDtls.groupHash = groupHash;

      // now store group in database
      ruleSetGroupObj.insert(groupDtls);
    }

    // make sure the new group gets put in cache
    RuleSetGroupHelper.invalidate(groupHash);

    return groupID;
  }

  /**
   * Generates the hashcode for a set of RuleSet Precedents.
   *
   * @param ruleSetPrecedents
   * 
   * @return a hashcode for the id of the set of precedents
   */
  public static int hashCode(Set<Precedent> ruleSetPrecedents) {

    // having a hashcode is not enough to include
    // to cater for collisions, also include a string of all
    // the set members
    return ruleSetPrecedents.hashCode() + getSetMembers(
        ruleSetPrecedents).hashCode();
  }

  /**
   * Combines the ruleset names found in the provided list of precedents into
   * a String.
   * 
   * @param ruleSetPrecedents
   * 
   * @return the string of concatenated ruleset names.
   */
  private static String getSetMembers(Set<Precedent> ruleSetPrecedents) {
    
    // No separator is added, so {"AB", "C"} and {"A", "BC"} both give "ABC".
    final StringBuilder key = new StringBuilder();
    for (Precedent precedent : ruleSetPrecedents) {
      key.append(precedent.precedentID());
    }

    return key.toString();
  }

  /**
     * Broadcasts an invalidate signal to specific internal gkRuleSeGroupCache
     * cache entry.
     *
     * @param ruleSetGroupHash - the hash of the rule set group
     */
    public static void invalidate(Integer ruleSetGroupHash) {
 
      final CacheInvalidationMessage<Integer> cacheInvalidationMessage = 
         new CacheInvalidationMessage(gkRuleSeGroupCache, ruleSetGroupHash);
      
      CacheManagerEjb.postInvalidationMessage(cacheInvalidationMessage);
    }

    /**
     * Broadcasts an invalidate signal to entire gkRuleSeGroupCache cache.
     */
    public static void invalidate() {
      // A null hash asks for the whole cache to be invalidated rather than one entry.
      invalidate(null);
    }
  
}
