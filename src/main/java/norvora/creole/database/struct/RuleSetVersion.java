package norvora.creole.database.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.struct.Struct;

/**
 * Detail data structure for a rule set's version number.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public final class RuleSetVersion extends Struct<RuleSetVersion> {

  /**
   * The rule set's version number.
   */
  @DomainDefinitionAnnotation(base = "VERSION_NO", main = "VERSION_NO", mandatory = false)
  public int ruleSetVersion = 0;

  /**
   * Default constructor for objects of class RuleSetVersion
   */
  public RuleSetVersion() {
    // After this returns, ruleSetVersion holds 0 until a caller sets it.
    super();
  }

  /**
   * Changing this breaks deserialization of earlier serialized instances.
   */
  private static final long serialVersionUID = 340908721L;

}
