/*
 * Runs the Household rule set in memory, as a calling program would, under each recalculation
 * strategy: manual, prohibited and pre-commit. The tests check derived values, value states and
 * the messages of refused operations. The rule set is read once for the class with the default
 * Guice modules and a database URL no driver accepts. Every session uses InMemoryDataStorage, and
 * the person helper creates each Person with its name as the single initialization argument.
 */
package norvora.creole.execution.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;

import norvora.creole.calculator.CREOLETestHelper;
import norvora.creole.execution.AttributeValue;
import norvora.creole.execution.AttributeValueState;
import norvora.creole.execution.RuleObject;
import norvora.creole.parser.MultipleRuleSetXmlReader;
import norvora.creole.ruleitem.RuleSet;
import norvora.creole.storage.database.PreCommitRecalculationStrategy;
import norvora.creole.storage.inmemory.InMemoryDataStorage;
import norvora.util.persistence.GuiceWrapper;
import norvora.util.type.Date;

import org.junit.BeforeClass;
import org.junit.Test;
import org.xml.sax.InputSource;

/**
 * Rules computed in memory the way a calling program does it, and the recalculation
 * strategies, over the README's example rule set.
 */
public class InMemorySessionTest {

  /**
   * Shared by every test; each test builds its own session over it.
   */
  private static RuleSet household;

  @BeforeClass
  public static void readRuleSet() {
    // The default module list (property unset) with a URL no driver accepts: nothing may open a
    // database on this path.
    System.clearProperty("norvora.util.persistence.GuiceWrapper.ModuleClasses");
    System.setProperty("norvora.db.url", "jdbc:no-database-here:");
    final MultipleRuleSetXmlReader reader = new MultipleRuleSetXmlReader(
      new MultipleRuleSetXmlReader.WrappedInputSource("examples/rulesets/Household.xml"));
    // The file must read without validation errors before its rule set is used.
    assertTrue(!reader.validationProblemCollection().containsErrors());
    household = reader.getRuleSetsMap().get("Household");
  }

  /**
   * Creates a Person named by its one initialization argument and specifies its date of birth,
   * given as an ISO 8601 date without separators, and its income.
   */
  private static RuleObject person(final Session session, final String name, final String born,
    final int income) {
    final RuleObject person = session.createRuleObject(household.findClass("Person"), name);
    person.getAttributeValue("dateOfBirth").specifyValue(Date.fromISO8601(born));
    person.getAttributeValue("income").specifyValue(income);
    return person;
  }

  @Test
  public void computesValuesOfARuleSetFileInMemory() {
    final Session session = Session_Factory.getFactory().newInstance(new ManualRecalculation(),
      new InMemoryDataStorage(new InterpretedRuleObjectFactory()));
    final RuleObject ann = person(session, "Ann", "19800315", 30000);
    person(session, "Bob", "20120101", 500);
    final RuleObject home = session.createRuleObject(household.findClass("Household"));
    CREOLETestHelper.assertEquals(45, ann.getAttributeValue("age").getValue());
    assertEquals("adult", ann.getAttributeValue("band").getValue());
    // Total income is 30000 + 500 = 30500. Ann is the only adult, so income per adult is 30500 /
    // 1.
    CREOLETestHelper.assertEquals(30500, home.getAttributeValue("totalIncome").getValue());
    CREOLETestHelper.assertEquals(30500, home.getAttributeValue("incomePerAdult").getValue());
    assertEquals("child", home.getAttributeValue("guestBand").getValue());
    assertEquals("Person Ann", ann.getAttributeValue("description").getValue().toString());
    // A value set by the caller is SPECIFIED, and a derived one CALCULATED.
    assertEquals(AttributeValueState.SPECIFIED, ann.getAttributeValue("income").state());
    assertEquals(AttributeValueState.CALCULATED, ann.getAttributeValue("band").state());
  }

