package norvora.creole.storage.database;

import norvora.creole.impl.CREOLE_RULESET_ACTION_TYPEEntry;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.Blob;
import norvora.util.type.DateTime;

/** Data object to hold details of an action performed on a rule set. */
@AccessLevel(AccessLevelType.EXTERNAL)
public final class RuleSetEditActionDetails {

  /** Datetime of the action. */
  private DateTime actionDateTime;
  /** Type of edit action. */
  private CREOLE_RULESET_ACTION_TYPEEntry actionType;

  /** Creole rule set definition. */
  private Blob ruleSetDefinition;

  /** Identifier. */
  private long ruleSetEditActionID;

  /** The name of the rule set. */
  private String ruleSetName;

  /** The description message identifier. */
  private long descriptionID;

  /**
   * The identifier of the snapshot to which this edit action relates. This
   * will be 0 if no snapshot exists.
   */
  private long ruleSetSnapshotID;

  /** The user who performed the action. */
  private String userName;

  /** The version number of this storage. */
  private int versionNo;

  // Constructors
  // ____________________________________________________________________________

  /**
   * Creates a new instance.
   *
   * @param ruleSetEditAction The rule set edit action on which this object is
   *          based.
   */
  public RuleSetEditActionDetails(final RuleSetEditAction ruleSetEditAction) {

    // The ID is cast to Long and unboxed, so a null ID throws NullPointerException.
    ruleSetEditActionID = (Long) ruleSetEditAction.getID();

    final RuleSetSnapshotStorage snapshotStorage = ruleSetEditAction
      .getRuleSetSnapshot();

    // With no snapshot, ruleSetSnapshotID stays at its default 0, the value that means no snapshot
    // is attached.
    if (snapshotStorage != null) {
      ruleSetSnapshotID = (Long) snapshotStorage
        .getID();
    }

    userName = ruleSetEditAction.getUserName();
    descriptionID = ruleSetEditAction.getDescription();
    actionType = ruleSetEditAction.getActionType();
    actionDateTime = ruleSetEditAction.getActionDateTime();
    ruleSetDefinition = ruleSetEditAction.getRuleSetDefinition();
    versionNo = ruleSetEditAction.getVersionNo();
    // The name is parsed from the definition bytes, because the edit action gives no direct link
    // to the rule set record.
    ruleSetName = RuleSetWriteDetails.getRuleSetName(ruleSetDefinition.copyBytes());
  }

  /**
   * Creates a new instance.
   * <p>
   * Used when a snapshot is created without an edit.
   *
   * @param ruleSetSnapshotStorage The snapshot on which this object is based.
   */
  public RuleSetEditActionDetails(
    final RuleSetSnapshotStorage ruleSetSnapshotStorage) {

    // No edit action exists here, so the edit action ID, version number, user and action time keep
    // their defaults (0 or null).
    actionType = CREOLE_RULESET_ACTION_TYPEEntry.EDIT;
    ruleSetSnapshotID = (Long) ruleSetSnapshotStorage
      .getID();
    ruleSetDefinition = ruleSetSnapshotStorage.getRuleSetDefinition();

    final RuleSetStorage ruleSetStorage = ruleSetSnapshotStorage
    .getRuleSetStorage();

    // Without an owning rule set, the name comes from the definition bytes and the description
    // from the snapshot. Otherwise both come from the rule set record.
    if (ruleSetStorage == null) {
      ruleSetName = RuleSetWriteDetails.getRuleSetName(ruleSetDefinition.copyBytes());
      descriptionID = ruleSetSnapshotStorage.getDescriptionID();
    } else {
      ruleSetName = ruleSetStorage.name();
      descriptionID = ruleSetStorage.getDtls().descriptionID;
    }
  }

  /**
   * Creates a new instance.
   *
   * @param ruleSetName Name of the rule set.
   */
  public RuleSetEditActionDetails(final String ruleSetName) {

    // Used when creating a rule set. The IDs, user, time and version number stay at their defaults
    // of 0 or null.
    this.ruleSetName = ruleSetName;

    actionType = CREOLE_RULESET_ACTION_TYPEEntry.CREATE;

    // Escaping stops a name containing quotes or angle brackets from ending the attribute early;
    // for example a'b becomes a&apos;b. A null name is concatenated as the text "null".
    final String ruleSetString = "<RuleSet name='"
      + escapeXmlAttribute(ruleSetName) + "'/>";

    // The bytes use the platform default charset.
    ruleSetDefinition = new Blob(ruleSetString.getBytes());
  }

