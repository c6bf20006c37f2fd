package norvora.creole.codegen;

import norvora.creole.parser.MultipleRuleSetXmlReader;
import norvora.creole.ruleitem.InternalRuleSet;
import norvora.creole.ruleitem.RuleSet;
import norvora.creole.validation.ValidationLevel;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import org.apache.tools.ant.BuildException;
import org.xml.sax.InputSource;

/**
 * Generates Java runnable classes from a collection of rule set files.
 */
@AccessLevel(AccessLevelType.EXTERNAL)
public final class GenerateJavaRunnableRules extends RuleSetOutputtingTask {

  /**
   * This is the entry point for a forked run, which DatabaseTask.execute starts in a separate JVM.
   */
  public static void main(String[] args) throws Exception {
    GenerateJavaRunnableRules generateJavaRunnableRules = new GenerateJavaRunnableRules();
    generateJavaRunnableRules.javaExecute(args);
  }

  /**
   * Does not require access to the database, it should use a {@link Module} that
   * does not contain database options.
   */
  @Override
  protected boolean disableDatabaseAccess() {

    // Returning true makes javaExecute override the dynamic-properties and Guice module system
    // properties for the run.
    return true;
  }

  /**
   * Gets the command line arguments to use for execution.
   *
   * @return An array of stings to be used for execution
   */
  @Override
  protected String[] getExecutionArguments() {

    // The order matters: inputArgumentsValid expects the class name argument at index 2.
    final String arg0 = getInputRuleSetsArgument();

    final String arg1 = getOutputDirArgument();

    final String arg2 = getOutputRuleSetsClassNameArgument();

    final String[] args = {
      arg0, arg1, arg2
    };

    return args;
  }

  /**
   * Gets the {@link MultipleRuleSetXmlReader}.
   *
   * @param inputSources Array of input sources to read the instructions from
   *
   * @return Instance of {@link MultipleRuleSetXmlReader}
   */
  @Override
  protected MultipleRuleSetXmlReader getMultipleRuleSetXmlReader(
      final InputSource[] inputSources) {

    // Rule sets are read with LAX validation.
    return new MultipleRuleSetXmlReader(ValidationLevel.LAX, inputSources);
  }

