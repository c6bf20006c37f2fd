/*
 * Turns on JMX monitoring, creates the engine statistics MBean and reads its table attributes from
 * the platform MBean server after some evaluations and a value change. rows turns a tabular
 * attribute into a map keyed by one column. The test checks the recalculation count for pay,
 * checks that dependency storing and outdating were counted, and then checks that the reset
 * operation empties the dependency-manager table.
 */
package norvora.util.jmx.mbeans.cerenginestats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.management.ManagementFactory;
import java.util.HashMap;
import java.util.Map;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.TabularData;

import norvora.creole.execution.RuleObject;
import norvora.creole.storage.database.DatabaseTestSupport;
import norvora.util.transaction.TransactionInfo;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Engine statistics read over JMX: evaluation and dependency-manager figures.
 */
public class CEREngineStatsTest {

  @BeforeClass
  public static void storeRuleSet() throws Exception {
    DatabaseTestSupport.storePayroll();
  }

  /**
   * The rows of a table attribute of the MBean, by their first index column.
   */
  private static Map<String, CompositeData> rows(final MBeanServer server, final ObjectName name,
    final String attribute, final String key) throws Exception {
    // Rows are keyed by the value of the given column; a later row with the same key replaces an
    // earlier one.
    final Map<String, CompositeData> rows = new HashMap<String, CompositeData>();
    for (final Object row : ((TabularData) server.getAttribute(name, attribute)).values()) {
      rows.put((String) ((CompositeData) row).get(key), (CompositeData) row);
    }
    return rows;
  }

  @Test
  public void showsEvaluationAndDependencyManagerFiguresOverJMX() throws Exception {
    // The property is set before the MBean is created, so monitoring is on when the MBean is
    // registered.
    System.setProperty("norvora.jmx.monitoring_enabled", "true");
    // The platform registers the MBean when it is created with monitoring on.
    new CEREngineStats();
    final MBeanServer server = ManagementFactory.getPlatformMBeanServer();
    final ObjectName name =
      new ObjectName("norvora.util.jmx.mbeans.cerenginestats:type=CEREngineStats");

    TransactionInfo transaction = DatabaseTestSupport.begin(TransactionInfo.TransactionType.kOnline);
    final RuleObject employee = DatabaseTestSupport.employee(
      DatabaseTestSupport.databaseSession(), "Jo", "Stats", 1, 1);
    // Reading highEarner first calculates the pay it depends on.
    employee.getAttributeValue("highEarner").getValue();
    DatabaseTestSupport.commit(transaction);
    transaction = DatabaseTestSupport.begin(TransactionInfo.TransactionType.kOnline);
    DatabaseTestSupport.databaseSession().readRuleObject(employee.id())
      .getAttributeValue("bonus").specifyValue(2);
    DatabaseTestSupport.commit(transaction);

    final Map<String, CompositeData> evaluations =
      rows(server, name, "EvaluationStats", "a.Attribute name");
    assertEquals(2L, evaluations.get("Payroll.Employee.pay").get("c.Recalculations"));
    final Map<String, CompositeData> dependencyManager =
      rows(server, name, "DependencyManagerStats", "Statistic identifier");
    boolean stored = false;
    boolean outdated = false;
    for (final Map.Entry<String, CompositeData> row : dependencyManager.entrySet()) {
      // The |= operators collect over every row, so one matching row is enough for each flag.
      stored |= row.getKey().startsWith("DependencyManager.storeDependencies");
      // Only an outdate entry counted at least twice sets the flag.
      outdated |= row.getKey().startsWith("DependencyManager.outdate")
        && (Long) row.getValue().get("Action count") >= 2;
    }
    assertTrue(dependencyManager.keySet().toString(), stored && outdated);

    // reset takes no parameters, so null is passed for both the parameters and the signature.
    server.invoke(name, "reset", null, null);
    assertTrue(((TabularData) server.getAttribute(name, "DependencyManagerStats")).isEmpty());
  }
}
