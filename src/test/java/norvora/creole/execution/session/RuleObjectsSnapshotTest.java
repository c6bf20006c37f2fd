/*
 * Stores the Payroll rule set once, then commits an employee and a team whose payroll has been
 * computed. A second transaction writes a snapshot of the team with SnapshotWriter through a SAX
 * transformer handler to an XML string. That string is parsed into a tree, which backs a session
 * over SnapshotDataStorage. The snapshot session must return the stored values and states,
 * including for the employee the team refers to, and refuse ids outside the snapshot. The second
 * transaction is always rolled back in the finally block.
 */
package norvora.creole.execution.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import norvora.creole.execution.AttributeValueState;
import norvora.creole.execution.RuleObject;
import norvora.creole.storage.database.DatabaseDataStorage;
import norvora.creole.storage.database.DatabaseTestSupport;
import norvora.creole.xml.SimpleTreeCreator;
import norvora.util.exception.AppRuntimeException;
import norvora.util.transaction.TransactionInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.xml.sax.InputSource;

/**
 * Snapshots: stored rule objects written with SnapshotWriter read back through
 * SnapshotDataStorage.
 */
public class RuleObjectsSnapshotTest {

  @BeforeClass
  public static void storeRuleSet() throws Exception {
    DatabaseTestSupport.storePayroll();
  }

  @Test
  public void snapshotReadsBackWithTheSameValues() throws Exception {
    TransactionInfo transaction = DatabaseTestSupport.begin(TransactionInfo.TransactionType.kOnline);
    Session session = DatabaseTestSupport.databaseSession();
    final long employee = DatabaseTestSupport.employee(session, "Hal", "Admin", 3000, 300).id();
    final long team = session.createRuleObject(DatabaseTestSupport.payroll().findClass("Team"), "Admin").id();
    // Payroll is computed before the commit, so the stored team holds a calculated value for the
    // snapshot to carry.
    session.readRuleObject(team).getAttributeValue("payroll").getValue();
    DatabaseTestSupport.commit(transaction);

    // Only the team is added; the employee it refers to comes with it.
    transaction = DatabaseTestSupport.begin(TransactionInfo.TransactionType.kOnline);
    // Prohibiting recalculation means reading the stored objects for the snapshot cannot change
    // their values.
    session = Session_Factory.getFactory().newInstance(new RecalculationsProhibited(),
      new DatabaseDataStorage(new InterpretedRuleObjectFactory()));
    final RuleObjectsSnapshot.SnapshotWriter writer =
      new RuleObjectsSnapshot.SnapshotWriter(new RuleObjectsSnapshot.SnapshotStoreMinimum());
    writer.add(session.readRuleObject(team));
    final StringWriter xml = new StringWriter();
    final TransformerHandler handler =
      ((SAXTransformerFactory) TransformerFactory.newInstance()).newTransformerHandler();
    handler.setResult(new StreamResult(xml));
    // writeXml emits elements only, so the document start and end around it are needed for a
    // well-formed document in the StringWriter.
    handler.startDocument();
    writer.writeXml(handler, false);
    handler.endDocument();

    // SimpleTreeCreator serves as the SAX handler and builds the tree whose root backs the
    // snapshot storage.
    final SimpleTreeCreator tree = new SimpleTreeCreator();
    SAXParserFactory.newInstance().newSAXParser().parse(
      new InputSource(new StringReader(xml.toString())), tree);
    session = Session_Factory.getFactory().newInstance(new RecalculationsProhibited(),
      new RuleObjectsSnapshot.SnapshotDataStorage(tree.root()));
    final RuleObject readTeam = session.readRuleObject(team);
    assertEquals(AttributeValueState.CALCULATED, readTeam.getAttributeValue("payroll").state());
    // The team's payroll and the employee's pay both read back as 3300, as calculated before the
    // snapshot was taken.
    assertEquals("3300", readTeam.getAttributeValue("payroll").getValue().toString());
    final RuleObject readEmployee = session.readRuleObject(employee);
    assertEquals("Hal", readEmployee.getAttributeValue("name").getValue());
    assertEquals(AttributeValueState.SPECIFIED, readEmployee.getAttributeValue("bonus").state());
    assertEquals("3300", readEmployee.getAttributeValue("pay").getValue().toString());
    try {
      // An id 1000 above the employee's is not in the snapshot, so the read is refused.
      session.readRuleObject(employee + 1000);
      fail("only the snapshot's rule objects can be read");
    } catch (final AppRuntimeException e) {
      assertEquals("Rule object not found.", e.getMessage());
    } finally {
      DatabaseTestSupport.rollback(transaction);
    }
  }
}
