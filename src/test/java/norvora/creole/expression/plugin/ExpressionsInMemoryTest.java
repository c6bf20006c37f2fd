/*
 * Checks the values a Basket rule object derives from the Engine rule set, computed in memory
 * under manual recalculation. The rule set is read once for the class. Before each test, a fresh
 * session over in-memory storage gets three items and a basket with owner, VAT rate and opening
 * date, so every test starts from the same data. Tests read derived attributes through value,
 * specify new values, and call recalculate on the shared strategy before reading again. Failing
 * derivations are checked through exception messages and the attribute state.
 */
package norvora.creole.expression.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import norvora.creole.calculator.CREOLETestHelper;
import norvora.creole.calculator.CalculationException;
import norvora.creole.execution.AttributeValueState;
import norvora.creole.execution.RuleObject;
import norvora.creole.execution.session.InterpretedRuleObjectFactory;
import norvora.creole.execution.session.ManualRecalculation;
import norvora.creole.execution.session.Session;
import norvora.creole.execution.session.Session_Factory;
import norvora.creole.parser.MultipleRuleSetXmlReader;
import norvora.creole.ruleitem.RuleSet;
import norvora.creole.storage.inmemory.InMemoryDataStorage;
import norvora.creole.value.CodeTableItem;
import norvora.creole.value.Timeline;
import norvora.util.transaction.TransactionInfo;
import norvora.util.type.Date;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The expression kinds computed in memory, grouped by area, over src/test/resources/engine/Engine.xml.
 */
public class ExpressionsInMemoryTest {

  /**
   * Read once in readRuleSet and shared by every test; the session and objects are rebuilt for
   * each test.
   */
  private static RuleSet ruleSet;

  /**
   * Kept so a test can call recalculate on the same strategy the session was built with, after
   * specifying values whose dependents must be recomputed.
   */
  private ManualRecalculation strategy;

  private Session session;

  private RuleObject apple;

  private RuleObject wine;

  private RuleObject basket;

  /**
   * Called by the rule set's call expression.
   */
  public static Number twice(final Session session, final Number number) {
    // Doubles the value through its decimal string, so any Number type becomes a BigDecimal first:
    // 21.755 gives 43.510, with no binary rounding from a double.
    return new BigDecimal(number.toString()).multiply(BigDecimal.valueOf(2));
  }

  @BeforeClass
  public static void readRuleSet() {
    // Both properties are set before the reader runs. The URL names an H2 in-memory database that
    // DB_CLOSE_DELAY=-1 keeps open while the JVM lives.
    System.setProperty("norvora.util.persistence.GuiceWrapper.ModuleClasses", "norvora.creole.Module");
    System.setProperty("norvora.db.url", "jdbc:h2:mem:expressions;DB_CLOSE_DELAY=-1");
    final MultipleRuleSetXmlReader reader = new MultipleRuleSetXmlReader(
      new MultipleRuleSetXmlReader.WrappedInputSource("src/test/resources/engine/Engine.xml"));
    // Problems are only printed, not asserted; get gives null if no rule set named Engine was
    // read, and later calls on ruleSet would then fail.
    reader.validationProblemCollection().printProblems(System.err);
    ruleSet = reader.getRuleSetsMap().get("Engine");
  }

  @Before
  public void createObjects() {
    strategy = new ManualRecalculation();
    // The strategy is held in a field so tests can drive recalculation of this session.
    session = Session_Factory.getFactory().newInstance(strategy,
      new InMemoryDataStorage(new InterpretedRuleObjectFactory()));
    // The three prices use three Number types (double 1.255, int 12, BigDecimal 8.50), which the
    // list and sum derivations combine; their total is 1.255 + 12 + 8.5 = 21.755.
    apple = item("apple", 1.255, "fruit");
    wine = item("wine", 12, "drink");
    // Cheese is not kept in a field; it is reached only through the basket's derivations over all
    // items.
    item("cheese", new BigDecimal("8.50"), "dairy");
    basket = session.createRuleObject(ruleSet.findClass("Basket"));
    basket.getAttributeValue("owner").specifyValue("Ann");
    basket.getAttributeValue("vatRate").specifyValue(new BigDecimal("0.2"));
    basket.getAttributeValue("openedOn").specifyValue(Date.fromISO8601("20231115"));
  }

  private RuleObject item(final String label, final Number price, final String category) {
    // Label and price are passed as the Item's initialization arguments, in that order; category
    // is specified afterwards.
    final RuleObject item = session.createRuleObject(ruleSet.findClass("Item"), label, price);
    item.getAttributeValue("category").specifyValue(category);
    return item;
  }

  private Object value(final String attribute) {
    // Reads a basket attribute; a failing derivation surfaces here as the exception the tests
    // catch.
    return basket.getAttributeValue(attribute).getValue();
  }

