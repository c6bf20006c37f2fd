package norvora.creole.storage.database;

import com.google.inject.ImplementedBy;

import norvora.creole.database.struct.RuleSetDescriptionDetails;
import norvora.creole.database.struct.RuleSetDetails;
import norvora.creole.validation.ValidationProblemCollection;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.Collection;
import java.util.List;
import java.util.SortedSet;

/**
 * Manages the editing of Rule Sets, and the publication of new versions.
 *
 */
@AccessLevel(AccessLevelType.EXTERNAL)
@ImplementedBy(RuleSetEditingManagerImpl.class)
public interface RuleSetEditingManager  {

  /**
   * Create a RuleSetEditAction from the latest version of a Rule Set
   *
   * @param liveRuleSetID Live RuleSet of the Rule Set Version to edit
   * @return {@link RuleSetEditActionDetails}
   */
  public RuleSetEditActionDetails createInEditVersionFromRuleSet(
    long liveRuleSetID);

  /**
   * Create a RuleSetEditAction from a Rule Set version snapshot
   *
   * @param ruleSetSnapshotID Snapshot ID of the Rule Set Version to edit
   * @return RuleSetEditActionDetails
   */
  public RuleSetEditActionDetails createInEditVersionFromSnapshot(
    long ruleSetSnapshotID);

  /**
   * Create a new Rule Set if validations pass
   *
   * @param ruleSetDetails The RuleSet Definition
   *
   * @return A transaction entry
   *
   * @throws InformationalException on a validation error
   */
  public RuleSetEditAction createRuleSet(RuleSetDetails ruleSetDetails)
    throws InformationalException;

  /**
   * Modify an existing Rule Set's description (Title and description)
   *
   * @param ruleSetDescriptionDetails The *new* description details
   *        RuleSetDescription object ID (ruleSetDescriptionID) is the
   *        row key uniquely identifying the RuleSet Description
   *
   * @throws InformationalException on a validation error
   */
  public void modifyRuleSetDescription(RuleSetDescriptionDetails
    ruleSetDescriptionDetails) throws InformationalException;

  /**
   * Prepare to create a new, blank Rule Set
   *
   * @param name The name of the RuleSet to create
   * @return RuleSetEditAction suitable for defining the new RuleSet
   * @throws InformationalException on a validation error
   *
   * @deprecated Use {@link #createRuleSet(RuleSetDetails)} instead
   */
  @Deprecated
  public RuleSetEditAction createNewBlankRuleSet(String name)
    throws InformationalException;

  /**
   * Mark the RuleSet for deletion
   *
   * @param ruleSetID the RuleSet to delete
   * @return the edit action details for the deletion
   * @throws AppException
   * @throws InformationalException
   */
  public RuleSetEditActionDetails deleteRuleSet(long ruleSetID) throws
    AppException, InformationalException;


  /**
   * Cancel a edit action (RuleSetEditAction), validates the edit
   * action is "In edit"
   *
   * @param ruleSetEditActionDetails Edit Action to cancel
   *
   * @throws AppException if validation fails
   * @throws InformationalException if validation fails
   */
  public void discardRuleSetEditAction(
    RuleSetEditActionDetails ruleSetEditActionDetails) throws AppException,
      InformationalException;

  /**
   * List the rulesets that have been marked for deletion
   *
   * @return the set of ruleSetListDisplayDetails
   */
  public SortedSet<RuleSetListDisplayDetails>
    listAllDeletedRuleSetsForDisplay();

  /**
   * Display a list of all editable rule sets and their details
   * (used to list all rule sets that are 'In Progress' i.e. their
   * 'dateTimePublished' is NULL
   *
   * @return the set of pending rulesets as
   *         RuleSetEditActionDetails objects
   */
  public SortedSet<RuleSetEditActionDetails> listAllInEditVersions();

  /**
   * Returns all active editable rulesets for the given liveRuleSetID
   * @param ruleSetId the Live Ruleset Id
   *
   */
  public SortedSet<RuleSetEditActionDetails>
      listAllInEditVersionsForRuleSet(long ruleSetId);

  /**
   * List currently defined Live Rule Sets (not marked for deletion)
   *
   * @return Current Live Rule Sets (RuleSet)
   */
  public SortedSet<RuleSetDisplayDetails> listAllRuleSets();

