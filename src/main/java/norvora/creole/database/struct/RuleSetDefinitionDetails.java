package norvora.creole.database.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.Blob;
import norvora.util.type.struct.Struct;

/**
 * Contains Rule Set definition, as a Blob.
 */
public final class RuleSetDefinitionDetails
  extends Struct<RuleSetDefinitionDetails> {

  /**
   * Definition of the rule set.
   */
  @DomainDefinitionAnnotation(base = "CREOLE_RULE_SET_DEFINITION", main = "CREOLE_RULE_SET_DEFINITION", mandatory = false)
  public Blob ruleSetDefinition = Blob.kEmptyBlob;

  /**
   * Default constructor for objects of class RuleSetDefinitionDetails
   */
  public RuleSetDefinitionDetails() {
    // The field initializer runs after this returns, so ruleSetDefinition starts as
    // Blob.kEmptyBlob, never null.
    super();
  }

  /**
   * Keep this fixed, or stored serialized instances fail to deserialize.
   */
  private static final long serialVersionUID = -341362575L;

}
