package norvora.creole.database.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.struct.Struct;

/**
 * Key for searching for a rule set snapshot by ruleSetID and versionNo.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public final class SearchByRuleSetIDAndVersionKey
  extends Struct<SearchByRuleSetIDAndVersionKey> {

  /**
   * The rule set identifier used to search for.
   */
  @DomainDefinitionAnnotation(base = "INTERNAL_ID", main = "INTERNAL_ID", mandatory = false)
  public long creoleRuleSetID = 0;

  /**
   * The rule set version number used to search for.
   */
  @DomainDefinitionAnnotation(base = "VERSION_NO", main = "VERSION_NO", mandatory = false)
  public int ruleSetVersion = 0;

  /**
   * Default constructor for objects of class SearchByRuleSetIDAndVersionKey
   */
  public SearchByRuleSetIDAndVersionKey() {
    // After this returns, creoleRuleSetID and ruleSetVersion both hold 0 until a caller fills them
    // in.
    super();
  }

  /**
   * The serialization version is compared per class. Changing it makes older serialized instances
   * unreadable.
   */
  private static final long serialVersionUID = 1127956821L;

}
