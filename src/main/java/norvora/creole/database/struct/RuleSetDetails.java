package norvora.creole.database.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.struct.Struct;

/**
 * Data structure for a rule set's data.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public final class RuleSetDetails extends Struct<RuleSetDetails> {

  /**
   * The rule set's name.
   */
  @DomainDefinitionAnnotation(base = "RULE_SET_NAME", main = "RULE_SET_NAME", mandatory = false)
  public String name = "";

  /**
   * The rule set's description key.
   */
  @DomainDefinitionAnnotation(base = "LOCALIZABLE_TEXT_ID", main = "LOCALIZABLE_TEXT_ID", mandatory = false)
  public long descriptionID = 0;

  /**
   * Default constructor for objects of class RuleSetDetails
   */
  public RuleSetDetails() {
    // After this returns, the field initializers set name to "" and descriptionID to 0. Neither is
    // null.
    super();
  }

  /**
   * The serialization version must stay constant for this class to read older serialized copies.
   */
  private static final long serialVersionUID = -276632772L;

}
