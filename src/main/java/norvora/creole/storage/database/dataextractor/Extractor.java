package norvora.creole.storage.database.dataextractor;

import static norvora.creole.storage.database.dataextractor.DataManagerConstants.*;

import norvora.creole.message.RULESDATAEXTRACTOR;
import norvora.util.exception.LocalisableString;
import norvora.util.resources.DatabaseShortname;
import norvora.util.resources.Trace;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.tools.ant.BuildException;

/**
 * Top level controller class. Instantiates and uses other classes to carry out
 * actual work of creating DMX files.
 *
 */
public class Extractor {

  // Package private types and methods available within the utils.
  // ************************************************************

  /**
   * Extract creole table. Executes a simple select statement on the required
   * table then passes the <code>ResultSet</code> object to process and
   * extract.
   *
   * @param conn database connection.
   */
  void extractOneTable(Connection conn) {

    PreparedStatement prep1 = null;
    ResultSet rs = null;

    // Prepare statement for CREOLERULESET table.
    try {
      LocalisableString infoMessage = new LocalisableString(
          RULESDATAEXTRACTOR.INF_EXTRACTING_TABLE);

      Trace.kToolsLogger.info(infoMessage.getMessage());

      // Selects every row and column. DMXWriter reads columns 1 and 7 by position, so it relies on
      // the table's column order.
      prep1 = conn.prepareStatement("SELECT * FROM "
          + kCreoleRuleSetTable);

      // Execute prepared sequel and obtain result set.
      rs = prep1.executeQuery();

      // Check if row returned any.
      if (!rs.next()) {
        // An empty table only logs a message and returns. No DMX file is written and no exception
        // is raised.
        LocalisableString localisedMessage = new LocalisableString(
            RULESDATAEXTRACTOR.ERR_TABLE_DMX_NOT_CREATED);

        localisedMessage.arg(kCreoleRuleSetTable);

        Trace.kToolsLogger.info(localisedMessage.getMessage());

        // Close result set.
        rs.close();

        // Close prepared sequel.
        prep1.close();

        // Here rs.next() has returned true, so rs sits on the first row as writeDMX requires.
        return;
      }

      // Else extract the data.
      DMXWriter dmxWriter = new DMXWriter();

      // Output DMX files.
      dmxWriter.writeDMX(rs, kCreoleRuleSetTable, conn);

      // Close result set.
      rs.close();

      // Close prepared sequel.
      prep1.close();

    } catch (SQLException e) {
      throw new BuildException(e);
    } finally {
      closeQuietly(rs, prep1);
    }

  }

  /**
   * Extract the row from the CREOLERULESET table associated with the passed in
   * creole rule set name.
   *
   * @param conn database connection.
   * @param creoleRuleSetName rule set name.
   */
  void extractOneTableRow(Connection conn, String creoleRuleSetName) {

    PreparedStatement prep1 = null;
    ResultSet rs = null;

    try {
      LocalisableString infoMessage = new LocalisableString(
          RULESDATAEXTRACTOR.INF_EXTRACTING_RULE_SET);

      infoMessage.arg(creoleRuleSetName);

      Trace.kToolsLogger.info(infoMessage.getMessage());

      // Uses the full table name, whereas the in-edit query below shortens its table names. Every
      // row matching the name is written to the same CREOLERULESET.dmx.
      prep1 = conn
          .prepareStatement("SELECT * FROM CREOLERULESET WHERE NAME = ?");

      // CREOLERULESET table.
      prep1.setString(1, creoleRuleSetName);

      // Execute prepared sequel statement and obtain result set.
      rs = prep1.executeQuery();

      // Check if row returned any.
      if (!rs.next()) {
        // A missing rule set is logged, not thrown, so callers continue with the next name.
        LocalisableString localisedMessage = new LocalisableString(
            RULESDATAEXTRACTOR.ERR_TABLE_ROW_DMX_NOT_CREATED);

        localisedMessage.arg(creoleRuleSetName);
        localisedMessage.arg(kCreoleRuleSetTable);

        Trace.kToolsLogger.info(localisedMessage.getMessage());

        // Close result set.
        rs.close();

        // Close prepared sequel.
        prep1.close();

        return;
      }

      // Else extract the data.
      DMXWriter dmxWriter = new DMXWriter();

      // Output DMX files.
      dmxWriter.writeDMX(rs, kCreoleRuleSetTable, conn);

      // Close result set.
      rs.close();

      // Close prepared sequel.
      prep1.close();

    } catch (SQLException e) {
      throw new BuildException(e);
    } finally {
      closeQuietly(rs, prep1);
    }
  }

