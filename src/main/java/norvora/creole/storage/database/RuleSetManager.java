package norvora.creole.storage.database;

import com.google.inject.ImplementedBy;

import norvora.creole.execution.session.Session;
import norvora.creole.ruleitem.RuleSet;
import norvora.util.exception.InformationalException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.Blob;

import java.util.Map;
import java.util.Set;

/**
 * Provides access to the underlying Rule Set storage for Creole.
 * <p>
 * 
 * NB: This is internal to Creole, but is declared public so that objects like
 * RuleSetStorage accessible.
 * 
 */

@ImplementedBy(RuleSetManagerImpl.class)

public interface RuleSetManager {

  /**
   * Reads all of the RuleSets from persistent storage.
   * <p>
   * There is no guaranteed order in the returned collection.
   * 
   * @return A collection of {@link RuleSet} objects.
   */
  public Set<RuleSet> readAll();


  /**
   * Reads a RuleSet from persistent storage and returns an object model
   * of it.
   *
   * @param requestedRuleSetName The RuleSet name whose details are required
   * @return A {@link RuleSet} model or null
   */
  public RuleSet readRuleSet(String requestedRuleSetName);

  /**
   * Reads the Blob (the .ruleset.xml) file content for a requested RuleSet.
   * <p>
   * Note:
   * <p>
   * We are returning a Blob as similar to a RuleSetVersion, as the
   * Blob is a Lazy Loaded reference to the ruleset definition.  It avoids
   * us having to expose raw bytes / InStream in API / DAO.
   *
   * @param ruleSetName The name of the ruleset whose Blob content
   *  is required.
   * @return A Blob of the ruleset binary model, or null if the ruleset
   *  name is not found
   *
   */
  public Blob readRuleSetXml(String ruleSetName);

  /**
   * Removes the persisted versions of the named RuleSets.
   * 
   * @param ruleSetNames The names of the RuleSets to be removed.
   * @throws InformationalException 
   */
  public void remove(String... ruleSetNames) throws InformationalException;

  /**
   * Stores RuleSets without removing, that is making an insert or update:
   * an entry in the database that contains the Blob of ruleset.
   * 
   * @param ruleSetDefinitionsToStore The XML bytes for the rule sets to be
   * updated or inserted.
   * @throws InformationalException 
   */
  public void store(Blob... ruleSetDefinitionsToStore)
      throws InformationalException;

  /**
   * Stores RuleSets, that is making an update or insert: an entry in the
   * database that contains the Blob of ruleset, and removes the named
   * RuleSets.
   * 
   * @param ruleSetDefinitionsToStore The XML bytes for the rule sets to be
   * updated or inserted.
   * @param ruleSetNamesToRemove The names of rule sets to be removed.
   * @throws InformationalException 
   */
  public void store(Blob[] ruleSetDefinitionsToStore,
      String[] ruleSetNamesToRemove)
          throws InformationalException;

  /**
   * Stores RuleSets, that is an update or insert: an entry in the database
   * that contains a BLOB of the ruleset, removes the named RuleSets and
   * restores the given RuleSets.
   * <p>
   * If the ruleset name is not present in the persistent storage,
   * then an insert occurs, otherwise the stored ruleset is modified.
   * 
   * @param ruleSetDefinitionsToStore The XML Blob for the rule sets
   * to be stored when submitted.
   * @param ruleSetNamesToRemove The names of rule sets to be removed.
   * @param ruleSetsToRestore The Map of Creole RuleSet IDs to ruleset to restore.
   * @throws InformationalException
   */
  public void store(Blob[] ruleSetDefinitionsToStore,
      String[] ruleSetNamesToRemove,
      Map<Long, Blob> ruleSetsToRestore)
          throws InformationalException;

  /**
   * Stores RuleSets, that is an update or insert: an entry in the database
   * that contains a BLOB of the ruleset, removes the named RuleSets and
   * restores the given RuleSets.
   * <p>
   * If the ruleset name is not present in the persistent storage,
   * then an insert occurs, otherwise the stored ruleset is modified.
   * The description of each edit action is carried over, and restored
   * rulesets take the description of their snapshot.
   * 
   * @param ruleSetDefinitionsToStore The RuleSet Edit Action updates /
   *  Model object
   * @param ruleSetNamesToRemove The names of rule sets to be removed.
   * @param ruleSetsToRestore The Map of Creole RuleSet IDs to ruleset to restore.
   * @throws InformationalException for any {@link InformationalException} found
   */
  public void store(RuleSetEditAction[] ruleSetDefinitionsToStore,
      String[] ruleSetNamesToRemove,
      Map<Long, Blob> ruleSetsToRestore)
          throws InformationalException;

  /**
   * Internal controller used during the store process.
   * 
   */
  @ImplementedBy(RuleSetManagerImpl.RuleSetMigrationControllerImpl.class)
  @AccessLevel(AccessLevelType.INTERNAL)
  public interface RuleSetMigrationController {

    /**
     * Creates a session for storing rule sets.
     * 
     * @return A non-null {@link Session}.
     */
    public Session getSession();

    /**
     * Do post store processing.
     * @throws InformationalException if any informational exception occurs
     */
    public void postStore() throws InformationalException;

    /**
     * Do pre store processing.
     * @throws InformationalException if there are any warnings to note
     */
    public void preStore() throws InformationalException;

  }

}
