/*
 * Builds the write details for removing a stored rule set. It passes the live entity's name and
 * description ID to the parent constructor, together with a localised message.
 */
package norvora.creole.storage.database;

import norvora.creole.message.RULEITEMRULESET;
import norvora.util.exception.LocalisableString;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Write details describing the removal of a stored rule set.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public final class RuleSetRemoveDetails extends RuleSetWriteDetails {
  public RuleSetRemoveDetails(RuleSetStorage liveRuleSetStorage) {
    // The second argument is null, and the message is formatted with the rule set name as its only
    // argument.
    super(
      liveRuleSetStorage.name(),
      null,
      new LocalisableString(RULEITEMRULESET.RULE_SET_NAME_ALREADY_STORED)
          .arg(liveRuleSetStorage.name()).getMessage(),
      liveRuleSetStorage.getDtls().descriptionID
      );
  }
}
