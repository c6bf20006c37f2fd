package norvora.creole.codegen;

import norvora.creole.parser.MultipleRuleSetXmlReader;
import norvora.creole.ruleitem.RuleAttribute;
import norvora.creole.ruleitem.RuleClass;
import norvora.creole.ruleitem.RuleSet;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.io.IOException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Outputs a list of those rule attributes in a given rule set (or sets) which
 * are not referenced by any rule set. <P>
 * 
 * Usage:
 * <pre>
 * ReportUnusedAttributes -r=&lt;ruleset file (or files separated by path separator)&gt; 
 * </pre><p>
 */
@AccessLevel(AccessLevelType.EXTERNAL)
public final class ReportUnusedAttributes extends RuleSetTask {

  /**
   * Checks whether the attribute, or any attribute it overrides, is referenced.
   */
  private static boolean isUsed(RuleAttribute ruleAttribute) {
    {
      // An attribute counts as used if it or any attribute up its override chain has references.
      // So an override of a referenced attribute is not reported. The walk stops only when
      // overridesAttribute gives null, so the chain must have no cycle.
      RuleAttribute ancestor = ruleAttribute;
      while (true) {
        if (ancestor == null) {
          return false;
        }
        if (!ancestor.references().isEmpty()) {
          return true;
        }
        ancestor = ancestor.overridesAttribute();
      }
    }

  }

  /**
   * Entry point for command-line execution.
   */
  public static void main(String[] args) throws Exception {
    ReportUnusedAttributes reportUnusedAttributes = new ReportUnusedAttributes();
    reportUnusedAttributes.javaExecute(args);
  }

  /**
   * returns a MultipleRuleSetXmlReader object for getting the list of rule sets to load
   */
  @Override
  protected MultipleRuleSetXmlReader getMultipleRuleSetXmlReader(
      InputSource[] inputSources) {
    return new MultipleRuleSetXmlReader(inputSources);
  }

  /**
   * Specifies that this task should run within a transaction.
   * 
   * @return true
   */
  @Override
  protected boolean isTransactional() {
    return true;
  }

  /**
   * Prints all unreferenced rule attributes in the specified rule set to System.out.
   */
  @Override
  protected void processRuleSet(RuleSet ruleSet) throws SAXException,
      IOException {
    // Only declared attributes are checked. Each unused one prints as the rule set name, a colon
    // and a tab, then its qualified name.
    for (RuleClass ruleClass : ruleSet.classes()) {
      for (RuleAttribute ruleAttribute : ruleClass.declaredAttributes()) {
        if (!isUsed(ruleAttribute)) {
          System.out.println(ruleSet.name() + ":\t"
              + ruleAttribute.qualifiedName());
        }
      }
    }
  }

}
