package norvora.creole.storage.database;

import com.google.inject.ImplementedBy;

import norvora.creole.impl.CREOLE_RULESET_ACTION_TYPEEntry;
import norvora.util.persistence.StandardEntity;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.Blob;
import norvora.util.type.DateTime;

/**
 * An entity identifying a snapshot of a {@link RuleSetStorage}.
 * <p>
 */
@AccessLevel(AccessLevelType.EXTERNAL)
@ImplementedBy(RuleSetSnapshotStorageImpl.class)
public interface RuleSetSnapshotStorage extends StandardEntity {
  
  /**
   * Gets the snapshot's action type
   */
  public CREOLE_RULESET_ACTION_TYPEEntry getActionType();
  
  /**
   * Holds the ID of the rule set as it was when the snapshot was taken.
   */
  public Long getCreoleRuleSetID();
  
  /**
   * This is a copy of the rule set definition at snapshot time. Later edits to the rule set do not
   * change it.
   */
  public Blob getRuleSetDefinition();
  
  /**
   * The rule set is looked up by its stored ID on every call, so this returns the rule set's
   * current state.
   */
  public RuleSetStorage getRuleSetStorage();
  
  /**
   * Returns the rule set version
   * @return the version
   */
  public int getRuleSetVersion();
  
  /**
   * Gets the time at which the snapshot was taken
   */
  public DateTime getSnapshotDateTime();
  
  /**
   * Gets the user who took the snapshot
   */
  public String getUserName();
  
  /**
   * Description of the snapshot data
   * @return the description ID
   */
  public Long getDescriptionID();

}
