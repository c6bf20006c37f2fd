package norvora.creole.database.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.struct.Struct;

/**
 * A struct used when returning details for instances of the entity
 * MatchedAttributeValue
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public final class MatchedAttributeValueDetails
  extends Struct<MatchedAttributeValueDetails> {

  /**
   * The InternalID of the contained MatchedAttributeValue
   *
   * Maps to field INTERNAL_ID in domain INTERNAL_ID.
   */
  @DomainDefinitionAnnotation(main = "INTERNAL_ID",
    mandatory = false, base = "INTERNAL_ID")
  public long creoleRuleAttributeValueID = 0L;

  /**
   * The InternalID of the parent RuleObject
   *
   * Maps to field INTERNAL_ID in domain INTERNAL_ID.
   */
  @DomainDefinitionAnnotation(main = "INTERNAL_ID",
    mandatory = false, base = "INTERNAL_ID")
  public long creoleRuleObjectID = 0L;

  /**
   * The ID of the ancestor AttributeAvailability
   *
   * Maps to field INTERNAL_ID in domain INTERNAL_ID.
   */
  @DomainDefinitionAnnotation(main = "INTERNAL_ID",
    mandatory = false, base = "INTERNAL_ID")
  public long creoleAttributeAvailabilityID = 0L;

  /**
   * The value of the contained RuleAttributeValue
   *
   * Maps to domain CREOLE_VALUE
   */
  @DomainDefinitionAnnotation(
    main = "CREOLE_VALUE", mandatory = false, base = "CREOLE_VALUE")
  public String value = "";

  /**
   * The hashcode of this RuleAttributeValue
   *
   * Maps to domain CREOLE_VALUE_HASHCODE
   */
  @DomainDefinitionAnnotation(main = "CREOLE_VALUE_HASHCODE",
    mandatory = false, base = "CREOLE_VALUE_HASHCODE")
  public long hashcode = 0L;

  /**
   * The enumerated state of the RuleAttributeValue
   *
   * Maps to domain CODETABLE_CODE
   */
  @DomainDefinitionAnnotation(
    main = "CREOLE_VALUE_STATE", mandatory = false, base = "CODETABLE_CODE")
  public String state = "";

  /**
   * The InternalID of the overflow record holding the rest of a long value.
   *
   * Maps to field INTERNAL_ID in domain INTERNAL_ID.
   */
  @DomainDefinitionAnnotation(main = "INTERNAL_ID",
    mandatory = false, base = "INTERNAL_ID")
  public long overflowID = 0L;

  /**
   * The version of the Attribute's Value
   *
   * Maps to domain VERSION_NO
   */
  @DomainDefinitionAnnotation(main = "VERSION_NO",
    mandatory = false, base = "VERSION_NO")
  public int versionNo = 0;

  /**
   * The InternalID of the Class that owns the RuleObject that the Attribute
   * belongs to
   *
   * Maps to field INTERNAL_ID in domain INTERNAL_ID.
   */
  @DomainDefinitionAnnotation(main = "INTERNAL_ID",
    mandatory = false, base = "INTERNAL_ID")
  public long creoleRuleClassID = 0L;

  /**
   * This static final field ID is the unique identifier for the class for
   * serialization and deserialisation purposes. It should not be altered.
   */
  private static final long serialVersionUID = -1256509772L;
}
