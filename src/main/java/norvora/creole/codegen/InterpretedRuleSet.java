package norvora.creole.codegen;

import norvora.creole.ruleitem.RuleSet;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * An instance of this class contains information required to run a rule set in
 * the "interpreted" manner (without requiring generated class files).
 */
@AccessLevel(AccessLevelType.EXTERNAL)
public abstract class InterpretedRuleSet {

  /**
   * This is fixed at construction. Subclasses supply the parsed rule set itself through ruleSet().
   */
  private final String ruleSetFileName;

  /**
   * Constructs a new {@link InterpretedRuleSet}.
   *
   * @param ruleSetFileName name of the file that the rule set was parsed from
   */
  protected InterpretedRuleSet(final String ruleSetFileName) {

    this.ruleSetFileName = ruleSetFileName;
  }

  /**
   * @return the name of the file that the rule set was parsed from
   */
  public String ruleSetFileName() {

    return this.ruleSetFileName;
  }

  /**
   * @return the rule set
   */
  public abstract RuleSet ruleSet();

}
