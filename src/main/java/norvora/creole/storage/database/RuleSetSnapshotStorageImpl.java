/*
 * Snapshot entity backed by a single CREOLERuleSetSnapshotDtls record: getters read fields of that
 * record and setters write them. setRuleSetStorage copies the rule set's ID, version and
 * definition into the record. getRuleSetStorage looks the rule set up again by the stored ID
 * through the injected RuleSetStorageDAO. setNewInstanceDefaults stamps the snapshot time, and
 * mandatoryFieldValidation records an error when the definition equals the empty blob.
 */
package norvora.creole.storage.database;

import com.google.inject.Inject;

import norvora.creole.database.struct.CREOLERuleSetSnapshotDtls;
import norvora.creole.impl.CREOLE_RULESET_ACTION_TYPEEntry;
import norvora.creole.message.RULEITEMRULESET;
import norvora.util.exception.AppException;
import norvora.util.persistence.ValidationHelper;
import norvora.util.persistence.helper.SingleTableEntityImpl;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.Blob;
import norvora.util.type.DateTime;

@AccessLevel(AccessLevelType.RESTRICTED)
final class RuleSetSnapshotStorageImpl extends SingleTableEntityImpl<CREOLERuleSetSnapshotDtls> implements RuleSetSnapshotStorageCreator {
  
  /**
   * Guice sets this field, and the class uses it only to resolve the snapshot's rule set from its
   * stored ID.
   */
  @Inject
  RuleSetStorageDAO ruleSetStorageDAO;
  
  @Inject
  private RuleSetSnapshotStorageImpl() {
    // Constructor for use by guice only.
  }

  /**
   * No cross-entity or cross-field rules apply, so both validation hooks do nothing.
   */
  public void crossEntityValidation() {
  }

  public void crossFieldValidation() {
  }
  
  public CREOLE_RULESET_ACTION_TYPEEntry getActionType() {
    // Converts the stored code back to its action type entry.
    return CREOLE_RULESET_ACTION_TYPEEntry.get(getDtls().actionType);
  }
  
  public Long getCreoleRuleSetID() {
    return getDtls().creoleRuleSetID;
  }

  public Blob getRuleSetDefinition() {
    return getDtls().ruleSetDefinition;
  }
  
  public RuleSetStorage getRuleSetStorage() {
    // Returns the rule set entity as it is now, found by ID, rather than the values copied into
    // this snapshot.
    return ruleSetStorageDAO.get(getDtls().creoleRuleSetID);
  }
  
  public int getRuleSetVersion() {
    return getDtls().ruleSetVersion;
  }
  
  public DateTime getSnapshotDateTime() {
    return getDtls().snapshotDateTime;
  }
  
  public String getUserName() {
    return getDtls().userName;
  }
  
  public Long getDescriptionID() {
    return getDtls().descriptionID;
  }
  
  public void setDescriptionID(final Long descriptionID) {
    getDtls().descriptionID = descriptionID;
  }

  public void mandatoryFieldValidation() {
    // The error is added through ValidationHelper instead of being thrown from this method.
    if (getDtls().ruleSetDefinition.equals(Blob.kEmptyBlob)) {
      AppException ae = new AppException(RULEITEMRULESET.ERR_RULE_SET_DEFINITION_NOT_SPECIFIED);
      ValidationHelper.addValidationError(ae);
    }
  }
  
  @Override
  public void setActionType(CREOLE_RULESET_ACTION_TYPEEntry actionType) {
    getDtls().actionType = actionType.getCode();
  }

  public void setNewInstanceDefaults() {
    getDtls().snapshotDateTime =  DateTime.getCurrentDateTime();
  }

  @Override
  public void setRuleSetStorage(RuleSetStorage ruleSetStorage) {
    // Takes the rule set's ID, version and definition as they are at the moment of the call, so
    // the snapshot records that version.
    getDtls().creoleRuleSetID = (Long) ruleSetStorage.getID();
    getDtls().ruleSetVersion = ruleSetStorage.getRuleSetVersion();
    getDtls().ruleSetDefinition = ruleSetStorage.getRuleSetDefinition();
  }

  @Override
  public void setUserName(String userName) {
    getDtls().userName = userName;
  }

}
