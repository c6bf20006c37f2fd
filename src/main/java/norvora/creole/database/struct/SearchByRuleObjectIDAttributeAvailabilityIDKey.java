package norvora.creole.database.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.struct.Struct;

/**
 * Key for searching by the rule object identifier and available attribute identifier.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public final class SearchByRuleObjectIDAttributeAvailabilityIDKey
  extends
    Struct<SearchByRuleObjectIDAttributeAvailabilityIDKey> {

  /**
   * The rule object identifier used to search for.
   */
  @DomainDefinitionAnnotation(base = "INTERNAL_ID", main = "INTERNAL_ID", mandatory = false)
  public long creoleRuleObjectID = 0;

  /**
   * The attribute availability identifier used to search for.
   */
  @DomainDefinitionAnnotation(base = "INTERNAL_ID", main = "INTERNAL_ID", mandatory = false)
  public long creoleAttributeAvailabilityID = 0;

  /**
   * Default constructor for objects of class
   * SearchByRuleObjectIDAttributeAvailabilityIDKey
   */
  public SearchByRuleObjectIDAttributeAvailabilityIDKey() {
    // Both creoleRuleObjectID and creoleAttributeAvailabilityID read 0 after construction, because
    // their initializers run once this call returns.
    super();
  }

  /**
   * Stable per class only. Changing it makes earlier serialized instances fail to deserialize.
   */
  private static final long serialVersionUID = -1666718318L;

}
