package norvora.creole.database.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.struct.Struct;

/**
 * Key for searching by CreoleRuleSet.ID.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public final class SearchByRuleSetIDKey extends Struct<SearchByRuleSetIDKey> {

  /**
   * The rule set identifier used to search for.
   */
  @DomainDefinitionAnnotation(base = "INTERNAL_ID", main = "INTERNAL_ID", mandatory = false)
  public long creoleRuleSetID = 0;

  /**
   * Default constructor for objects of class SearchByRuleSetIDKey
   */
  public SearchByRuleSetIDKey() {
    // creoleRuleSetID reads 0 once construction completes.
    super();
  }

  /**
   * Keep constant, or earlier serialized instances of this class cannot be deserialized.
   */
  private static final long serialVersionUID = 999795048L;

}
