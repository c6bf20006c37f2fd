package norvora.creole.storage.database.dataextractor;

import norvora.creole.message.RULESDATAEXTRACTOR;
import norvora.util.exception.LocalisableString;
import norvora.util.resources.Configuration;
import norvora.util.resources.StringUtil;
import norvora.util.transaction.DatabaseConnection;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.apache.tools.ant.BuildException;

/**
 * Top level driver class for extracting RuleObjects from data storage.
 * Used either for extracting a all the object for a RuleSet or for just a
 * Table Row. This class relies upon <code>Extractor</code> to perform the
 * actual work.
 */
public class RuleSetExtractor {

  /** Reference to CREOLE Tables DDL.*/
  private static File ddlFile;

  /** The DDL Location.*/
  private static String stDDLLocation = "components\\CREOLEInfrastructure\\data\\ddl\\";;
  
  /**
   * When true, exactly one rule set name must be given. validateArguments enforces this, and main
   * extracts that single in-edit row instead of splitting the name on commas.
   */
  private static boolean inEditRuleSet = false;  

  /* @return the output directory for datafiles */
  static File getOutputDirectory() {
    return stOutdir;
  }

  /** The output directory for datafiles */
  private static File stOutdir;

  /** The comma separated Rule Set name(s) to extract.*/
  private static String stCreoleRuleSetName;

  /* @return the Absolute file location of the DDL File  */
  static File getDDLLocation() {
    return ddlFile;
  }

  /* @return true for an InEdit Rule Set */
  static boolean getInEditRuleSet(){
    return inEditRuleSet;
  }

  /** This is private to ensure the class can't be instantiated. */
  private RuleSetExtractor() {
    // Blank Constructor
  }

  /**
   * Extract the data, from the CREOLE tables to a file , for Rule Objects
   * related a Rule Set.
   * @param arguments control list of arguments for datafile
   */
  public static void main(String[] arguments) {

    // Grab the DDL Location etc.
    parseArguments(arguments);
    // Just make sure everything is OK.
    validateArguments();

    Connection con = null;
    ArrayList<StringBuffer> errorList = new ArrayList<StringBuffer>();
    try {
        con = DatabaseConnection.getDatabaseConnection();
        // The connection is only read from. With auto-commit on, no open transaction needs ending
        // before close.
        con.setReadOnly(true);
        con.setAutoCommit(true);

        final Extractor extractor = new Extractor();

        // A null or empty name, which includes the unexpanded placeholder case, extracts the whole
        // table.
        if (StringUtil.isNullOrEmpty(stCreoleRuleSetName)) {
          // no rule set name specified, extract the whole table
          extractor.extractOneTable(con);
        } else {

          if(getInEditRuleSet()){
            extractor.extractInEditTableRow(con, stCreoleRuleSetName);
          } else {
          // Names are split on commas and trimmed, so "A, B" extracts rows "A" and "B".
          // StringTokenizer skips empty tokens, so "A,,B" also gives two rows.
          StringTokenizer st = new StringTokenizer(stCreoleRuleSetName, ",");
          String tblRow =  null;

          while (st.hasMoreTokens()) {
            tblRow = st.nextToken().trim();

            // A BuildException for one row does not stop the loop, so the remaining names are
            // still extracted. The stack trace is printed only when tracing is on.
            try {
              extractor.extractOneTableRow(con, tblRow);
            } catch (BuildException e) {
              errorList.add(new StringBuffer().append(tblRow).append(": ").append(e.getMessage()));
              if (isTraceEnabled()) {
                e.printStackTrace();
              }
            }
          }
          }
        }

        if (errorList.size() > 0) {
          if (!isTraceEnabled()) {
            System.err.append(errorList.toString());
          }
          LocalisableString infoMessage = new LocalisableString(
            RULESDATAEXTRACTOR.ERR_PARTIAL_FAILURE_EXTRACTING_RULE_SET);

          throw new BuildException(errorList.size() + infoMessage.getMessage());

        }

        con.close();
    } catch (SQLException e) {

      if (errorList.size() > 0) {
        System.err.append(errorList.toString());
      }
      try {
        if (con != null) {
          con.close();
        }
      } catch (SQLException inner) {
        ; // Cant do much here realy.
      }
      // Any SQLException is rethrown as a BuildException so the calling build fails.
      throw new BuildException(e);
    } finally {
      try {
        if (con != null) {
          con.close();
        }
      } catch (SQLException e) {
        ; // Can't do much here really
      }
    }
  }

