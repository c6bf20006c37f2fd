package norvora.creole.codegen;

import com.google.inject.Inject;

import norvora.creole.parser.RuleSetSchema;
import norvora.util.persistence.GuiceWrapper;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.io.File;
import java.io.FileWriter;

import org.apache.tools.ant.BuildException;

/**
 * A task which generates the full Creole rule set schema. It does this by
 * assembling a list of schema files using the {@link RuleSetSchema} class
 *
 */
@AccessLevel(AccessLevelType.EXTERNAL)
public final class AssembleRuleSetSchema extends DatabaseTask {

  /**
   * The executable's only argument has the form "-f=<path>"; for example, "-f=out/schema.xsd"
   * yields "out/schema.xsd".
   */
  private static final String OUTPUT_FILE_ARG_PREFIX = "-f=";

  /**
   * The file to which the rule set schema will be written.
   */
  private File outputFile;

  /**
   * The rule set schema which will be written to a file
   */
  @Inject
  private RuleSetSchema ruleSetSchema;

  /**
   * Main.
   *
   * @param args
   *          Command-line arguments.
   *
   * @throws Exception
   *           If the operation fails.
   */
  public static void main(final String args[]) throws Exception {

    // Injection of ruleSetSchema happens later, in executeTask, not here.
    final AssembleRuleSetSchema assembleRuleSetSchema = new AssembleRuleSetSchema();
    assembleRuleSetSchema.javaExecute(args);
  }

  /**
   * Execute the generator task.
   * 
   * @param args
   *          The arguments supplied to the executable.
   *
   * @throws Exception
   *           If the operation fails.
   */
  @Override
  protected void executeTask(final String[] args) throws Exception {

    // populate
    GuiceWrapper.getInjector().injectMembers(this);

    // The path is parsed again from the arguments rather than taken from outputFile, since this
    // method receives its own argument array.
    final String outputFileLocation = this.getOutputFileArgument(args);

    final String fullSchema = this.ruleSetSchema.getFullSchema();

    // This replaces any existing file at that location and writes with the platform default
    // charset.
    final FileWriter fileWriter = new FileWriter(outputFileLocation);

    try {
      fileWriter.write(fullSchema);
    } finally {
      fileWriter.close();
    }

  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected String[] getExecutionArguments() {

    // This throws BuildException when no output file has been set, before any argument is built.
    final String outputFileArgument = this.getOutputFileArgument();

    final String[] args = {outputFileArgument};

    return args;
  }

  /**
   * Gets the output file location as a string, throwing a build exception if
   * none has been specified
   *
   * @return The output file location as a string
   *
   * @throws BuildException
   *           If the output file hasn't been specified
   */
  private String getOutputFile() throws BuildException {

    // Set either through setOutputFile or as a side effect of inputArgumentsValid.
    if (this.outputFile == null) {
      throw new BuildException("Must specify the output file");
    }

    return this.outputFile.toString();
  }

  /**
   * Gets the output file location argument in the format needed to pass it to
   * the executable.
   *
   * @return The output file location argument in the format needed to pass it to
   *         the executable.
   */
  private String getOutputFileArgument() {

    return OUTPUT_FILE_ARG_PREFIX + this.getOutputFile();
  }

  /**
   * Gets the output file location from the provided arguments. It will check
   * that the arguments are formed in the correct format.
   *
   * @param args
   *          The arguments passed to the executable
   *
   * @return The output file location
   *
   * @throws BuildException
   *           If the output file location is not provided in the correct format
   */
  private String getOutputFileArgument(final String[] args)
      throws BuildException {

    // if there are an appropriate number of arguments check to see if the one
    // provided is of the correct format
    if (args.length >= 1 && args[0].startsWith(OUTPUT_FILE_ARG_PREFIX)) {

      // It is a valid argument so remove the argument prefix to get the
      // filepath.
      final String outputFileLocation = args[0].substring(OUTPUT_FILE_ARG_PREFIX
          .length());

      // Only args[0] is examined, and further arguments are ignored. A bare "-f=" gives an empty
      // path.
      return outputFileLocation;
    } else {

      // The output file argument is not valid
      throw new BuildException(
          "The output file must be passed as the first argument, in the format "
              + OUTPUT_FILE_ARG_PREFIX + "<output file location>");
    }
  }

  /**
   * {@inheritDoc}
   * 
   * @param args
   *          The array of arguments supplied to the executable.
   */
  @Override
  protected boolean inputArgumentsValid(final String args[]) {

    boolean inputArgumentsValid = true;

    // if there are an appropriate number of arguments check to see if the one
    // provided is of the correct format
    if (args.length >= 1 && args[0].startsWith(OUTPUT_FILE_ARG_PREFIX)) {

      // It is a valid argument so remove the argument prefix to get the
      // filepath.
      final String outputFileLocation = args[0].substring(OUTPUT_FILE_ARG_PREFIX
          .length());

      // Validation also stores the file, so getOutputFile succeeds afterwards.
      this.outputFile = new File(outputFileLocation);
    } else {

      // The output file argument is not valid
      System.err
        .println("The output file must be passed as the first argument, in the format "
          + OUTPUT_FILE_ARG_PREFIX + "<output file location>");

      // Failure is reported on standard error and through the return value; nothing is thrown.
      inputArgumentsValid = false;
    }

    return inputArgumentsValid;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected boolean isTransactional() {

    return true;
  }

  /**
   * Set the output file that the generated rule set schema ought to be written
   * to
   *
   * @param value
   *          The file that the generated schema ought to be written to
   */
  public void setOutputFile(final File value) {

    this.outputFile = value;
  }
}
