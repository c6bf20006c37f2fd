package norvora.creole.codegen;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Constant text required for various components of the CommandLineTool class.
 * 
 */
@AccessLevel(AccessLevelType.EXTERNAL)
final class CommandLineToolText {

  /**
   * Private constructor to prevent instantiation.
   */
  private CommandLineToolText() {
  }

  /**
   * Output the following on a call to {@link AssembleRuleSetSchemaTask} with
   * incorrect number of arguments.
   */
  static final String ASSEMBLE_RULE_SET_SCHEMA_ARG1_MISSING_1 =
    "The output file must be passed as the first argument, in the format ";
  /**
   * Second half of the message. The first half ends in "in the format ", so joined they read
   * "...first argument, in the format <output file location>".
   */
  static final String ASSEMBLE_RULE_SET_SCHEMA_ARG1_MISSING_2 =
    "<output file location>";

  /**
   * Output the following when the output file is not specified.
   */
  static final String ASSEMBLE_RULE_SET_SCHEMA_MUST_SPECIFY_OUTPUT_FILE =
    "Must specify the output file";

  /**
   * Output the following if the ANT project is not set on task.
   */
  static final String DATABASE_TASK_ANT_PROJECT_NOT_SET =
    "ANT project not set on task.";

  /**
   * Output the following if input arguments are not in correct format.
   */
  static final String DATABASE_TASK_INPUT_ARGUMENT_INVALID =
    "Invalid input arguments.";

  /**
   * Output the following when running a database task on Java.
   */
  static final String DATABASE_TASK_JAVA_SUB_TASK = " (Java sub-task)";

  /**
   * Output the following if a main method is not implemented.
   */
  static final String DATABASE_TASK_MUST_IMPLEMENT_MAIN =
    "Each concrete subclass of DatabaseTask must implement a main(String[]) "
      + "method.";

  /**
   * Output the following if the output rule sets class name is not set.
   */
  static final String GENERATE_JAVA_RUNNABLE_RULES_OUTPUT_RULE_SETS_CLASS_NAME_MISSING =
    "Must set outputRuleSetsClassName";

  /**
   * Output the following on a call to {@link GenerateJavaRunnableRulesTask}
   * without the third argument.
   */
  static final String GENERATE_JAVA_RUNNABLE_RULES_ARG3_MISSING_1 =
    "The output rule sets class name must be passed as the third argument, in "
      + "the format ";
  /**
   * Appended to the first half, this gives "...third argument, in the format <rule sets class
   * name>".
   */
  static final String GENERATE_JAVA_RUNNABLE_RULES_ARG3_MISSING_2 =
    "<rule sets class name>";

  /**
   * Output the following on a call to {@link ReportCoverageTask} without the
   * third argument.
   */
  static final String REPORT_COVERAGE_ARG3_MISSING_1 =
    "The coverage data file must be passed as the third argument, "
      + "in the format ";
  /**
   * Placeholder that completes REPORT_COVERAGE_ARG3_MISSING_1.
   */
  static final String REPORT_COVERAGE_ARG3_MISSING_2 = "<coverage file>";

  /**
   * Output the following on a call to {@link ReportCoverageTask} where the data
   * file specified contains no coverage records.
   */
  static final String REPORT_COVERAGE_DATA_FILE_EMPTY =
    "' does not contain any coverage entries.";

  /**
   * Output the following on a call to {@link ReportCoverageTask} where the data
   * file specified cannot be found.
   */
  static final String REPORT_COVERAGE_DATA_FILE_NOT_FOUND = "' does not exist.";

  /**
   * Output the following on a call to {@link ReportCoverageTask} to describe
   * the optional fourth argument.
   */
  static final String REPORT_COVERAGE_ARG4_MISSING_1 =
    "The list of rule set files to include in the coverage data report for "
      + "may optionally be passed as the fourth argument, in the format ";
  /**
   * Completes the fourth-argument text. The message itself states that this argument may be left
   * out.
   */
  static final String REPORT_COVERAGE_ARG4_MISSING_2 =
    "<list of rule set files to include>";

