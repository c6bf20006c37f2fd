package norvora.creole.database.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.struct.Struct;

/**
 * Key for query which finds all rule sets that contain matching
 * attributes that belong to a rule class which is an ancestor
 * of a particular rule class.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public final class SearchExternalByAncestorRuleClassMatchingAttributeValueHashKey
  extends
    Struct<SearchExternalByAncestorRuleClassMatchingAttributeValueHashKey> {

  /**
   * The hashcode value used to search for.
   */
  @DomainDefinitionAnnotation(base = "CREOLE_VALUE_HASHCODE", main = "CREOLE_VALUE_HASHCODE", mandatory = false)
  public long hashcode = 0;

  /**
   * The attribute availability identifier used to search for.
   */
  @DomainDefinitionAnnotation(base = "INTERNAL_ID", main = "INTERNAL_ID", mandatory = false)
  public long creoleAttributeAvailabilityID = 0;

  /**
   * Default constructor for objects of class
   * SearchExternalByAncestorRuleClassMatchingAttributeValueHashKey
   */
  public SearchExternalByAncestorRuleClassMatchingAttributeValueHashKey() {
    // Field initializers run after this call returns. From then on, hashcode and
    // creoleAttributeAvailabilityID both read 0 until a caller assigns them.
    super();
  }

  /**
   * This must stay constant for this class. Sharing the number with other structs is fine, but
   * changing it breaks deserialization of earlier instances.
   */
  private static final long serialVersionUID = -1666718318L;

}
