package norvora.creole.database.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.struct.Struct;

/**
 * Data structure for a rule set's version number.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public final class VersionNoDetails extends Struct<VersionNoDetails> {

  /**
   * The rule set's CrEOLe rule set ID.
   */
  @DomainDefinitionAnnotation(main = "INTERNAL_ID", base = "INTERNAL_ID", mandatory = false)
  public long creoleRuleSetID = 0;

  /**
   * The rule set's version number.
   */
  @DomainDefinitionAnnotation(main = "VERSION_NO", base = "VERSION_NO", mandatory = false)
  public int versionNo = 0;

  /**
   * Default constructor for objects of class VersionNoDetails
   */
  public VersionNoDetails() {
    // creoleRuleSetID and versionNo hold 0 after construction, since their initializers run once
    // this returns.
    super();
  }

  /**
   * Changing this makes previously serialized instances of this class fail to deserialize.
   */
  private static final long serialVersionUID = 1127956821L;

}
