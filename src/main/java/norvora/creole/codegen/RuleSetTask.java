package norvora.creole.codegen;

import norvora.creole.parser.MultipleRuleSetXmlReader;
import norvora.creole.parser.Parser_RuleSet;
import norvora.creole.ruleitem.RuleSet;
import norvora.creole.validation.ValidationProblemCollection;
import norvora.util.exception.InformationalException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.types.FileSet;
import org.xml.sax.InputSource;

/**
 * Superclass for tasks which take rule set files as input. Provides functionality
 * which allows input file names to be specified using Ant filesets.
 *
 *    <code><fileset file="/myproject/norvora/master.dat"/></code>
 *    <code><fileset dir="/myproject/norvora"/></code>
 *
 * Subclasses must implement
 * <ul>
 * <li>getMultipleRuleSetXmlReader: construct the appropriate MultipleRuleSetXmlReader.</li>
 * <li>processRuleSet: process  the rule set.</li>
 * </ul>
 *
 */
@AccessLevel(AccessLevelType.EXTERNAL)
public abstract class RuleSetTask extends DatabaseTask {

  /**
   * Argument prefixes for the rule sets to be included, given directly
   * or in a file.
   */
  private final static String RULE_SETS_ARG_PREFIX = "-r=";
  /**
   * "-rf=" does not start with "-r=", because the third character differs. So the two prefixes can
   * never both match one argument.
   */
  private final static String RULE_SETS_ARG_FILE_PREFIX = "-rf=";

  /**
   * Converts a collection of File objects to a list of strings (separated
   * by the path separator character).
   * @return string containing list of canonical paths to supplied files.
   */
  static protected String files2String(Collection<File> files) {
    // Every path, including the last, is followed by the separator. For example, two files give
    // "/a/x.xml:/b/y.xml:" on Unix. The trailing separator produces no entry when the list is
    // split again.
    final StringBuilder stringBuilder = new StringBuilder();

    for (File file : files) {
      String filePath;
      try {
        // Canonical paths make the list independent of the working directory and of ".." segments.
        filePath = file.getCanonicalPath();
      }
      catch (IOException e) {
        // The canonical path could not be resolved; nothing sensible
        // can be done, so abort the build.
        throw new BuildException(e);
      }
      stringBuilder.append(filePath).append(File.pathSeparatorChar);
    }

    return stringBuilder.toString();
  }

  /**
   * @return Collection of the files included by the given filesets
   */
  static protected Collection<File> getFiles(Collection<FileSet> filesets) {

    // Files are grouped by fileset in the order the filesets were added. A file matched by two
    // filesets appears twice.
    Collection<File> files = new ArrayList<File>();

    for (FileSet fileset : filesets) {
      final DirectoryScanner directoryScanner = fileset.getDirectoryScanner();
      final String[]         fileNames        = directoryScanner.getIncludedFiles();
      for (String fileName : fileNames) {
        // Included names are relative to the fileset's base directory, so they are joined to it
        // here.
        final File file = new File(fileset.getDir(),fileName);
        files.add(file);
      }
    }

    return (files);

  }

  /**
   * List of Filesets to be used in a task as they are
   * configured with the task.
   */
  private List<FileSet> filesets = new ArrayList<FileSet>();

  /**
   * Rule set file paths read from the arguments.
   */
  private List<String> ruleSetFiles;

  /**
   * Adds a fileset for a task to the list of filesets.
   */
  public void addConfiguredFileset(FileSet fileset) {
    // Ant calls this once for each nested fileset element, after the element is fully configured.
    filesets.add(fileset);
  }

  /**
   * Executes the task.
   *
   * @param args Command line parameters. The first parameter should be
   *        the list of input rule sets to process, separated by the path separator
   *        character (probably ':' or ';' depending on the platform).
   *        Subsequent arguments are subclass-specific.
   * @throws java.lang.Exception  if something goes wrong
   */
  @Override
  protected void executeTask(String[] args) throws Exception {
    // ruleSetFiles is set only by inputArgumentsValid, so that check must have passed with a rule
    // set argument before this runs.
    processRuleSets(this.ruleSetFiles.toArray(new String[] {}));
  }

  /**
   * @return the arguments to the task as a String array.
   */
  @Override
  protected String[] getExecutionArguments() {

    String arg0 = getInputRuleSetsArgument();
    String[] args = { arg0 };
    return args;

  }

  /**
   * @return List of input rule set file names
   */
  private String getInputRuleSets()
      throws BuildException {

    // Fails the build at once rather than passing an empty rule set list on to the task.
    if (this.filesets.isEmpty()) {
      throw new BuildException("Must specify one or more filesets");
    }

    return (files2String(getFiles(this.filesets)));
  }

  /**
   * Returns the rule sets argument to the task.
   *
   * @return String The rule sets argument to the task.
   */
  protected String getInputRuleSetsArgument() {
    // Gives for example "-r=/a/x.xml:/b/y.xml:".
    return RULE_SETS_ARG_PREFIX + getInputRuleSets();
  }

  /**
   * Returns the MultipleRuleSetXmlReader (or subclass).
   *
   * @return MultipleRuleSetXmlReader
   */
  protected abstract MultipleRuleSetXmlReader getMultipleRuleSetXmlReader(
      InputSource[] inputSources);

