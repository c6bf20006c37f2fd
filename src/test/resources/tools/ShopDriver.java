/*
 * Builds two sessions over in-memory storage, one that creates rule objects through the typed
 * generated classes and one that uses the interpreter. It creates the same gadget, book and order
 * in each session and prints the same five results on one line per session, so the two lines can
 * be compared. It then asks the typed session for a book with only an id and prints the message of
 * any RuntimeException raised.
 */
import java.util.Arrays;

import norvora.creole.execution.RuleObject;
import norvora.creole.execution.session.InterpretedRuleObjectFactory;
import norvora.creole.execution.session.RecalculationsProhibited;
import norvora.creole.execution.session.RuleObjectFactory;
import norvora.creole.execution.session.Session;
import norvora.creole.execution.session.Session_Factory;
import norvora.creole.execution.session.StronglyTypedRuleObjectFactory;
import norvora.creole.ruleclass.Shop.impl.Book;
import norvora.creole.ruleclass.Shop.impl.Book_Factory;
import norvora.creole.ruleclass.Shop.impl.Gadget;
import norvora.creole.ruleclass.Shop.impl.Gadget_Factory;
import norvora.creole.ruleclass.Shop.impl.Order;
import norvora.creole.ruleclass.Shop.impl.Order_Factory;
import norvora.creole.ruleclass.Shop.impl.Shop;
import norvora.creole.storage.inmemory.InMemoryDataStorage;

/**
 * A program using the Java classes generated from examples/rulesets/Shop.xml: the same objects
 * computed through the typed classes and interpreted, one line each, then a wrong typed creation.
 */
public class ShopDriver {

  /**
   * Both sessions are built here, so they differ only in the factory, which the storage receives
   * to create its rule objects.
   */
  static Session newSession(final RuleObjectFactory factory) {
    return Session_Factory.getFactory().newInstance(new RecalculationsProhibited(),
      new InMemoryDataStorage(factory));
  }

  public static void main(final String[] args) {
    final Session typed = newSession(new StronglyTypedRuleObjectFactory());
    final Gadget gadget = Gadget_Factory.getFactory().newInstance(typed, "G1", 200);
    // onSale is specified before any value is read from the session.
    gadget.onSale().specifyValue(true);
    final Book book = Book_Factory.getFactory().newInstance(typed, "B1", 19.99);
    final Order order = Order_Factory.getFactory().newInstance(typed);
    // bonusBook is printed by the simple name of its class rather than as the object itself.
    System.out.println(Arrays.asList(gadget.netPrice().getValue(), book.netPrice().getValue(),
      order.total().getValue(), order.bonusPrice().getValue(),
      order.bonusBook().getValue().getClass().getSimpleName()));

    final Session interpreted = newSession(new InterpretedRuleObjectFactory());
    // Shop.Gadget and string attribute names take the place of the typed factories and accessors,
    // with the same arguments as the typed calls above.
    final RuleObject gadget2 = interpreted.createRuleObject(Shop.Gadget, "G1", 200);
    gadget2.getAttributeValue("onSale").specifyValue(true);
    final RuleObject book2 = interpreted.createRuleObject(Shop.Book, "B1", 19.99);
    final RuleObject order2 = interpreted.createRuleObject(Shop.Order);
    System.out.println(Arrays.asList(gadget2.getAttributeValue("netPrice").getValue(),
      book2.getAttributeValue("netPrice").getValue(), order2.getAttributeValue("total").getValue(),
      order2.getAttributeValue("bonusPrice").getValue(),
      order2.getAttributeValue("bonusBook").getValue().getClass().getSimpleName()));

    try {
      // Passes "B2" without the price that B1 received.
      typed.createRuleObject(Shop.Book, "B2");
    } catch (final RuntimeException e) {
      System.out.println(e.getMessage());
    }
  }
}
