package norvora.creole.codegen;

import norvora.creole.parser.MultipleRuleSetXmlReader;
import norvora.creole.ruledoc.RuleDoc_RuleSet;
import norvora.creole.ruleitem.RuleSet;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.io.IOException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Generates documentation for rule sets found in XML files.
 */
@AccessLevel(AccessLevelType.EXTERNAL)
public final class GenerateRuleDoc extends RuleSetOutputtingTask {

  /**
   * This is the entry point for a forked run started by DatabaseTask.execute.
   */
  public static void main(String[] args) throws Exception {
    GenerateRuleDoc generateRuleDoc = new GenerateRuleDoc();
    generateRuleDoc.javaExecute(args);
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

    // Rule sets are read with the reader's default validation level, unlike the LAX level used for
    // code generation.
    return new MultipleRuleSetXmlReader(inputSources);
  }

  /**
   * Requires the task to be run in a transaction.
   */
  @Override
  protected boolean isTransactional() {

    // Database access stays enabled, and the task runs between begin() and commit(), with a
    // rollback on failure.
    return true;
  }

  /**
   * Processes the RuleSet document and writes the documentation to the output
   * directory.
   *
   * @param ruleSet {@link RuleSet} to use when generating documentation
   *
   * @see RuleSetOutputtingTask#processRuleSet(norvora.creole.ruleitem.RuleSet)
   *
   * @throws SAXException Exception during SAX processing
   * @throws IOException Generic IO processing exception
   */
  @Override
  protected void processRuleSet(RuleSet ruleSet) throws SAXException,
      IOException {

    final RuleDoc_RuleSet ruleSetDocGenerator = new RuleDoc_RuleSet(ruleSet);
    ruleSetDocGenerator.generateTo(outputDir());
  }
}