  /**
   * Checks the arguments of the task. The first (i.e. 0th) argument
   * should specify the list of rule set files (separated by
   * {@link java.lang.System#getProperty(java.lang.String) getProperty("path.separator")}).
   * The argument can have the prefix -r= meaning that that the remainder of
   * the argument is the list of rule sets, or prefix -rf= meaning the remainder
   * of the argument is a file which contains the rule sets.
   * @return true if parameters are okay, false otherwise
   */
  @Override
  protected boolean inputArgumentsValid(String[] args) {

    boolean inputArgumentsValid = true;

    if (args.length >= 1 &&
        (args[0].startsWith(RULE_SETS_ARG_PREFIX) ||
           args[0].startsWith(RULE_SETS_ARG_FILE_PREFIX))) {
      String ruleSetFilePaths = null;
      // With -rf= the named file is split into lines. Only the first line starting with -r=
      // supplies the paths, and all other lines are ignored.
      if (args[0].startsWith(RULE_SETS_ARG_FILE_PREFIX)) {
        String fileName = args[0].substring(RULE_SETS_ARG_FILE_PREFIX.length());
        try {
          File f = new File(fileName);
          FileInputStream fis = new FileInputStream(f);
          byte[] inputBytes;
          try {
            inputBytes = new byte[fis.available()];
            fis.read(inputBytes);
          } finally {
            fis.close();
          }
          String inputArgs = new String(inputBytes);
          StringTokenizer tokens = new StringTokenizer(inputArgs, "\r\n");
          while (tokens.hasMoreElements()) {
            String token = tokens.nextToken();
            if (token.startsWith(RULE_SETS_ARG_PREFIX)) {
              ruleSetFilePaths = token.substring(RULE_SETS_ARG_PREFIX.length());
              break;
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else if (args[0].startsWith(RULE_SETS_ARG_PREFIX)) {
         ruleSetFilePaths = args[0].substring(RULE_SETS_ARG_PREFIX.length());
      }
      if (ruleSetFilePaths == null) {
        System.err.println("No list of rule set files could be read from " + args[0]);
        return false;
      }
      // The file paths are separated by system-specific path separator
      // characters. If there is only one path, there are no separator
      // characters, and the whole list of paths is a single String.
      StringTokenizer stringTokenizer = new StringTokenizer(ruleSetFilePaths,
        File.pathSeparator);
      // The list is rebuilt on each call. For example, "-r=a.xml:b.xml" on Unix gives a.xml then
      // b.xml, in that order.
      this.ruleSetFiles = new ArrayList<String>();
      while (stringTokenizer.hasMoreTokens()) {
        String ruleSetFilePath = stringTokenizer.nextToken();
        if (ruleSetFilePath.length() > 0) {
          this.ruleSetFiles.add(ruleSetFilePath);
        }
      }
    }
    else {
      System.err.println("The list of rule set files must be passed as " +
                           "the first argument, in the format -r=<rulesets>");
      inputArgumentsValid = false;
    }

    return inputArgumentsValid;

  }

  /**
   * Processes a single RuleSet read from a file. Classes wishing to process
   * all the rule sets rather than processing rules sets one at a time
   * should override the
   * {@link #processRuleSets(String[]) processRuleSets} method instead.
   *
   */
  protected abstract void processRuleSet(RuleSet ruleSet)
  throws Exception;

  /**
   * This method is provided to enable derived classes to process
   * all rule sets contained within one or more files.
   * The default implementation calls {@link #processRuleSet(RuleSet) processRuleSet}
   * for each rule set found. This implementation can be overridden to
   * enable access to all rule sets at once.
   */
  protected void processRuleSets(String... filePaths)
      throws Exception {

    // One input source per path, in the order given. Subclasses choose the reader type.
    final InputSource[] inputSources = new InputSource[filePaths.length];
    for (int i=0; i<filePaths.length; i++) {
      inputSources[i] = new MultipleRuleSetXmlReader.WrappedInputSource(filePaths[i]);
    }
    MultipleRuleSetXmlReader multipleRuleSetXmlReader = getMultipleRuleSetXmlReader(inputSources);
    final ValidationProblemCollection validationProblemCollection =
      multipleRuleSetXmlReader.validationProblemCollection();
    // Any error stops the build before a single rule set is processed. Warnings only print, and
    // processing goes on.
    if (validationProblemCollection.containsErrors()) {
      System.err.println("Validation errors:");
      validationProblemCollection.printProblems(System.err);
      throw new BuildException("Cannot continue with validation errors");
    }
    if (validationProblemCollection.containsWarnings()) {
      System.out.println("Validation warnings:");
      validationProblemCollection.printProblems(System.out);
    }

    // Rule sets are handled in the order the reader returns its parsers. The first failure stops
    // all the ones after it.
    for (Parser_RuleSet parser_RuleSet : multipleRuleSetXmlReader.getRuleSetParsers()) {

      final RuleSet ruleSet = parser_RuleSet.ruleSet();

      try {
        processRuleSet(ruleSet);
      }
      catch (InformationalException e) {
        // An InformationalException can hold several messages. Each is printed so all of them are
        // seen, not only the wrapping exception.
        final int numberOfContainedExceptions = e.getNumberOfContainedExceptions();
        for (int i=0; i<numberOfContainedExceptions; i++) {
          System.err.println(e.getExceptionDetails(i));
        }
        throw new BuildException(e);
      }
      catch (Exception e) {
        // Any other exception is wrapped so Ant reports it as a build failure.
        throw new BuildException(e);
      }
    }
  }

}
