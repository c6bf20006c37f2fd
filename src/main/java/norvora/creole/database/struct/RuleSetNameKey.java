package norvora.creole.database.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.struct.Struct;

/**
 * Key for searching by the CreoleRuleSet internal name.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public final class RuleSetNameKey extends Struct<RuleSetNameKey> {

  // rule set internal name
  @DomainDefinitionAnnotation(base = "RULE_SET_NAME", main = "RULE_SET_NAME", mandatory = false)
  public String name = "";

  /**
   * Default constructor for objects of class RuleSetNameKey
   */
  public RuleSetNameKey() {
    // The initializer runs after this call, so name becomes "" rather than null.
    super();
  }

  /**
   * This is stable per class only. Sharing the value with other structs is allowed by
   * serialization.
   */
  private static final long serialVersionUID = -1726826593L;

}
