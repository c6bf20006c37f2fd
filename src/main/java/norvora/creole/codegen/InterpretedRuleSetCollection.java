package norvora.creole.codegen;

import norvora.creole.message.RULESETXMLREADER;
import norvora.creole.parser.MultipleRuleSetXmlReader;
import norvora.creole.ruleitem.RuleSet;
import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.Map;

import org.xml.sax.InputSource;

/**
 * <p>
 * Allows retrieval of interpreted rule sets by name.
 * </p>
 *
 */
@AccessLevel(AccessLevelType.EXTERNAL)
public abstract class InterpretedRuleSetCollection {

  /**
   * A map of rule set names to the rule sets read from the supplied files.
   */
  private final Map<String,RuleSet> ruleSetsMap;

  /**
   * Creates an InterpretedRuleSetCollection from the rule sets at the specified paths.
   *
   */
  protected InterpretedRuleSetCollection(String[] ruleSetFileNames) {

    // The paths become one reader, so all rule sets are loaded and validated as a single group.
    // The input sources keep the order of the names.
    InputSource[] inputSources = new InputSource[ruleSetFileNames.length];
    for (int i=0; i<ruleSetFileNames.length; i++) {
      inputSources[i] = new MultipleRuleSetXmlReader.WrappedInputSource(ruleSetFileNames[i]);
    }
    MultipleRuleSetXmlReader multipleRuleSetXmlReader = new MultipleRuleSetXmlReader(inputSources);
    // If there were validation problems with the supplied file(s), then
    // print them to the err stream and throw an AppRuntimeException
    if (multipleRuleSetXmlReader.validationProblemCollection().containsErrors()) {
      // The problems are printed first because the exception below carries only a general message
      // and none of the individual problems.
      multipleRuleSetXmlReader.validationProblemCollection().
        printProblems(System.err);
      AppException ae = new AppException(RULESETXMLREADER.ERRORS_LOADING_RULE_SETS);
      throw new AppRuntimeException(ae);
    }
    // Retrieve all rule sets keyed by name
    this.ruleSetsMap = multipleRuleSetXmlReader.getRuleSetsMap();

  }

  /**
   * Returns the interpreted rule set with the specified name. Throws an
   * AppRuntimeException if the rule set cannot be found.
   *
   * @param name name of rule set
   *
   * @return the rule set
   */
  public RuleSet getRuleSet(String name) {
    // Both an unknown name and a null map value throw, so this method never returns null. The
    // message includes the requested name.
    RuleSet ruleSet = this.ruleSetsMap.get(name);
    if (ruleSet == null) {
      AppException ae = new AppException(RULESETXMLREADER.ERR_UNABLE_TO_LOCATE_RULE_SET);
      ae.arg(name);
      throw new AppRuntimeException(ae);
    }
    return ruleSet;
  }

}