  /**
   * Display a list of all live rule sets and their details i.e. their
   * 'dateTimePublished' is an actual date and the status of the version
   * is 'LIVE RULESET'
   *
   * @return the set of ruleset versions marked for display as
   *         RuleSetListDisplayDetails objects
   */
  public SortedSet<RuleSetListDisplayDetails>
    listAllRuleSetsForDisplay();


  /**
   * Display details of a rule sets publication history
   *
   * @param ruleSetID of the ruleset whose history is requested
   *
   * @return the set of rulesets as RuleSetVersionDisplayDetails objects
   */
  public SortedSet<RuleSetVersionDisplayDetails> listRulesetVersionHistory(
    long ruleSetID);


  /**
   * Prepare the set of {@link RuleSetEditAction} objects for publication,
   * forcing validation of the prepared rule set model and throwing an
   * exception if any errors are found
   *
   * @param ruleSetEditActions Set of {@link RuleSetEditAction} to publish
   * @throws AppException if validation fails
   * @throws InformationalException if validation fails
   */
  public void prepareToPublish(
    Collection<RuleSetEditAction> ruleSetEditActions)
    throws AppException, InformationalException;

  /**
   * Publish the set of {@link RuleSetEditAction} objects, creating new
   * version of rulesets and unpublishing any removed rulesets
   *
   * @param ruleSetEditActions Set of {@link RuleSetEditAction} to publish
   * @throws AppException if validation fails
   * @throws InformationalException if validation fails
   */
  public void publishChanges(
    Collection<RuleSetEditAction> ruleSetEditActions)
    throws AppException, InformationalException;

  /**
   * Get details of a Ruleset
   *
   * @param ruleSetID
   *          The ruleset to fetch
   * @return RuleSetDisplayDetails related to the Ruleset
   */
  public RuleSetDisplayDetails readRuleSet(long ruleSetID);

  /**
   * Read an EditAction of a rule set
   *
   * @param ruleSetEditActionID The edit action ID to read
   *
   * @return {@link RuleSetEditActionDetails}
   */
  public RuleSetEditActionDetails readRuleSetEditAction(
    long ruleSetEditActionID);

  /**
   * Get details of a Ruleset version
   *
   * @param ruleSetSnapshotID The ID of the version to read
   *
   * @return {@link RuleSetVersionDisplayDetails} preferring Snapshot ID over
   *         LiveRuleSet ID
   */
  public RuleSetVersionDisplayDetails readRuleSetVersion(long
    ruleSetSnapshotID);



  /**
   * Save a Rule Set Edit Action, validates the edit action
   * is "In Edit" prior to performing updates
   *
   * @param ruleSetEditActionDetails Edit Action to save
   *
   * @return Saved RuleSetEditActionDetails
   *
   * @throws AppException if validation fails
   * @throws InformationalException if validation fails
   */
  public RuleSetEditActionDetails saveRuleSetEditAction(
    RuleSetEditActionDetails ruleSetEditActionDetails) throws AppException,
      InformationalException;


  /**
   * Validates versions of logical Rule Sets not yet stored into a RuleSet
   * catalogue. Returns all of the validation problems.
   *
   * @param ruleSetValidateVersions A list of RuleSet name and version model
   * pairs that will be validated.
   *
   * @exception IllegalArgumentException if ruleSetValidateVersions is null or
   * empty
   *
   * @return A ValidationProblemCollection containing the problems found for the
   * list of RuleSet Versions specified.
   */
  public ValidationProblemCollection validateInEditRuleSets(
    List<RuleSetValidateVersion> ruleSetValidateVersions);


  /**
   * Internal for broadcasting publication events
   *
   */
  @AccessLevel(AccessLevelType.INTERNAL)
  public static interface PublicationEvents {
    /**
     * Perform pre-publish events - may result in an exception
     *
     * @param ruleSetEditActions Set of {@link RuleSetEditAction} to publish
     * @throws AppException if validation fails
     * @throws InformationalException
     */
    public void prepareToPublish(List<RuleSetEditAction>
      ruleSetEditActions) throws
      AppException, InformationalException;

  }
}
