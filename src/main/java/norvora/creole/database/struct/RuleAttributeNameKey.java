package norvora.creole.database.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.struct.Struct;

/**
 * struct containing a single attribute name.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public final class RuleAttributeNameKey extends Struct<RuleAttributeNameKey> {

  /**
   * The name of the attribute to search for.
   */
  @DomainDefinitionAnnotation(base = "RULE_ATTRIBUTE_NAME", main = "RULE_ATTRIBUTE_NAME", mandatory = false)
  public String name = "";

  /**
   * Default constructor for objects of class RuleAttributeNameKey
   */
  public RuleAttributeNameKey() {
    // The field initializer runs after this returns, so name becomes "" rather than null once
    // construction ends.
    super();
  }

  /**
   * Changing this value stops earlier serialized instances of this class from deserializing.
   */
  private static final long serialVersionUID = -1726826593L;

}
