package norvora.creole.codegen;

import norvora.creole.parser.MultipleRuleSetXmlReader;
import norvora.creole.ruleitem.RuleSet;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.io.IOException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Validates a list of rule sets (specified as a command-line argument).
 */
@AccessLevel(AccessLevelType.EXTERNAL)
public final class ValidateRuleSets extends RuleSetTask {

  /**
   * Entry point for command-line execution.
   */
  public static void main(String[] args)
  throws Exception {
    // All validation happens while the superclass reads the rule sets. Errors end the run with a
    // BuildException, and warnings are only printed.
    ValidateRuleSets validateRuleSets = new ValidateRuleSets();
    validateRuleSets.javaExecute(args);
  }

  /**
   * returns a MultipleRuleSetXmlReader object for getting the list of rule sets to load
   */
  @Override
  protected MultipleRuleSetXmlReader getMultipleRuleSetXmlReader(
      InputSource[] inputSources) {
    // This reader does the parsing and validation. processRuleSets stops on errors before
    // processRuleSet is ever reached.
    return new MultipleRuleSetXmlReader(inputSources);
  }

  /**
   * Specifies that this task should run within a transaction.
   * @return true
   */
  @Override
  protected boolean isTransactional() {
    return true;
  }

  /**
   * Does nothing. The superclass has already loaded the rule set.
   */
  @Override
  protected void processRuleSet(RuleSet ruleSet)
  throws SAXException,
         IOException {
  }

}
