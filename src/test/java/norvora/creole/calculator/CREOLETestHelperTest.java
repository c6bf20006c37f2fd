/*
 * Builds a session holding one person, Ann, with income 1250.5, and a Household object. It then
 * checks how CREOLETestHelper.assertEquals compares the household's totalIncome: the check passes
 * for the number 1250.5, for a BigDecimal of another scale and for two nulls, and fails for the
 * whole number 1250 and for the String "1250.5".
 */
package norvora.creole.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import norvora.creole.execution.RuleObject;
import norvora.creole.execution.session.InterpretedRuleObjectFactory;
import norvora.creole.execution.session.ManualRecalculation;
import norvora.creole.execution.session.Session;
import norvora.creole.execution.session.Session_Factory;
import norvora.creole.parser.MultipleRuleSetXmlReader;
import norvora.creole.ruleitem.RuleSet;
import norvora.creole.storage.inmemory.InMemoryDataStorage;

import junit.framework.AssertionFailedError;

import org.junit.Test;

/**
 * A rule author's test asserting computed values with {@link CREOLETestHelper}.
 */
public class CREOLETestHelperTest {

  @Test
  public void comparesComputedValuesAsTheRulesDo() {
    // The path is relative, so the test must run from the project root.
    final RuleSet household = new MultipleRuleSetXmlReader(
      new MultipleRuleSetXmlReader.WrappedInputSource("examples/rulesets/Household.xml"))
      .getRuleSetsMap().get("Household");
    final Session session = Session_Factory.getFactory().newInstance(new ManualRecalculation(),
      new InMemoryDataStorage(new InterpretedRuleObjectFactory()));
    session.createRuleObject(household.findClass("Person"), "Ann")
      .getAttributeValue("income").specifyValue(1250.5);
    final RuleObject home = session.createRuleObject(household.findClass("Household"));
    final Object total = home.getAttributeValue("totalIncome").getValue();
    // Numbers are equal by value, whatever their class and scale.
    CREOLETestHelper.assertEquals(1250.5, total);
    CREOLETestHelper.assertEquals(new java.math.BigDecimal("1250.50"), total);
    CREOLETestHelper.assertEquals(null, null);
    try {
      // 1250 differs from 1250.5 by value, so the message shows both sides as they print.
      CREOLETestHelper.assertEquals(1250, total);
      fail("1250 is not 1250.5");
    } catch (final AssertionFailedError e) {
      assertEquals("expected: <1250> but was: <1250.5>", e.getMessage());
    }
    try {
      CREOLETestHelper.assertEquals("1250.5", total);
      fail("a String is not a number");
    } catch (final AssertionFailedError e) {
      // Both sides print as 1250.5, so the message alone does not show that the String and the
      // number differ in type.
      assertEquals("expected: <1250.5> but was: <1250.5>", e.getMessage());
    }
  }
}