  @Test
  public void numbersAndListProcessing() {
    // Only the three items made in createObjects exist, so the count is 3.
    CREOLETestHelper.assertEquals(3, value("itemCount"));
    // Prices appear in creation order, and the BigDecimal 8.50 shows as 8.5.
    assertEquals("[1.255, 12, 8.5]", value("prices").toString());
    // 21.755 × 1.2 = 26.106, shown as 26.11; 21.755 / 3 = 7.2516…, rounded down to one place as
    // 7.2.
    CREOLETestHelper.assertEquals(21.755, value("total"));
    CREOLETestHelper.assertEquals(26.11, value("totalWithVat"));
    CREOLETestHelper.assertEquals(7.2, value("averageRoundedDown"));
    CREOLETestHelper.assertEquals(1.255, value("cheapest"));
    CREOLETestHelper.assertEquals(12, value("dearest"));
    // Of the three items, only wine is reported as expensive.
    assertEquals(Arrays.asList("wine"), value("expensiveLabels"));
    // Categories ascending put dairy, drink and fruit in that order, giving cheese, wine, apple.
    assertEquals(Arrays.asList("cheese", "wine", "apple"), value("labelsByCategoryThenPriceDescending"));
    assertSame(apple, value("onlyFruit"));
    // The match of readall follows a change of the matched attribute; singleitem then finds none.
    // A new object is checked against the match; a second drink is sorted by the second key.
    apple.getAttributeValue("category").specifyValue("veg");
    // Grape is a second drink at 3, so price descending places it after wine at 12.
    item("grape", 3, "drink");
    // Recomputes the values outdated by the category change and the new item before they are read.
    strategy.recalculate();
    // With apple now veg, no fruit is left and onlyFruit is null.
    assertNull(value("onlyFruit"));
    assertEquals(Arrays.asList("cheese", "wine", "grape", "apple"),
      value("labelsByCategoryThenPriceDescending"));
  }

  @Test
  public void chooseReferenceAndCreate() {
    // size reads several for three items; priceBand reads twelve while wine costs 12 and high once
    // it costs 20.
    assertEquals("several", value("size"));
    assertEquals("twelve", value("priceBand"));
    // The freebie is an object made by the basket's create expression; its label follows the
    // owner.
    final RuleObject freebie = (RuleObject) value("freebie");
    assertEquals("Ann", value("freebieLabel"));
    assertEquals("gift", value("freebieCategory"));
    assertEquals(Boolean.FALSE, freebie.getAttributeValue("expensive").getValue());
    // Created objects are not among the ones readall finds.
    CREOLETestHelper.assertEquals(3, value("itemCount"));
    // A value the create expression specified must not be specified again; the message ends with
    // "cannot be changed.".
    try {
      freebie.getAttributeValue("category").specifyValue("sale");
      fail("a value the create expression specified cannot be changed");
    } catch (final RuntimeException e) {
      assertTrue(e.getMessage(), e.getMessage().endsWith("cannot be changed."));
    }
    // Both changes outdate basket values; after recalculation the freebie is a new object labelled
    // Bob, not the old one changed.
    wine.getAttributeValue("price").specifyValue(20);
    basket.getAttributeValue("owner").specifyValue("Bob");
    strategy.recalculate();
    assertEquals("high", value("priceBand"));
    assertEquals("Bob", value("freebieLabel"));
    assertNotSame(freebie, value("freebie"));
  }

  @Test
  public void datesAndTimelines() {
    // openedOn is 2023-11-15; 137 days after it is 2024-03-31 (2024 is a leap year).
    CREOLETestHelper.assertEquals(4, value("monthsOpen"));
    CREOLETestHelper.assertEquals(4, value("monthsFromMonthEnd"));
    CREOLETestHelper.assertEquals(137, value("daysOpen"));
    CREOLETestHelper.assertEquals(-2, value("yearsUntilOpening"));
    // The price timeline steps through 5 until the end of 2023, then 7 through 2024-06-30, then
    // the total 21.755 from 2024-07-01.
    final Timeline<?> prices = (Timeline<?>) value("priceTimeline");
    CREOLETestHelper.assertEquals(5, prices.valueOn(Date.fromISO8601("20231231")));
    CREOLETestHelper.assertEquals(7, prices.valueOn(Date.fromISO8601("20240630")));
    CREOLETestHelper.assertEquals(21.755, prices.valueOn(Date.fromISO8601("20240701")));
    // Open is false the day before 2023-11-15, true from that date through 2024-12-31, and false
    // from 2025-01-01.
    final Timeline<?> open = (Timeline<?>) value("openTimeline");
    assertEquals(Arrays.asList(false, true, true, false), Arrays.asList(
      open.valueOn(Date.fromISO8601("20231114")), open.valueOn(Date.fromISO8601("20231115")),
      open.valueOn(Date.fromISO8601("20241231")), open.valueOn(Date.fromISO8601("20250101"))));
    // Three intervals; the values 14 and 43.51 equal twice the price-timeline values 7 and 21.755.
    final Timeline<?> doubled = (Timeline<?>) value("doubledTimeline");
    assertEquals(3, doubled.intervals().size());
    CREOLETestHelper.assertEquals(14, doubled.valueOn(Date.fromISO8601("20240101")));
    CREOLETestHelper.assertEquals(43.51, doubled.valueOn(Date.fromISO8601("20990101")));
  }