  /**
   * Escapes a value for use inside a single-quoted XML attribute.
   *
   * @param value The value to escape; may be null.
   *
   * @return The escaped value, or null if the value is null.
   */
  private static String escapeXmlAttribute(final String value) {

    if (value == null) {
      return null;
    }
    // The ampersand must be replaced first. Otherwise the entities added by the later replacements
    // would be escaped again, turning "<" into "&amp;lt;".
    return value.replace("&", "&amp;").replace("<", "&lt;")
      .replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
  }

  // Public methods
  // ____________________________________________________________________________

  /**
   * Returns the time at which this action was performed.
   *
   * @return Action time.
   */
  public DateTime getActionDateTime() {

    return actionDateTime;
  }

  /**
   * Returns the type of action performed on the rule set.
   *
   * @return The action type.
   */
  public CREOLE_RULESET_ACTION_TYPEEntry getActionType() {

    return actionType;
  }

  /**
   * Returns a rule set definition stored as a blob.
   *
   * @return The definition.
   */
  public Blob getRuleSetDefinition() {

    return ruleSetDefinition;
  }

  /**
   * Returns the identifier.
   *
   * @return Identifier.
   */
  public long getRuleSetEditActionID() {

    return ruleSetEditActionID;
  }

  /**
   * Returns the name of the rule set.
   *
   * @return The name.
   */
  public String getRuleSetName() {

    return ruleSetName;
  }

  /**
   * Returns the ID of the snapshot associated with this action, if any.
   *
   * @return The ID, or 0 if no snapshot is attached.
   */
  public long getRuleSetSnapshotID() {

    return ruleSetSnapshotID;
  }

  /**
   * Returns the description identifier.
   *
   * @return The description identifier.
   */
  public long getRuleSetDescriptionID() {

    return descriptionID;
  }

  /**
   * Returns the user who performed the action.
   *
   * @return The user.
   */
  public String getUserName() {

    return userName;
  }

  /**
   * Returns the version number.
   *
   * @return The version number.
   */
  public int getVersionNo() {

    return versionNo;
  }

  /**
   * Sets the date time when this action was performed.
   *
   * @param actionDateTime The new value.
   */
  public void setActionDateTime(final DateTime actionDateTime) {

    this.actionDateTime = actionDateTime;
  }

  /**
   * Sets the type of action performed on the rule set.
   *
   * @param actionType The new value.
   */
  public void setActionType(final CREOLE_RULESET_ACTION_TYPEEntry actionType) {

    this.actionType = actionType;
  }

  /**
   * Sets the rule set definition.
   *
   * @param ruleSetDefinition The new value.
   */

  public void setRuleSetDefinition(final Blob ruleSetDefinition) {

    this.ruleSetDefinition = ruleSetDefinition;
  }

  /**
   * Sets the identifier.
   *
   * @param ruleSetEditActionID The new value.
   */
  public void setRuleSetEditActionID(final long ruleSetEditActionID) {

    this.ruleSetEditActionID = ruleSetEditActionID;
  }

  /**
   * Sets the name of the rule set. Used typically when creating a new rule set.
   *
   * @param ruleSetName The new value.
   */
  public void setRuleSetName(final String ruleSetName) {

    this.ruleSetName = ruleSetName;
  }

  /**
   * Sets the description identifier.
   *
   * @param descriptionID The new value.
   */
  public void setRuleSetDescriptionID(final long descriptionID) {

    this.descriptionID = descriptionID;
  }

  /**
   * Sets the ID of the snapshot associated with this action.
   *
   * @param ruleSetSnapshotID The new value.
   */
  public void setRuleSetSnapshotID(
    final long ruleSetSnapshotID) {

    this.ruleSetSnapshotID = ruleSetSnapshotID;
  }

  /**
   * Sets the user who performed the action.
   *
   * @param userName The new value.
   */
  public void setUserName(final String userName) {

    this.userName = userName;
  }

  /**
   * Sets the version number.
   *
   * @param versionNo The new value.
   */
  public void setVersionNo(final int versionNo) {

    this.versionNo = versionNo;
  }

}
