package norvora.creole.storage.database;

import com.google.inject.Inject;

import norvora.creole.database.struct.CREOLERuleSetEditActionDtls;
import norvora.creole.impl.CREOLE_RULESET_ACTION_TYPEEntry;
import norvora.creole.message.impl.RULESETEDITINGMANAGERExceptionCreator;
import norvora.util.exception.InformationalException;
import norvora.util.persistence.ValidationHelper;
import norvora.util.persistence.helper.SingleTableEntityImpl;
import norvora.util.transaction.TransactionInfo;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.Blob;
import norvora.util.type.DateTime;

/** Data object to hold details of an action performed on a rule set. */
@AccessLevel(AccessLevelType.RESTRICTED)
final class RuleSetEditActionImpl
    extends SingleTableEntityImpl<CREOLERuleSetEditActionDtls>
    implements RuleSetEditAction {

  /** DAO to read RuleSetSnapshotStorage. */
  @Inject
  RuleSetSnapshotStorageDAO ruleSetSnapshotStorageDAO;

  /** Constructor. */
  @Inject
  private RuleSetEditActionImpl() {

  }

  public void crossEntityValidation() {

    // No validation implemented.

  }

  public void crossFieldValidation() {

    // No validation implemented.

  }

  @Override
  public DateTime getActionDateTime() {

    return getDtls().actionDateTime;
  }

  @Override
  public CREOLE_RULESET_ACTION_TYPEEntry getActionType() {

    return CREOLE_RULESET_ACTION_TYPEEntry.get(getDtls().actionType);
  }

  @Override
  public Blob getRuleSetDefinition() {

    return getDtls().ruleSetDefinition;
  }

  @Override
  public RuleSetSnapshotStorage getRuleSetSnapshot() {

    // Check for 0, as this is used as the value when no snapshot is attached.
    if (getDtls().creoleRuleSetSnapshotID == 0) {

      return null;
    }

    return ruleSetSnapshotStorageDAO
        .get(getDtls().creoleRuleSetSnapshotID);
  }

  @Override
  public String getUserName() {

    return getDtls().userName;
  }

  @Override
  public long getDescription() {

    return getDtls().descriptionID;
  }

  /**
   * The action time and user are always overwritten on insert, so any values the caller set
   * beforehand are replaced.
   */
  @Override
  public void insert() throws InformationalException {

    // Set which user performed the action, and when.
    getDtls().actionDateTime = DateTime.getCurrentDateTime();
    getDtls().userName = TransactionInfo.getProgramUser();

    super.insert();
  }

  @Override
  public boolean isPendingPublication() {

    return (getDtls().pendingPublicationInd);
  }

  public void mandatoryFieldValidation() {

    // No validation implemented.

  }

  /**
   * The time and user are refreshed on every modify, so they record the latest change rather than
   * the creation.
   */
  @Override
  public void modify(Integer versionNo) throws InformationalException {

    // Check we can change this edit record - it may be being published.
    if (isPendingPublication()) {

      ValidationHelper
      .addValidationError(RULESETEDITINGMANAGERExceptionCreator //
              .ERR_FV_CANNOT_EDIT());
    }

    // Set who is modifying the record and when.
    getDtls().actionDateTime = DateTime.getCurrentDateTime();
    getDtls().userName = TransactionInfo.getProgramUser();

    super.modify(versionNo);
  }

  /**
   * After the flag is set, modify and remove in this class report an error for this record,
   * leaving publish as the path that deletes it. The update uses the entity's own current version
   * number.
   */
  @Override
  public void prepareToPublish() throws InformationalException {

    // If it's already been set, it's an internal error.
    if (isPendingPublication()) {

      ValidationHelper
      .addValidationError(RULESETEDITINGMANAGERExceptionCreator //
              .ERR_FV_ALREADY_QUEUED_FOR_PUBLICATION());
    }

    // Set publication - no other fields should change.
    setPendingPublication(true);

    // Must update based on version number.
    super.modify(getVersionNo());
  }

  /**
   * Calls super.remove directly to skip this class's pending-publication check, which would
   * otherwise report an error for every record prepared for publishing.
   */
  @Override
  public void publish(final Integer versionNo) throws InformationalException {

    // Finally, not needed, so remove from the database.
    super.remove(versionNo);
  }

  @Override
  public void remove(final Integer versionNo)
      throws InformationalException {

    // Check we can discard this edit record.
    if (isPendingPublication()) {

      ValidationHelper
      .addValidationError(RULESETEDITINGMANAGERExceptionCreator //
              .ERR_FV_CANNOT_DISCARD());
    }

    super.remove(versionNo);
  }

  @Override
  public void setActionType(final CREOLE_RULESET_ACTION_TYPEEntry actionType) {

    getDtls().actionType = actionType.getCode();
  }

  /**
   * New records start as not pending, so they can be modified and removed until prepareToPublish
   * is called.
   */
  public void setNewInstanceDefaults() {

    setPendingPublication(false);
  }

  /**
   * Sets the <tt>pendingPublicationInd</tt> flag.
   *
   * @param value The new value.
   */
  void setPendingPublication(final boolean value) {

    getDtls().pendingPublicationInd = value;
  }

  @Override
  public void setRuleSetDefinition(final Blob ruleSetDefinition) {

    getDtls().ruleSetDefinition = ruleSetDefinition;
  }

  /**
   * Sets the description identifier.
   *
   * @param descriptionID The description identifier.
   */
  @Override
  public void setDescription(final long descriptionID) {

    this.getDtls().descriptionID = descriptionID;
  }

  /**
   * Only the snapshot ID is stored, and a null snapshot throws NullPointerException. A stored ID
   * of 0 is read back by getRuleSetSnapshot as no snapshot.
   */
  @Override
  public void setRuleSetSnapshot(final RuleSetSnapshotStorage ruleSetSnapshot) {

    getDtls().creoleRuleSetSnapshotID = (Long) ruleSetSnapshot.getID();
  }

}
