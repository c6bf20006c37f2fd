package norvora.creole.database.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.struct.Struct;

/**
 * Pairs a rule set identifier with a name. The name uses the RULE_ATTRIBUTE_NAME domain, not
 * RULE_SET_NAME as in CREOLERuleSetDtls, so its allowed form follows that domain.
 */
public final class CREOLERuleSetIDAndName
  extends Struct<CREOLERuleSetIDAndName>
{
  /**
   * A foreign key reference to a CREOLERuleSet table entry.
   *
   * Maps to field INTERNAL_ID in domain INTERNAL_ID.
   */
  @DomainDefinitionAnnotation (main = "INTERNAL_ID",
    mandatory = false, base = "INTERNAL_ID")
  public long creoleRuleSetID = 0L;


  /**
   * The name, stored in the RULE_ATTRIBUTE_NAME domain.
   *
   * Maps to domain RULE_ATTRIBUTE_NAME
   */
  @DomainDefinitionAnnotation (main = "RULE_ATTRIBUTE_NAME",
    mandatory = false, base = "RULE_ATTRIBUTE_NAME")
  public String name = "";


  /**
   * This static final field ID is the unique identifier for the class for
   * serialization and deserialisation purposes. It should not be altered.
   */
  private static final long serialVersionUID = 137040931L;
}
