package norvora.creole.database.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.struct.Struct;

/**
 * Links a rule set, named by ruleSetName rather than by an ID, to a group. groupHash holds the
 * hashcode of the group that groupID names, so the two fields describe the same group and have to
 * change together.
 */
public final class CREOLERuleSetGroupDtls
  extends Struct<CREOLERuleSetGroupDtls>
{
  /**
   * Internal identifier from the Norvora Generic ID table.
   *
   * Maps to domain INTERNAL_ID.
   */
  @DomainDefinitionAnnotation (main = "INTERNAL_ID",
    mandatory = false, base = "INTERNAL_ID")
  public long ruleSetGroupID = 0L;


  /**
   * The name of this RuleSet. This field stores a value of type RULE_SET_NAME
   *
   * Maps to domain RULE_SET_NAME
   */
  @DomainDefinitionAnnotation (main = "RULE_SET_NAME",
    mandatory = false, base = "RULE_SET_NAME")
  public String ruleSetName = "";


  /**
   * Internal identifier from the Norvora Generic ID table.
   *
   * Maps to domain INTERNAL_ID.
   */
  @DomainDefinitionAnnotation (main = "INTERNAL_ID",
    mandatory = false, base = "INTERNAL_ID")
  public long groupID = 0L;


  /**
   * The Hashcode of the group referred to by groupID
   *
   * Maps to domain CREOLE_VALUE_HASHCODE
   */
  @DomainDefinitionAnnotation (main = "CREOLE_VALUE_HASHCODE",
    mandatory = false, base = "CREOLE_VALUE_HASHCODE")
  public long groupHash = 0L;


  /**
   * This static final field ID is the unique identifier for the class for
   * serialization and deserialisation purposes. It should not be altered.
   */
  private static final long serialVersionUID = 634685134L;
}
