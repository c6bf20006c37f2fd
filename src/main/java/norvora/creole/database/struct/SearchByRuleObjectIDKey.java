package norvora.creole.database.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.struct.Struct;

/**
 * A key which holds a unique column row identifier.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public final class SearchByRuleObjectIDKey
  extends Struct<SearchByRuleObjectIDKey> {

  /**
   * The rule object identifier used to search for.
   */
  @DomainDefinitionAnnotation(base = "INTERNAL_ID", main = "INTERNAL_ID", mandatory = false)
  public long creoleRuleObjectID = 0;

  /**
   * Default constructor for objects of class SearchByRuleObjectIDKey
   */
  public SearchByRuleObjectIDKey() {
    // creoleRuleObjectID holds 0 after construction until a caller sets it.
    super();
  }

  /**
   * Changing this breaks deserialization of previously serialized instances of this class.
   */
  private static final long serialVersionUID = 999795048L;

}
