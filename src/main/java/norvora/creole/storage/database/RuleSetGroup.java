package norvora.creole.storage.database;

import norvora.creole.database.struct.CREOLERuleSetGroupDtls;
import norvora.creole.database.struct.CREOLERuleSetGroupDtlsList;
import norvora.dependency.impl.Precedent;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * 
 * A model of a rule set group
 *
 */
public class RuleSetGroup {
  
  private long groupID;
  private Set<Precedent> ruleSets;

  public RuleSetGroup(long groupID, Set<Precedent> ruleSets) {
    this.groupID = groupID;
    this.ruleSets = ruleSets;
  }

  /**
   * @return the groupID
   */
  public long getGroupID() {
    return groupID;
  }

  /**
   * @return the ruleSets
   */
  public Set<Precedent> getRuleSets() {
    return ruleSets;
  }

  /**
   * Converts the rows returned from the CREOLERuleSetGroup database table
   * to a List of RuleSetGroups.
   * 
   * The list is not sorted
   * 
   * @param rows
   * 
   * @return List of RuleSetGroups
   */
  public static List<RuleSetGroup> fromDatabaseRows(
      CREOLERuleSetGroupDtlsList rows) {
    
    List<RuleSetGroup> groups = new ArrayList<RuleSetGroup>();

    // Rows that share a groupID are merged into one group, so groups appear in the order their
    // first row is seen. An empty dtls array gives an empty list.
    for (CREOLERuleSetGroupDtls groupRow: rows.dtls) {

      // get the group for this row entry
      RuleSetGroup group = getGroup(groupRow.groupID, groups);

      if (group == null) {
        // no group, create one and add to list
        group = new RuleSetGroup(groupRow.groupID, new TreeSet<Precedent>());
        groups.add(group);
      }
      
      // add the ruleset name (as a precedent) into the group
      group.getRuleSets().add(
          RuleSetDefinitionsPrecedentHandler.fromRuleSetName(
              groupRow.ruleSetName));
    }
    
    return groups;
  }

  /**
   * Returns the group with the specified group id from the
   * list.
   * 
   * @return The RuleSetGroup with the specified groupID or 
   * null if not found
   */
  private static RuleSetGroup getGroup(
      long groupID, 
      List<RuleSetGroup> groups) {
  
    // Linear scan, so building the list costs one pass per row over the groups found so far.
    for (RuleSetGroup ruleSetGroup : groups) {
      if (ruleSetGroup.groupID == groupID) {
        return ruleSetGroup;
      }
    }
  
    return null;
  }  
}