  @Test
  public void manualRecalculationUpdatesDependentsWhenAsked() {
    final ManualRecalculation strategy = new ManualRecalculation();
    final Session session = Session_Factory.getFactory().newInstance(strategy,
      new InMemoryDataStorage(new InterpretedRuleObjectFactory()));
    person(session, "Ann", "19800315", 30000);
    final RuleObject bob = person(session, "Bob", "20120101", 500);
    final RuleObject home = session.createRuleObject(household.findClass("Household"));
    final AttributeValue<?> perAdult = home.getAttributeValue("incomePerAdult");
    CREOLETestHelper.assertEquals(30500, perAdult.getValue());
    // A change outdates only the direct dependents; values further on stay as they were.
    bob.getAttributeValue("dateOfBirth").specifyValue(Date.fromISO8601("20000101"));
    // Age is only marked for recalculation, and perAdult keeps its old value and state until
    // recalculate runs.
    assertEquals(AttributeValueState.AWAITING_RECALCULATION, bob.getAttributeValue("age").state());
    assertEquals(AttributeValueState.CALCULATED, perAdult.state());
    // After recalculation Bob is an adult, so perAdult is 30500 / 2 = 15250.
    strategy.recalculate();
    assertEquals("adult", bob.getAttributeValue("band").getValue());
    CREOLETestHelper.assertEquals(15250, perAdult.getValue());
    // A new object outdates the readall over its class.
    person(session, "Cy", "19900101", 1000);
    // Cy's 1000 raises the total to 31500, spread over three adults: 31500 / 3 = 10500.
    strategy.recalculate();
    assertEquals(AttributeValueState.CALCULATED, perAdult.state());
    CREOLETestHelper.assertEquals(10500, perAdult.getValue());
  }

  @Test
  public void recalculationsProhibitedRefusesChanges() {
    final Session session = Session_Factory.getFactory().newInstance(new RecalculationsProhibited(),
      new InMemoryDataStorage(new InterpretedRuleObjectFactory()));
    final RuleObject ann = person(session, "Ann", "19800315", 30000);
    // Bob is created without a date of birth, so anything derived from it cannot be computed.
    final RuleObject bob = session.createRuleObject(household.findClass("Person"), "Bob");
    assertEquals("adult", ann.getAttributeValue("band").getValue());
    try {
      // Income was specified when Ann was created, and a value already available cannot be set
      // again.
      ann.getAttributeValue("income").specifyValue(1);
      fail("a value once available may not be set again");
    } catch (final RuntimeException e) {
      assertEquals("A value cannot be specified for an attribute value in state SPECIFIED.",
        e.getMessage());
    }
    try {
      // Reading isAdult needs age, and age needs the missing date of birth, so the read fails and
      // leaves age in ERROR.
      bob.getAttributeValue("isAdult").getValue();
      fail("dateOfBirth was never specified");
    } catch (final RuntimeException e) {
      assertEquals(AttributeValueState.ERROR, bob.getAttributeValue("age").state());
    }
    try {
      // Specifying the date of birth would have to recompute age, which this strategy forbids. The
      // id in the message is 2 because Bob was the second object this session created.
      bob.getAttributeValue("dateOfBirth").specifyValue(Date.fromISO8601("20000101"));
      fail("specifying the input would recalculate age");
    } catch (final RuntimeException e) {
      assertTrue(e.getMessage(), e.getMessage().matches(
        "Recalculation of attribute value Attribute age of rule object 2 .* is prohibited\\."));
    }
  }

