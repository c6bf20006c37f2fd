package norvora.creole.storage.database;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import norvora.creole.message.CREOLEDEPENDENCIES;
import norvora.creole.ruleitem.RuleClass;
import norvora.dependency.codetable.impl.PRECEDENT_TYPEEntry;
import norvora.dependency.impl.Precedent;
import norvora.dependency.impl.PrecedentHandler;
import norvora.util.exception.LocalisableString;

/**
 * Handler for dependencies of the type `Read all` that takes an entire rule
 * class as a parameter. Specified on the database storage class. See also
 * {@link ReadAllMatchPrecedentHandler}
 */
@Singleton
final class ReadAllPrecedentHandler implements PrecedentHandler {

  /** Injector should use this constructor. */
  @Inject
  private ReadAllPrecedentHandler() {
  }

  @Override
  public LocalisableString getDescription(Precedent precedent) {
    // The precedent ID is the rule class qualified name, as built by fromRuleClass.
    return new LocalisableString(CREOLEDEPENDENCIES.INF_READ_ALL_DESCRIPTION)
      .arg(precedent.precedentID());
  }
  
  /**
   * The ID is only the qualified name, so every read of all objects of one class shares one
   * precedent.
   */
  static Precedent fromRuleClass(RuleClass soughtRuleClass) {
    Precedent precedent = new Precedent(PRECEDENT_TYPEEntry.CREOLE_READ_ALL,
        soughtRuleClass.qualifiedName());
    return precedent;
  }
}
