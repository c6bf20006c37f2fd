package norvora.creole.storage.database;

import com.google.inject.ImplementedBy;

import norvora.creole.impl.CREOLE_RULESET_ACTION_TYPEEntry;
import norvora.util.exception.InformationalException;
import norvora.util.persistence.Insertable;
import norvora.util.persistence.OptimisticLockModifiable;
import norvora.util.persistence.OptimisticLockRemovable;
import norvora.util.persistence.StandardEntity;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.Blob;
import norvora.util.type.DateTime;

/** Data object to hold details of an action performed on a rule set. */
@AccessLevel(AccessLevelType.EXTERNAL)
@ImplementedBy(RuleSetEditActionImpl.class)
public interface RuleSetEditAction
    extends StandardEntity, Insertable, OptimisticLockModifiable,
    OptimisticLockRemovable {

  /**
   * Returns the time at which this action was performed.
   *
   * @return Action time.
   */
  public DateTime getActionDateTime();

  /**
   * Returns the type of action performed on the rule set.
   *
   * @return The action type.
   */
  public CREOLE_RULESET_ACTION_TYPEEntry getActionType();

  /**
   * Returns a rule set definition stored as a blob.
   *
   * @return The definition.
   */
  public Blob getRuleSetDefinition();

  /**
   * Returns the snapshot associated with this action, if any.
   *
   * @return The snapshot.
   */
  public RuleSetSnapshotStorage getRuleSetSnapshot();

  /**
   * The user name of the user who performed the action.
   *
   * @return The user.
   */
  public String getUserName();

  /**
   * Returns the identifier for the description.
   *
   * @return Description ID.
   */
  public long getDescription();

  /**
   * Returns true if the action has been marked for publishing on publish of the
   * rule set.
   *
   * @return True if is waiting publish, false if not.
   */
  public boolean isPendingPublication();

  /**
   * Sets the <tt>pendingPublicationInd</tt> to true so the snapshot can be
   * used to create an official version.
   * This operation fails if the <tt>pendingPublicationInd</tt> is already true.
   * It isn't valid to publish a rule set definition more than once.
   *
   * @throws InformationalException Information exception.
   *
   * @see #isPendingPublication
   */
  public void prepareToPublish() throws InformationalException;

  /**
   * Removes the entity from the database.
   *
   * @param versionNo The entity's version number.
   *
   * @throws InformationalException Information exception.
   *
   * @see #prepareToPublish
   */
  public void publish(final Integer versionNo) throws InformationalException;

  /**
   * Sets the edit action's action type.
   *
   * @param actionType The new value.
   */
  public void setActionType(final CREOLE_RULESET_ACTION_TYPEEntry actionType);

  /**
   * Sets the edit action's rule set definition.
   *
   * @param ruleSetDefinition The new value.
   */
  public void setRuleSetDefinition(final Blob ruleSetDefinition);

  /**
   * Sets the edit action's rule set snapshot associated with this action.
   *
   * @param ruleSetSnapshot The new value.
   */
  public void setRuleSetSnapshot(
    final RuleSetSnapshotStorage ruleSetSnapshot);

  /**
   * Sets the edit action's description identifier.
   *
   * @param descriptionID The description identifier.
   */
  public void setDescription(final long descriptionID);

}
