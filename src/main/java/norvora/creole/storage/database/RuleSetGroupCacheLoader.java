package norvora.creole.storage.database;

import norvora.creole.database.fact.CREOLERuleSetGroupFactory;
import norvora.creole.database.intf.CREOLERuleSetGroup;
import norvora.creole.database.struct.CREOLERuleSetGroupDtlsList;
import norvora.creole.database.struct.CREOLERuleSetGroupHash;
import norvora.util.cache.CacheLoaderAdapter;
import norvora.util.exception.RecordNotFoundException;

import java.util.List;

/**
 * Cache loader for RuleSetGroups database rows.
 *
 */
public class RuleSetGroupCacheLoader 
  extends CacheLoaderAdapter<Integer, List<RuleSetGroup>> {

  /**
   * Loads List of RuleSetGroup objects from database based on a 
   * group hashcode.
   */
  @Override
  public List<RuleSetGroup> load(Integer key)
           throws Exception {

    // get a factory instance
   CREOLERuleSetGroup ruleSetGroupObj =  
        CREOLERuleSetGroupFactory.newInstance();
    
    // The key is the value from RuleSetGroupHelper.hashCode. Different groups can share it, so the
    // list may hold more than one group.
    CREOLERuleSetGroupHash groupHashKey = new CREOLERuleSetGroupHash();
    
    // Unboxing here throws NullPointerException if the cache is ever asked for a null key.
    groupHashKey.groupHash = key;

    try {
      // attempt to find any matching groups based on the provided hashcode
      CREOLERuleSetGroupDtlsList dtlsList = ruleSetGroupObj.searchByHash(
          groupHashKey);
      
      // convert the rows returned from the CREOLERuleSetGroup database table
      // to a list of groups in memory
      return RuleSetGroup.fromDatabaseRows(dtlsList);
          
    } catch (RecordNotFoundException rnfe) {
      // group does not exist in database
      // a null indicates that the group has not been found
    }

    // Reached only when searchByHash throws RecordNotFoundException. getCachedGroup reads null as
    // "no group with this hash".
    return null;
    
  }
}