  /**
   * Gets the output rule set classname argument.
   *
   * @return Outputrulesets class name
   */
  private String getOutputRuleSetsClassNameArgument() {

    // For example, a class name "a.b.RuleSets" gives "-n=a.b.RuleSets".
    return OUTPUT_RULE_SETS_CLASS_NAME + outputRuleSetsClassName;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected boolean inputArgumentsValid(final String[] args) {

    // Besides validating, this copies the class name from the "-n=" argument into the field. In a
    // forked JVM that is the only way the new instance receives it.
    boolean inputArgumentsValid = super.inputArgumentsValid(args);
    if (args.length >= 3 && args[2].startsWith(OUTPUT_RULE_SETS_CLASS_NAME)) {
      final String argOutputRuleSetsClassName = args[2]
          .substring(OUTPUT_RULE_SETS_CLASS_NAME.length());
      outputRuleSetsClassName = argOutputRuleSetsClassName;
    } else {
      System.err
          .println("The output rule sets class name must be passed as the "
              + "third argument, in the format " + "-n=<rule sets class name>");
      inputArgumentsValid = false;
    }
    return inputArgumentsValid;
  }

  /**
   * Does not require a transaction, it should use a {@link Module} that does not
   * contain database options.
   */
  @Override
  protected boolean isTransactional() {

    return false;
  }

  /**
   * Creates {@link CodeGen_RuleSet} from {@link RuleSet} and writes the
   * runnable Java classes to the output directory.
   *
   * @param ruleSet {@link RuleSet} to generate classes for
   *
   * @see RuleSetOutputtingTask#processRuleSet(norvora.creole.ruleitem.RuleSet)
   *
   * @throws IOException Generic IO exception
   */
  @Override
  protected void processRuleSet(final RuleSet ruleSet) throws IOException {

    // The rule set named "RootRuleSet" gets no classes. Every other rule set is cast to
    // InternalRuleSet.
    if (!ruleSet.name().equals("RootRuleSet")) { //$NON-NLS-1$

      // Only generate the code if it isn't the RootRuleSet
      final CodeGen_RuleSet ruleSetCodeGenerator = new CodeGen_RuleSet(
          (InternalRuleSet) ruleSet);
      // generate the classes (output directory is set as an argument)
      ruleSetCodeGenerator.generateTo(outputDir(), outputRuleSetsClassName);
    }
  }

  /**
   * Writes runnable Java classes to the filesystem.
   * <p>
   * Also writes a class to the filesystem which loads the collection of
   * generated rule sets.
   *
   * @param filePaths Array of files to generate the rules from
   *
   * @throws Exception Generic exception.
   * @see RuleSetOutputtingTask#processRuleSets(java.lang.String[])
   */
  @Override
  protected void processRuleSets(final String... filePaths) throws Exception {

    if (this.outputRuleSetsClassName == null) {
      throw new BuildException("Must set outputRuleSetsClassName"); //$NON-NLS-1$  
    }

    // The classes for each rule set are written first, then the collection class.
    super.processRuleSets(filePaths);

    // write a class to the filesystem which loads the rule set collection

    final File outputFile = new File(outputDir(),
        this.outputRuleSetsClassName.replace('.', '/') + ".java"); //$NON-NLS-1$

    outputFile.getParentFile().mkdirs();

    final Writer writer = new FileWriter(outputFile);
    try {
    CodeGenUtility.writeCopyright(writer);

    // Split the output rule sets class name into package and class
    final String packageName;
    final String shortName;
    final int lastDotPosition = this.outputRuleSetsClassName.lastIndexOf('.');

    // A name without a dot places the class in the default package, and no package statement is
    // written.
    if (lastDotPosition < 0) {
      packageName = null;
      shortName = this.outputRuleSetsClassName;
    } else {
      packageName = this.outputRuleSetsClassName.substring(0, lastDotPosition);
      shortName = this.outputRuleSetsClassName
          .substring(lastDotPosition + 1);
    }

    // Write package
    if (packageName != null) {
      writer.write("package " + packageName + ";\n\n"); //$NON-NLS-1$//$NON-NLS-2$
    }
    // Write header
    writer.write("/**\n"); //$NON-NLS-1$
    writer
        .write(" * Utility class for loading a collection of rule sets which\n"); //$NON-NLS-1$
    writer.write(" * have been generated together (and thus may contain\n"); //$NON-NLS-1$
    writer.write(" * inter-dependencies).\n"); //$NON-NLS-1$
    writer.write(" */\n"); //$NON-NLS-1$
    writer.write("public final class " + shortName + " extends " //$NON-NLS-1$ //$NON-NLS-2$
        + InterpretedRuleSetCollection.class.getCanonicalName() + " {\n\n"); //$NON-NLS-1$

    // Write array of files names
    writer.write("  @SuppressWarnings(\"nls\")\n"); //$NON-NLS-1$
    writer.write("  private final static String[] ruleSetFileNames = {\n"); //$NON-NLS-1$
    boolean first = true;
    // Entries are separated by commas. Platform separators become '/', so a path with backslashes
    // does not produce escape sequences in the Java literal.
    for (String filePath : filePaths) {
      if (first) {
        first = false;
      } else {
        writer.write(",\n"); //$NON-NLS-1$
      }
      writer.write("    \"" + filePath.replace(File.separatorChar, '/') //$NON-NLS-1$
          + "\""); //$NON-NLS-1$
    }
    writer.write("\n  };\n\n"); //$NON-NLS-1$

    // Write singleton instance
    writer.write("  private final static " + shortName + " _instance = new " //$NON-NLS-1$ //$NON-NLS-2$ 
        + shortName + "();\n\n"); //$NON-NLS-1$

    // Write constructor
    writer.write("  private " + shortName + "() {\n"); //$NON-NLS-1$//$NON-NLS-2$
    writer.write("    super(ruleSetFileNames);\n"); //$NON-NLS-1$ 
    writer.write("  }\n\n"); //$NON-NLS-1$

    // Write static getInstance method
    writer.write("/**\n"); //$NON-NLS-1$
    writer.write(" * Gets the singleton instance of this class.\n");  //$NON-NLS-1$
    writer.write(" * @return the singleton instance of this class\n"); //$NON-NLS-1$
    writer.write(" */\n"); //$NON-NLS-1$
    writer.write("  public static " + shortName + " getInstance() {\n"); //$NON-NLS-1$ //$NON-NLS-2$
    writer.write("    return _instance;\n"); //$NON-NLS-1$
    writer.write("  }\n\n"); //$NON-NLS-1$

    writer.write("}\n"); //$NON-NLS-1$
    } finally {
    writer.close();
    }

  }

  /**
   * Sets the name of the rule sets class name argument.
   *
   * @param value Name of the rule sets class name
   *
   * @ant.required
   */
  public void setOutputRuleSetsClassName(String value) {

    this.outputRuleSetsClassName = value;
  }

  /**
   * This is set either by the Ant attribute or from the "-n=" argument during validation.
   */
  private String outputRuleSetsClassName;

  private final static String OUTPUT_RULE_SETS_CLASS_NAME = "-n="; //$NON-NLS-1$

}
