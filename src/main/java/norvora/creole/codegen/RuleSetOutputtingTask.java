package norvora.creole.codegen;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.io.File;

/**
 * Superclass for rule set tasks which output the contents of the rule set files in some
 * way, and therefore need an output directory.
 */
@AccessLevel(AccessLevelType.EXTERNAL)
public abstract class RuleSetOutputtingTask extends RuleSetTask {

  /**
   * Prefix of the argument for the output directory to which files
   * should be generated.
   */
  private static final String OUTPUT_DIR_ARG_PREFIX = "-o=";

  /**
   * The output directory to which files should be generated.
   */
  private File			outputDir;

  /**
   * Returns an array of Strings specifying the arguments to use
   * when calling the task. Specifies the rule set files and output 
   * directory.
   */
  @Override
  protected String[] getExecutionArguments() {

    // The order is fixed. inputArgumentsValid reads the rule sets from args[0] and the output
    // directory from args[1].
    String arg0 = getInputRuleSetsArgument();
    String arg1 = getOutputDirArgument();
    String[] args = { arg0, arg1 };
    return args;

  }

  /**
   * Returns an argument String specifying the output
   * dir.
   */
  protected String getOutputDirArgument() {
    // The File is appended through its string form, e.g. a directory build/out gives
    // "-o=build/out".
    return OUTPUT_DIR_ARG_PREFIX + this.outputDir;
  }

  /**
   * Checks the arguments of the task. The first (i.e. 0th) argument
   * should have the prefix -r= and should specify the list of rule set
   * files (separated by java.lang.System.getProperty("path.separator")).
   * The second argument should have the prefix -o= and specify the
   * output directory; if it is missing an error message is printed.
   *
   * @param args command line parameters
   *
   * @return true if the rule set argument is okay, false otherwise
   */
  @Override
  protected boolean inputArgumentsValid(String[] args) {

    boolean inputArgumentsValid = super.inputArgumentsValid(args);

    // A missing or misplaced -o= argument only prints a message. The result still comes only from
    // the superclass check, and outputDir keeps whatever value it already had.
    if (args.length >= 2 && args[1].startsWith(OUTPUT_DIR_ARG_PREFIX)) {
      // For "-o=build/out" this keeps "build/out". The path is not checked for existence here.
      String argOutputDirName = args[1].substring(OUTPUT_DIR_ARG_PREFIX.length());
      this.outputDir = new File(argOutputDirName);
    } else {
      System.err.println("The output directory must be passed as the " +
                         "second argument, in the format -o=<output directory>");
    }

    return inputArgumentsValid;

  }

  /**
   * Returns the output dir to which the task should
   * generate files.
   */
  protected File outputDir() {
    return this.outputDir;
  }

  /**
   * Lets Ant set the output directory from the task attribute. getOutputDirArgument then passes it
   * to the argument checks.
   */
  public void setOutputdir(File value) {

    this.outputDir = value;

  }

}