  @Test
  public void preCommitStrategyRecalculatesAtItsPreCommitAction() throws Exception {
    // The strategy comes from the Guice injector rather than a constructor, and it is then used
    // with in-memory storage only.
    final PreCommitRecalculationStrategy strategy =
      GuiceWrapper.getInjector().getInstance(PreCommitRecalculationStrategy.class);
    final Session session = Session_Factory.getFactory().newInstance(strategy,
      new InMemoryDataStorage(new InterpretedRuleObjectFactory()));
    final RuleObject ann = person(session, "Ann", "19800315", 30000);
    assertEquals("adult", ann.getAttributeValue("band").getValue());
    ann.getAttributeValue("dateOfBirth").specifyValue(Date.fromISO8601("20200101"));
    // Changing the input does not recompute band at once; the old value stays until the strategy's
    // pre-commit action runs.
    assertEquals("adult", ann.getAttributeValue("band").getValue());
    // The first doActions call recalculates and returns true; a second one finds nothing pending
    // and returns false.
    assertTrue(strategy.doActions());
    assertEquals("child", ann.getAttributeValue("band").getValue());
    assertTrue(!strategy.doActions());
  }

  /**
   * A rule object type no interpreted rule object has.
   */
  private interface Pet extends RuleObject {
  }

  /**
   * Runs the call and expects a RuntimeException with exactly this message. The fail inside the
   * try throws an AssertionError, which is not a RuntimeException, so it is not caught here and
   * fails the test.
   */
  private static void assertRefused(final Runnable call, final String message) {
    try {
      call.run();
      fail(message);
    } catch (final RuntimeException e) {
      assertEquals(message, e.getMessage());
    }
  }

  @Test
  public void sessionRefusesWrongCreationsAndReadsAndRemovesObjects() {
    // A one-class rule set read from a string, with its single class abstract. The public id names
    // the source.
    final InputSource kinds = new InputSource(new StringReader("<RuleSet name=\"Kinds\">"
      + "<Class name=\"Kind\" abstract=\"true\"/></RuleSet>"));
    kinds.setPublicId("Kinds");
    final MultipleRuleSetXmlReader reader = new MultipleRuleSetXmlReader(kinds);
    assertTrue(!reader.validationProblemCollection().containsErrors());
    final ManualRecalculation strategy = new ManualRecalculation();
    final Session session = Session_Factory.getFactory().newInstance(strategy,
      new InMemoryDataStorage(new InterpretedRuleObjectFactory()));
    assertRefused(() -> session.createRuleObject(reader.getRuleSetsMap().get("Kinds")
      .findClass("Kind")), "Rule class Kind in rule set Kinds is abstract and cannot be instantiated.");
    // Person takes one initialization argument, the name, so creating it with none is refused.
    assertRefused(() -> session.createRuleObject(household.findClass("Person")),
      "Rule class Person expects 1 initialization argument(s) but got 0.");
    // A refused creation leaves nothing behind.
    assertTrue(session.readAllRuleObjects(household.findClass("Person")).isEmpty());

    final RuleObject ann = person(session, "Ann", "19800315", 30000);
    person(session, "Bob", "20120101", 500);
    final RuleObject home = session.createRuleObject(household.findClass("Household"));
    // No interpreted rule object implements Pet, so reading Ann's id as a Pet is refused.
    assertRefused(() -> session.readRuleObject(ann.id(), Pet.class),
      "The rule object is not of the expected rule class.");
    // The guest is created by a rule attribute's calculation, so it cannot be removed by the
    // caller.
    final RuleObject guest = (RuleObject) home.getAttributeValue("guest").getValue();
    assertRefused(() -> guest.remove(), "The rule object was created by a rule attribute"
      + " calculation and cannot be removed explicitly.");

    // Removing an object outdates the readall that found it.
    CREOLETestHelper.assertEquals(30500, home.getAttributeValue("totalIncome").getValue());
    // After Ann is removed and values are recalculated, only Bob's 500 is left in the total.
    ann.remove();
    strategy.recalculate();
    CREOLETestHelper.assertEquals(500, home.getAttributeValue("totalIncome").getValue());
    // A removed object's id can no longer be read.
    assertRefused(() -> session.readRuleObject(ann.id()), "Rule object " + ann.id() + " not found.");
  }
}
