/*
 * Loads the rule sets from the file named by the first argument and stops with exit status 1 after
 * printing any validation errors. It then builds an in-memory session for rule set Household,
 * specifies date of birth and income for persons Ann and Bob, creates a Household object, and
 * prints Bob's band and the household's incomePerAdult. After changing Bob's date of birth it
 * calls recalculate on the session's strategy and prints both values again.
 */
import norvora.creole.execution.RuleObject;
import norvora.creole.execution.session.InterpretedRuleObjectFactory;
import norvora.creole.execution.session.ManualRecalculation;
import norvora.creole.execution.session.Session;
import norvora.creole.execution.session.Session_Factory;
import norvora.creole.parser.MultipleRuleSetXmlReader;
import norvora.creole.ruleitem.RuleSet;
import norvora.creole.storage.inmemory.InMemoryDataStorage;
import norvora.util.type.Date;

/** Computes values of examples/rulesets/Household.xml in memory (the file is the first argument). */
public class RunRules {
  public static void main(final String[] args) {
    // Core bindings only; left unset, the default module list works in memory as well.
    System.setProperty("norvora.util.persistence.GuiceWrapper.ModuleClasses", "norvora.creole.Module");
    // args[0] must be present; run with no argument, this line throws
    // ArrayIndexOutOfBoundsException.
    final MultipleRuleSetXmlReader reader =
      new MultipleRuleSetXmlReader(new MultipleRuleSetXmlReader.WrappedInputSource(args[0]));
    // The problems are checked before the rule set is looked up, so an invalid file never reaches
    // the session.
    if (reader.validationProblemCollection().containsErrors()) {
      reader.validationProblemCollection().printProblems(System.err);
      System.exit(1);
    }
    final RuleSet ruleSet = reader.getRuleSetsMap().get("Household");
    // Kept in its own variable because the same instance is passed to the session below and later
    // asked to recalculate.
    final ManualRecalculation strategy = new ManualRecalculation();
    final Session session = Session_Factory.getFactory().newInstance(strategy,
      new InMemoryDataStorage(new InterpretedRuleObjectFactory()));
    final RuleObject ann = session.createRuleObject(ruleSet.findClass("Person"), "Ann");
    ann.getAttributeValue("dateOfBirth").specifyValue(Date.fromISO8601("19800315"));
    ann.getAttributeValue("income").specifyValue(30000);
    final RuleObject bob = session.createRuleObject(ruleSet.findClass("Person"), "Bob");
    bob.getAttributeValue("dateOfBirth").specifyValue(Date.fromISO8601("20120101"));
    bob.getAttributeValue("income").specifyValue(500);
    final RuleObject household = session.createRuleObject(ruleSet.findClass("Household"));
    System.out.println("Bob is " + bob.getAttributeValue("band").getValue() + ", income per adult "
      + household.getAttributeValue("incomePerAdult").getValue());
    // Change an input, then recalculate what depends on it.
    bob.getAttributeValue("dateOfBirth").specifyValue(Date.fromISO8601("20000101"));
    strategy.recalculate();
    System.out.println("Bob is " + bob.getAttributeValue("band").getValue() + ", income per adult "
      + household.getAttributeValue("incomePerAdult").getValue());
  }
}
