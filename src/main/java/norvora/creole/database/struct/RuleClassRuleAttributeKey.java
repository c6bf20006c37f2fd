package norvora.creole.database.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.struct.Struct;

/**
 * Key for AvailableRuleAttribute search.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public final class RuleClassRuleAttributeKey
  extends Struct<RuleClassRuleAttributeKey> {

  /**
   * The CreoleRuleClass of the CreoleRuleClassAttribute.
   */
  @DomainDefinitionAnnotation(base = "INTERNAL_ID", main = "INTERNAL_ID", mandatory = false)
  public long creoleRuleClassID = 0;

  /**
   * The AvailableRuleAttribute of the CreoleRuleClassAttribute.
   */
  @DomainDefinitionAnnotation(base = "INTERNAL_ID", main = "INTERNAL_ID", mandatory = false)
  public long availableRuleAttributeID = 0;

  /**
   * Default constructor for objects of class RuleClassRuleAttributeKey
   */
  public RuleClassRuleAttributeKey() {
    // Both IDs start at 0 once field initializers run after this call.
    super();
  }

  /**
   * This value must stay stable for this class only. Other structs may share it without conflict,
   * and changing it breaks reading earlier serialized instances.
   */
  private static final long serialVersionUID = -1666718318L;

}
