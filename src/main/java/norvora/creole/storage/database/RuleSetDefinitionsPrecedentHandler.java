/*
 * Builds and describes dependency precedents that stand for a rule set's definitions.
 * fromRuleSetName wraps a name in a Precedent of the rule-set-definitions type, and getDescription
 * turns a precedent into a localised message. The handler keeps no state and is created by Guice
 * as a singleton through its private constructor.
 */
package norvora.creole.storage.database;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import norvora.creole.message.CREOLEDEPENDENCIES;
import norvora.dependency.codetable.impl.PRECEDENT_TYPEEntry;
import norvora.dependency.impl.Precedent;
import norvora.dependency.impl.PrecedentHandler;
import norvora.util.exception.LocalisableString;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Precedent handler for rule set definitions.
 */
@Singleton
@AccessLevel(AccessLevelType.RESTRICTED)
final class
RuleSetDefinitionsPrecedentHandler implements PrecedentHandler {

  // Constructors
  // ____________________________________________________________________________

  @Inject
  private RuleSetDefinitionsPrecedentHandler() {
  }

  // Interface methods
  // ____________________________________________________________________________

  @Override
  public LocalisableString getDescription(final Precedent precedent) {

    // The precedent ID is the only message argument.
    return new LocalisableString(
        CREOLEDEPENDENCIES.INF_RULE_SET_DEFINITIONS_DESCRIPTION)
            .arg(precedent.precedentID());
  }

  // Static methods
  // ____________________________________________________________________________

  /**
   * Creates a precedent given a rule set name.
   *
   * @param ruleSetName The rule set name.
   */
  static Precedent fromRuleSetName(final String ruleSetName) {

    // The rule set name is used as the precedent ID unchanged, with no check for a null or empty
    // name.
    final Precedent precedent = new Precedent(
        PRECEDENT_TYPEEntry.CREOLE_RULE_SET_DEFINITIONS, ruleSetName);

    return precedent;
  }
}
