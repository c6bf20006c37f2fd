package norvora.dependency.impl;

import static org.junit.Assert.assertEquals;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import norvora.creole.execution.AttributeValueState;
import norvora.creole.execution.RuleObject;
import norvora.creole.execution.session.InterpretedRuleObjectFactory;
import norvora.creole.execution.session.ManualRecalculation;
import norvora.creole.execution.session.Session;
import norvora.creole.execution.session.Session_Factory;
import norvora.creole.storage.database.DatabaseDataStorage;
import norvora.creole.storage.database.DatabaseTestSupport;
import norvora.util.transaction.TransactionInfo;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Dependency management: dependencies recorded for stored values, a changed precedent
 * outdating its dependents online or written to a precedent change set in batch, dependencies
 * removed with their dependent.
 */
public class DependencyManagerTest {

  @BeforeClass
  public static void storeRuleSet() throws Exception {
    DatabaseTestSupport.storePayroll();
  }

  /**
   * The first column of the rows a query finds, in the current transaction.
   */
  private static List<String> column(final String sql, final Object... parameters) throws Exception {
    final List<String> values = new ArrayList<String>();
    try (PreparedStatement statement =
      TransactionInfo.getInfo().getInfoConnection().prepareStatement(sql)) {
      for (int i = 0; i < parameters.length; i++) {
        statement.setObject(i + 1, parameters[i]);
      }
      try (ResultSet rows = statement.executeQuery()) {
        while (rows.next()) {
          values.add(rows.getString(1));
        }
      }
    }
    return values;
  }

  private static final String kValueIDs = "SELECT CAST(creoleRuleAttributeValueID AS VARCHAR)"
    + " FROM CREOLERuleAttributeValue WHERE creoleRuleObjectID = ?";

  @Test
  public void changedPrecedentsOutdateDependentsOnlineAndAreRecordedInBatch() throws Exception {
    TransactionInfo transaction = DatabaseTestSupport.begin(TransactionInfo.TransactionType.kOnline);
    RuleObject employee = DatabaseTestSupport.employee(
      DatabaseTestSupport.databaseSession(), "Dee", "Support", 30000, 0);
    final long id = employee.id();
    assertEquals(Boolean.FALSE, employee.getAttributeValue("highEarner").getValue());
    DatabaseTestSupport.commit(transaction);

    // pay depends on salary and bonus, highEarner on pay.
    transaction = DatabaseTestSupport.begin(TransactionInfo.TransactionType.kOnline);
    final List<String> valueIDs = column(kValueIDs, id);
    assertEquals(3, column("SELECT precedentID FROM Dependency WHERE precedentType = 'STOREDAV'"
      + " AND dependentID IN (" + kValueIDs + ")", id).size());

    // Online, without a session of the caller's to recalculate in, the dependency manager leaves
    // the direct dependents outdated in the database; they are recalculated when next read.
    final Session session = Session_Factory.getFactory().newInstance(new ManualRecalculation(),
      new DatabaseDataStorage(new InterpretedRuleObjectFactory()));
    session.readRuleObject(id).getAttributeValue("bonus").specifyValue(30000);
    DatabaseTestSupport.commit(transaction);
    transaction = DatabaseTestSupport.begin(TransactionInfo.TransactionType.kOnline);
    employee = DatabaseTestSupport.databaseSession().readRuleObject(id);
    assertEquals(AttributeValueState.AWAITING_RECALCULATION, employee.getAttributeValue("pay").state());
    assertEquals("60000", employee.getAttributeValue("pay").getValue().toString());
    DatabaseTestSupport.commit(transaction);

    // In batch the change is written to the open precedent change set, and nothing is outdated.
    transaction = DatabaseTestSupport.begin(TransactionInfo.TransactionType.kBatch);
    DatabaseTestSupport.databaseSession().readRuleObject(id).getAttributeValue("bonus").specifyValue(0);
    DatabaseTestSupport.commit(transaction);
    transaction = DatabaseTestSupport.begin(TransactionInfo.TransactionType.kOnline);
    assertEquals(1, column("SELECT i.precedentType FROM PrecedentChangeItem i"
      + " JOIN PrecedentChangeSetBatchCtrl c ON c.precedentChangeSetID = i.precedentChangeSetID"
      + " WHERE c.status = 'OPEN' AND i.precedentType = 'STOREDAV' AND i.precedentID IN ("
      + kValueIDs + ")", id).size());
    employee = DatabaseTestSupport.databaseSession().readRuleObject(id);
    assertEquals(AttributeValueState.CALCULATED, employee.getAttributeValue("pay").state());
    assertEquals("60000", employee.getAttributeValue("pay").getValue().toString());

    // Removing the rule object removes its dependencies at commit.
    employee.remove();
    DatabaseTestSupport.commit(transaction);
    transaction = DatabaseTestSupport.begin(TransactionInfo.TransactionType.kOnline);
    for (final String valueID : valueIDs) {
      assertEquals(valueID, 0, column("SELECT dependencyID FROM Dependency WHERE dependentID = ?"
        + " OR precedentID = ?", valueID, valueID).size());
    }
    DatabaseTestSupport.rollback(transaction);
  }

  @Test
  public void changedMatchValueOutdatesTheReadallsOfTheOldAndNewValue() throws Exception {
    TransactionInfo transaction = DatabaseTestSupport.begin(TransactionInfo.TransactionType.kOnline);
    Session session = DatabaseTestSupport.databaseSession();
    final long id = DatabaseTestSupport.employee(session, "Gus", "M1", 100, 0).id();
    final long[] teams = new long[2];
    for (int i = 0; i < 2; i++) {
      final RuleObject team =
        session.createRuleObject(DatabaseTestSupport.payroll().findClass("Team"), "M" + (i + 1));
      teams[i] = team.id();
      assertEquals(i == 0 ? "100" : "0", team.getAttributeValue("payroll").getValue().toString());
    }
    DatabaseTestSupport.commit(transaction);

    // Gus moves from M1 to M2: the readalls matching either team outdate, and are recalculated
    // before commit with the values that use them.
    transaction = DatabaseTestSupport.begin(TransactionInfo.TransactionType.kOnline);
    DatabaseTestSupport.databaseSession().readRuleObject(id).getAttributeValue("team").specifyValue("M2");
    DatabaseTestSupport.commit(transaction);
    transaction = DatabaseTestSupport.begin(TransactionInfo.TransactionType.kOnline);
    session = DatabaseTestSupport.databaseSession();
    for (int i = 0; i < 2; i++) {
      final RuleObject team = session.readRuleObject(teams[i]);
      assertEquals(AttributeValueState.CALCULATED, team.getAttributeValue("payroll").state());
      assertEquals(i == 0 ? "0" : "100", team.getAttributeValue("payroll").getValue().toString());
    }
    DatabaseTestSupport.rollback(transaction);
  }
}
