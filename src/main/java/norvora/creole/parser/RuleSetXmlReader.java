package norvora.creole.parser;

import norvora.creole.ruleitem.RuleSet;
import norvora.creole.validation.ValidationProblemCollection;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.Map;

import org.xml.sax.InputSource;

/**
 * Reads a single rule set from rule set XML.
 *
 */
@AccessLevel(AccessLevelType.EXTERNAL)
public final class RuleSetXmlReader {

  /** The <code>MultipleRuleSetXmlReader</code> it contains. */
  private final MultipleRuleSetXmlReader multipleRuleSetXmlReader;

  /**
   * Constructor.
   *
   * @param inputSource
   *          the source of the rule set xml
   */
  public RuleSetXmlReader(final InputSource inputSource) {

    // All reading is delegated; this class only picks one rule set out of the result.
    multipleRuleSetXmlReader =
        new MultipleRuleSetXmlReader(inputSource);
  }

  /**
   * Constructor.
   *
   * @param inputFileName
   *          the input file name.
   */
  public RuleSetXmlReader(final String inputFileName) {

    this(new MultipleRuleSetXmlReader.WrappedInputSource(inputFileName));
  }

  /**
   * @return the first rule set read other than the root rule set, or
   *         <code>null</code> if there is none
   */
  public RuleSet ruleSet() {

    // A null map means nothing was read. Callers then get null, the same result as a source
    // holding only the root rule set.
    final Map<String, RuleSet> ruleSetsMap =
        multipleRuleSetXmlReader.getRuleSetsMap();
    if (ruleSetsMap == null) {
      return null;
    }
    for (final RuleSet ruleSet : ruleSetsMap.values()) {
      // The root rule set is skipped by exact name. Which of the other rule sets is returned
      // depends on the map's iteration order.
      if (!ruleSet.name().equals("RootRuleSet")) {
        return ruleSet;
      }
    }
    return null;
  }

  /**
   * @return the validation problems for this rule set xml.
   */
  public ValidationProblemCollection validationProblemCollection() {

    return multipleRuleSetXmlReader.validationProblemCollection();
  }

}