  /**
   * Output the following on a call to {@link ReportCoverageTask} with a
   * coverage data file specified.
   */
  static final String REPORT_COVERAGE_READING_1 = "Reading ";
  /**
   * Sits between READING_1 and READING_3 with a count before it and a file name after it: "Reading
   * 120 lines from coverage data file 'cov.dat'...". The quote opened here is closed by READING_3.
   */
  static final String REPORT_COVERAGE_READING_2 =
    " lines from coverage data file '";
  static final String REPORT_COVERAGE_READING_3 = "'...";

  /**
   * Output the following to show approximate progress as the
   * {@link ReportCoverageTask} reads the coverage data file.
   */
  static final String REPORT_COVERAGE_LINES_PROGRESS = " lines read of ";

  /**
   * Output the following as part of the coverage report title.
   */
  static final String REPORT_COVERAGE_TITLE = "CREOLE Coverage Report";

  /**
   * Output the following to state the date and time range covered by the
   * {@link ReportCoverageTask}.
   */
  static final String REPORT_COVERAGE_FROM = "Report includes coverage data from ";
  /**
   * Joins the two ends of the range: "Report includes coverage data from X to Y".
   */
  static final String REPORT_COVERAGE_TO = " to ";

  /**
   * Output the following as part of the coverage report summary.
   */
  static final String REPORT_COVERAGE_SUMMARY = "Summary";
  /**
   * Followed by the number of coverage entries.
   */
  static final String REPORT_COVERAGE_TOTAL_LINES =
    "Total number of coverage entries analysed: ";

  /**
   * Labels for the three coverage levels reported.
   */
  static final String REPORT_COVERAGE_NOT_COVERED = "Not Covered";
  static final String REPORT_COVERAGE_PARTIALLY_COVERED = "Partially Covered";
  static final String REPORT_COVERAGE_FULLY_COVERED = "Fully Covered";

  static final String REPORT_COVERAGE_COVERAGE_DETAILS = "Coverage Details";

  static final String REPORT_COVERAGE_COVERAGE_SUMMARY = "Coverage Summary";

  static final String REPORT_COVERAGE_RULE_SET_SUMMARY = "Rule Set Summary";

  static final String REPORT_COVERAGE_RULE_SET_NAME = "Rule Set Name";

  static final String REPORT_COVERAGE_RULE_CLASS_NAME = "Rule Class Name";

  static final String REPORT_COVERAGE_RULE_ATTRIBUTE_NAME =
    "Rule Attribute Name";

  static final String REPORT_COVERAGE_RULE_EXPRESSIONS =
    "Rule Expressions";

  static final String REPORT_COVERAGE_INCLUDED_RULE_SETS =
    "Included Rule Sets";

  static final String REPORT_COVERAGE_EXCLUDED_RULE_SETS =
    "Excluded Rule Sets";

  /**
   * Followed by the rule set name.
   */
  static final String REPORT_COVERAGE_FOR_RULE_SET =
    "Coverage for Rule Set: ";

  /**
   * Paired like the other _1/_2 constants: _1 ends in "in the format " and _2 supplies the
   * placeholder.
   */
  static final String RULE_SET_OUTPUTTING_TASK_ARG2_MISSING_1 =
    "The output directory must be passed as the second argument, in the "
      + "format ";
  static final String RULE_SET_OUTPUTTING_TASK_ARG2_MISSING_2 =
    "<output directory>";

  /**
   * Joined with _2 this reads "...first argument, in the format <rulesets>".
   */
  static final String RULE_SET_TASK_ARG1_MISSING_1 =
    "The list of rule set files must be passed as the first argument, in the "
      + "format ";
  static final String RULE_SET_TASK_ARG1_MISSING_2 = "<rulesets>";

  static final String RULE_SET_TASK_CANNOT_CONTINUE_WITH_VALIDATION_ERRORS =
    "Cannot continue with validation errors";

  static final String RULE_SET_TASK_FILESETS_NOT_SPECIFIED =
    "Must specify one or more filesets";

  /**
   * Ends in a colon so the individual errors can follow.
   */
  static final String RULE_SET_TASK_VALIDATION_ERRORS = "Validation errors:";

  /**
   * Ends in a colon so the individual warnings can follow.
   */
  static final String RULE_SET_TASK_VALIDATION_WARNINGS =
    "Validation warnings:";

}
