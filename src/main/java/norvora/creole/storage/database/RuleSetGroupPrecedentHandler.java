package norvora.creole.storage.database;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import norvora.creole.message.CREOLEDEPENDENCIES;
import norvora.dependency.impl.Precedent;
import norvora.dependency.impl.PrecedentHandler;
import norvora.util.exception.LocalisableString;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Precedent handler for groups of rule sets.
 */
@Singleton
@AccessLevel(AccessLevelType.RESTRICTED)
final class RuleSetGroupPrecedentHandler implements PrecedentHandler {

  /** Injector should use this constructor. */
  @Inject
  private RuleSetGroupPrecedentHandler() {
  }

  @Override
  public LocalisableString getDescription(final Precedent precedent) {
    // The precedent ID is the group ID, as built by CREOLEStoredPrecedentIdentifier.
    return new LocalisableString(
        CREOLEDEPENDENCIES.INF_RULE_SET_GROUP_DESCRIPTION)
            .arg(precedent.precedentID());
  }
}
