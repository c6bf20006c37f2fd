package norvora.creole.database.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.struct.Struct;

/**
 * Data structure for a rule set's description data.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public final class RuleSetDescriptionDetails
  extends Struct<RuleSetDescriptionDetails> {

  /**
   * The rule set's description key.
   */
  @DomainDefinitionAnnotation(base = "LOCALIZABLE_TEXT_ID", main = "LOCALIZABLE_TEXT_ID", mandatory = false)
  public long descriptionID = 0;

  /**
   * The rule set's CrEOLe rule set ID.
   */
  @DomainDefinitionAnnotation(base = "INTERNAL_ID", main = "INTERNAL_ID", mandatory = false)
  public long creoleRuleSetID = 0;

  /**
   * The rule set's version number.
   */
  @DomainDefinitionAnnotation(base = "VERSION_NO", main = "VERSION_NO", mandatory = false)
  public int versionNo = 0;

  /**
   * Default constructor for objects of class RuleSetDescriptionDetails
   */
  public RuleSetDescriptionDetails() {
    // Field initializers run after this call, so the Struct constructor sees plain Java zeros.
    // Afterwards, descriptionID, creoleRuleSetID and versionNo all read 0.
    super();
  }

  /**
   * Changing this value makes previously serialized instances of this class unreadable.
   */
  private static final long serialVersionUID = -2122479791L;

}
