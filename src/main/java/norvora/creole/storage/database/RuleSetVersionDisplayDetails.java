package norvora.creole.storage.database;

import norvora.creole.database.fact.CREOLERuleSetSnapshotFactory;
import norvora.creole.database.struct.CREOLERuleSetSnapshotKey;
import norvora.creole.impl.CREOLE_RULESET_ACTION_TYPEEntry;
import norvora.util.exception.AppRuntimeException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.Blob;
import norvora.util.type.DateTime;

/**
 * Class to represent the details for a particular rule set version. The
 * details come from the rule set snapshot.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class RuleSetVersionDisplayDetails {

  // /////////////////////////////////////////////////////////////////////////
  // Fields
  // /////////////////////////////////////////////////////////////////////////
  private CREOLE_RULESET_ACTION_TYPEEntry actionType;

  private long creoleRuleSetID;

  private long creoleRuleSetSnapshotID;

  private DateTime dateTime;

  private int ruleSetVersion;

  private String username;

  // /////////////////////////////////////////////////////////////////////////
  // Constructors
  // /////////////////////////////////////////////////////////////////////////
  /**
   * Constructor
   */
  public RuleSetVersionDisplayDetails(
    final RuleSetSnapshotStorage ruleSetSnapshotStorage) {
    // Every value is captured once, here. Later changes to the snapshot are not reflected in this
    // object.
    creoleRuleSetSnapshotID = (Long) ruleSetSnapshotStorage.getID();
    // Uses the ID of the linked storage when there is one. Otherwise it falls back to the ID held
    // on the snapshot itself.
    if (ruleSetSnapshotStorage.getRuleSetStorage() == null) {
      // No rule set storage available, use the ID held on the snapshot
      creoleRuleSetID = ruleSetSnapshotStorage.getCreoleRuleSetID();
    } else {
      creoleRuleSetID = (Long) ruleSetSnapshotStorage.getRuleSetStorage()
        .getID();
    }
    ruleSetVersion = ruleSetSnapshotStorage.getRuleSetVersion();
    username = ruleSetSnapshotStorage.getUserName();
    dateTime = ruleSetSnapshotStorage.getSnapshotDateTime();
    actionType = ruleSetSnapshotStorage.getActionType();
  }

  // /////////////////////////////////////////////////////////////////////////
  // Methods
  // /////////////////////////////////////////////////////////////////////////
  public CREOLE_RULESET_ACTION_TYPEEntry getActionType() {
    return actionType;
  }

  /**
   * Gets the date and time this particular version of the rule set was created
   * 
   * @return A date time
   */
  public DateTime getDateTime() {
    return dateTime;
  }

  /**
   * Gets the rule set definition for this particular version of the rule set.
   * 
   * @return A blob corresponding to the rule set XML
   */
  public Blob getRuleSetDefinition() {
    // The definition is not held in this object. It is read from the database by snapshot ID on
    // every call.
    try {
      final CREOLERuleSetSnapshotKey key = new CREOLERuleSetSnapshotKey();
      key.creoleRuleSetSnapshotID = creoleRuleSetSnapshotID;
      return CREOLERuleSetSnapshotFactory
        .newInstance()
          .readRuleSetDefinition(key).ruleSetDefinition;
    } catch (final Exception e) {
      // Any failure during the read is passed on to the caller.
      throw new AppRuntimeException(e);
    }
  }

  /**
   * Gets the rule set's ID
   * 
   * @return The rule set's ID
   */
  public long getRuleSetID() {
    return creoleRuleSetID;
  }

  /**
   * Gets the version number of this particular version of the rule set
   * 
   * @return The version number of the rule set
   */
  public int getRuleSetVersion() {
    return ruleSetVersion;
  }

  /**
   * Gets the ID of the snapshot object storing the details of the particular
   * version of the rule set definition
   * 
   * @return A snapshot ID
   */
  public long getSnapshotID() {
    return creoleRuleSetSnapshotID;
  }

  /**
   * The user name of the user which last modified this particular version of
   * the rule set
   * 
   * @return A user name
   */
  public String getUserName() {
    return username;
  }
}