  /**
   * Reads the command line arguments into the static settings.
   * @param arguments control list of arguments for datafile
   */
  private static void parseArguments(String[] arguments) {

    // Each flag takes the next argument as its value. A flag given as the last argument throws
    // ArrayIndexOutOfBoundsException. Unrecognised arguments are ignored.
    for (int i = 0; i < arguments.length; i++) {

      if (arguments[i].equalsIgnoreCase("-ddldir")) {
        // The directory is joined to the file name with no separator, so it must end with one:
        // "-ddldir ddl/" gives "ddl/CREOLE_Tables.xml".
        ddlFile = new File(arguments[++i] + "CREOLE_Tables" + ".xml");
      } else if (arguments[i].equalsIgnoreCase("-outdir")) {
        stOutdir = new File(arguments[++i]);
      } else if (arguments[i].equalsIgnoreCase("-creolerulesetname")) {
        String ruleSetName = arguments[++i];
        // The literal "${creolerulesetname}" is treated as no name given, so the whole table is
        // extracted.
        if (!ruleSetName.equals("${creolerulesetname}")) {
          stCreoleRuleSetName = ruleSetName;
        }
      } else if (arguments[i].equalsIgnoreCase("-inedit")) {
          // Only "true", in any case, gives true; any other value gives false.
          inEditRuleSet = Boolean.parseBoolean(arguments[++i]);
      }
    }
  }

  /**
   * Various Checks on the arguments. Raise a Build Exception if there is a
   * problem.
   */
  private static void validateArguments() {
    // If no DDL file was given or it does not exist, the default relative location is used. That
    // location is not checked for existence.
    if (getDDLLocation() == null || !getDDLLocation().exists()) {
      ddlFile = new File(stDDLLocation + "CREOLE_Tables" + ".xml");
    }
    if(getInEditRuleSet()){
      if(StringUtil.isNullOrEmpty(stCreoleRuleSetName)){
        LocalisableString errMessage = new LocalisableString(RULESDATAEXTRACTOR.ERR_MISSING_CREOLE_RULE_SET_NAME);
        throw new BuildException(errMessage.getMessage());
      }else if(StringUtil.delimitedText2StringList(stCreoleRuleSetName,',').size() > 1){
        LocalisableString errMessage = new LocalisableString(RULESDATAEXTRACTOR.ERR_MULTIPLE_CREOLE_RULE_SET_NAMES);
        throw new BuildException(errMessage.getMessage());
      }
    }
  }

  /** The Property extract tracing */
  private static final String kDataExtractTracing = "norvora.dataextract.tracing";

  /** The table extractor writes out extract debugging information */
  private static String stTracing = "";

  /**
   * Method to determine whether debugging tracing is on or off
   *
   * @return the true if debugging information enabled, otherwise false for
   *         disabled
   */
  private static boolean isTraceEnabled() {

    // Caches the property. "" means not yet read. After the first lookup stTracing holds "true" or
    // "false", so Configuration is read at most once.
    if (stTracing != null && stTracing.equalsIgnoreCase("true")) {
      return true;
    } else if (stTracing == null || stTracing.equalsIgnoreCase("")) {
      String tracingSet = Configuration.getProperty(kDataExtractTracing);

      if (tracingSet != null && tracingSet.equalsIgnoreCase("true")) {
        stTracing = "true";

        return true;
      } else {
        stTracing = "false";
      }
    }

    return false;
  }

}
