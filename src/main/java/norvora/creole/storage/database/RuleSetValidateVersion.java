package norvora.creole.storage.database;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.Blob;

/**
 * Represents a result of a rule set version lookup containing enough
 * information to extract the relevant version of rule set XML.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class RuleSetValidateVersion {

  /** The full rule set XML */
  public Blob ruleSetDefinition;

  /** The edit which last modified the rule set */
  public long ruleSetEditActionID;

  /** The ID of the snapshot of the rule set being looked up */
  public long ruleSetSnapShotID;

  /** The version number of the rule set being looked up */
  public int versionNo;

}