  /**
   * Extract the row from the "in-edit" table associated with the passed in
   * creole rule set name.
   *
   * @param conn database connection.
   * @param creoleRuleSetName rule set name.
   */
  void extractInEditTableRow(Connection conn, String creoleRuleSetName) {

    PreparedStatement prep1 = null;
    ResultSet rs = null;

    try {
      LocalisableString infoMessage = new LocalisableString(
          RULESDATAEXTRACTOR.INF_EXTRACTING_IN_EDIT_RULE_SET);

      Trace.kToolsLogger.info(infoMessage.getMessage());

      // Shorten table names.
      String CREOLERULESETEDITACTION = DatabaseShortname
          .shorten(kCreoleRuleSetEditActionTable);

      // The edit action and snapshot tables are queried by their shortened names.
      String CREOLERULESETSNAPSHOT = DatabaseShortname
          .shorten(kCreoleRuleSetSnapshotTable);

      // Each "=" subquery must return at most one row. More than one makes the database raise an
      // error, which surfaces as BuildException.
      prep1 = conn.prepareStatement("SELECT * FROM "
          + CREOLERULESETEDITACTION + " WHERE " + CREOLERULESETEDITACTION
          + ".CREOLERULESETSNAPSHOTID =(SELECT " + CREOLERULESETSNAPSHOT
          + ".CREOLERULESETSNAPSHOTID FROM " + CREOLERULESETSNAPSHOT
          + " WHERE " + CREOLERULESETSNAPSHOT + ".CREOLERULESETID = "
          + "(SELECT CREOLERULESET.CREOLERULESETID "
          + "FROM CREOLERULESET WHERE CREOLERULESET.NAME = ?))");

      prep1.setString(1, creoleRuleSetName);

      // Execute prepared sequel.
      rs = prep1.executeQuery();

      // Check if row returned any.
      if (!rs.next()) {
        // Reached when the rule set has no in-edit snapshot, or the name is unknown.
        LocalisableString localisedMessage = new LocalisableString(
            RULESDATAEXTRACTOR.ERR_IN_EDIT_TABLE_ROW_DMX_NOT_CREATED);

        localisedMessage.arg(creoleRuleSetName);

        Trace.kToolsLogger.info(localisedMessage.getMessage());

        // Close result set.
        rs.close();

        // Close prepared sequel.
        prep1.close();

        // Output goes to CREOLERULESETEDITACTION.dmx, named by table, so each call replaces the
        // previous rule set's file.
        return;
      }

      // Else extract the data.
      DMXWriter dmxWriter = new DMXWriter();

      // Output DMX files.
      dmxWriter.writeDMX(rs, kCreoleRuleSetEditActionTable, conn);

      // Close result set.
      rs.close();

      // Close prepared sequel.
      prep1.close();

    } catch (SQLException e) {
      throw new BuildException(e);
    } finally {
      closeQuietly(rs, prep1);
    }

  }

  /**
   * Close the result set and prepared statement, ignoring close failures.
   *
   * @param rs result set, may be null.
   * @param prep prepared statement, may be null.
   */
  private static void closeQuietly(ResultSet rs, PreparedStatement prep) {
    try {
      if (rs != null) {
        rs.close();
      }
    } catch (SQLException e) {
      // Ignored so the original outcome is reported.
    }
    try {
      if (prep != null) {
        prep.close();
      }
    } catch (SQLException e) {
      // Ignored so the original outcome is reported.
    }
  }
}
