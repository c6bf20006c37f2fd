package norvora.creole.database.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.struct.Struct;

/**
 * Key for searching by a precedent rule set identifier.
 */
public final class SearchByPrecedentRuleSetIDKey
  extends Struct<SearchByPrecedentRuleSetIDKey> {

  /**
   * The precedent rule set identifier used to search for.
   */
  @DomainDefinitionAnnotation(base = "INTERNAL_ID", main = "INTERNAL_ID", mandatory = false)
  public long precedentRuleSetID = 0;

  /**
   * Default constructor for objects of class SearchByPrecedentRuleSetIDKey
   */
  public SearchByPrecedentRuleSetIDKey() {
    // precedentRuleSetID holds 0 after construction until assigned.
    super();
  }

  /**
   * Keep fixed so stored serialized instances of this class still deserialize.
   */
  private static final long serialVersionUID = 999795048L;

}
