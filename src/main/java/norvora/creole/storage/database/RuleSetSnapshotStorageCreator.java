/*
 * Adds setters to the rule set snapshot entity, so that package code can fill in a new snapshot
 * before it is inserted; Guice binds it to RuleSetSnapshotStorageImpl.
 */
package norvora.creole.storage.database;

import com.google.inject.ImplementedBy;

import norvora.creole.impl.CREOLE_RULESET_ACTION_TYPEEntry;
import norvora.util.persistence.Insertable;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

@AccessLevel(AccessLevelType.RESTRICTED)
@ImplementedBy(RuleSetSnapshotStorageImpl.class)
interface RuleSetSnapshotStorageCreator extends RuleSetSnapshotStorage, Insertable {
  public void setActionType(CREOLE_RULESET_ACTION_TYPEEntry code);
  /**
   * In the implementation this copies the rule set's ID, version and definition into the snapshot
   * record.
   */
  public void setRuleSetStorage(RuleSetStorage ruleSetStorage);
  public void setUserName(String userName);
  public void setDescriptionID(Long descriptionID);
}
