package norvora.creole.storage.database;

import norvora.creole.execution.InternalRuleObject;
import norvora.creole.execution.RuleObject;
import norvora.creole.execution.typehandler.RuleObjectResolver;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Custom {@link RuleObjectResolver} that treats a {@link RuleObject} as
 * resolvable when its storage manager is a
 * {@link RuleObjectStorageDAO.RuleObjectStorage}.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public final class DatabaseRuleObjectResolver implements RuleObjectResolver {

  @Override
  public boolean isResolvable(final RuleObject ruleObject) {
    // The cast assumes every rule object passed in is an InternalRuleObject; any other
    // implementation fails with a ClassCastException.
    final InternalRuleObject internalRuleObject = (InternalRuleObject) ruleObject;
    // Objects held by any other storage manager, such as the in-memory converted one, count as not
    // resolvable.
    return internalRuleObject.getStorageManager() instanceof RuleObjectStorageDAO.RuleObjectStorage;
  }

}