  @Test
  public void messagesCodeItemsAndCalls() {
    // The message is formatted with the owner and the item count; toString gives its text.
    assertEquals("Basket of Ann with 3 items", value("description").toString());
    // Markup in the message text is kept as written.
    assertEquals("Hello <b class='x'>dear</b> Ann, 3 items", value("greeting").toString());
    // Computed through the static twice method above: 2 × 21.755 = 43.51.
    CREOLETestHelper.assertEquals(43.51, value("doubledTotal"));
    // property calls only a method on the class's safe list (src/test/resources/java/lang).
    CREOLETestHelper.assertEquals(3, value("ownerLength"));
    // The state of an attribute value as a code-table item; owner was specified, so SPECIFIED.
    final CodeTableItem state = (CodeTableItem) value("state");
    assertEquals(new CodeTableItem("CreoleValueState", "SPECIFIED"), state);
    // Code-table descriptions are read only inside a database transaction.
    assertTrue(state.toLocale(Locale.ENGLISH).contains("outside a database transaction"));
    // A transaction with no business transaction object and language "en" is enough to read the
    // description. The finally block rolls it back and closes its connection even if the assertion
    // fails.
    final TransactionInfo transaction = TransactionInfo.setTransactionInfo(
      TransactionInfo.TransactionType.kOnline, null, null, "en");
    transaction.begin();
    try {
      assertEquals("Specified", state.toLocale(Locale.ENGLISH));
    } finally {
      transaction.rollback();
      transaction.closeConnection();
    }
  }

  @Test
  public void listKindsLiteralsAndThis() {
    // A list expression mixing the owner and the count, rendered as text.
    assertEquals("Ann has 3", value("ownerAndCount").toString());
    // any and all read their list on demand, keep the first failure and report it only when no
    // item decides the result.
    assertEquals(Boolean.TRUE, value("anyPastAFailure"));
    try {
      value("allWithAFailure");
      fail("no item is false, so the failure decides");
    } catch (final CalculationException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("/ by zero"));
    }
    // All 2³ = 8 sublists in binary-count order: bit 0 picks 1.255, bit 1 picks 12, bit 2 picks
    // 8.5.
    assertEquals("[[], [1.255], [12], [1.255, 12], [8.5], [1.255, 8.5], [12, 8.5], [1.255, 12, 8.5]]",
      value("priceSublists").toString());
    // Joining the eight sublists gives 0+1+1+2+1+2+2+3 = 12 items.
    assertEquals(12, ((List<?>) value("joinedSublists")).size());
    // Duplicates removed with the first-seen order kept; here all three prices are distinct.
    assertEquals("[1.255, 12, 8.5]", value("distinctPrices").toString());
    // The this expression yields the basket object itself.
    assertSame(basket, value("self"));
    assertNull(value("nothing"));
    try {
      // With no toy among the items, onlyToy fails with "No items found", where onlyFruit with no
      // fruit earlier gave null.
      value("onlyToy");
      fail("no toy");
    } catch (final CalculationException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("No items found in the list."));
    }
  }

  @Test
  public void errorPaths() {
    try {
      // The message carries the arithmetic error and the path and kind of the failing expression.
      value("perNothing");
      fail("division by zero");
    } catch (final CalculationException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("/ by zero"));
      assertTrue(e.getMessage(), e.getMessage().contains("Engine.Basket.perNothing(arithmetic)"));
    }
    // After the failure the attribute is left in state ERROR.
    assertEquals(AttributeValueState.ERROR, basket.getAttributeValue("perNothing").state());
    try {
      // The dependent's failure names the failing precedent perNothing, not only itself.
      value("perNothingPlusOne");
      fail("the failing precedent fails its dependent");
    } catch (final CalculationException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("Engine.Basket.perNothing(arithmetic)"));
    }
    try {
      // Reading loopA fails with a circular-dependency message; this is caught as
      // RuntimeException, not CalculationException.
      value("loopA");
      fail("circular");
    } catch (final RuntimeException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("Circular"));
    }
    // Pear is a second fruit, so onlyFruit now matches two items; it was not read earlier in this
    // test, so it is computed with both present.
    item("pear", 2, "fruit");
    try {
      value("onlyFruit");
      fail("two fruit");
    } catch (final CalculationException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("More than one item found in the list."));
    }
    // A new basket with openedOn never specified, so daysOpen cannot be computed.
    final RuleObject unopened = session.createRuleObject(ruleSet.findClass("Basket"));
    try {
      unopened.getAttributeValue("daysOpen").getValue();
      fail("openedOn was not specified");
    } catch (final CalculationException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("The value must be specified."));
    }
    try {
      // category takes only String values; the type is checked when the value is specified.
      apple.getAttributeValue("category").specifyValue(5);
      fail("a number is no String");
    } catch (final RuntimeException e) {
      assertTrue(e.getMessage(), e.getMessage().startsWith("Value 5 of class java.lang.Integer does not match"));
    }
  }
}
