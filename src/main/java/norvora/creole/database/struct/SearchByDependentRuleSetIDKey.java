package norvora.creole.database.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.struct.Struct;

/**
 * Key for searching by a dependant rule set identifier.
 */
public final class SearchByDependentRuleSetIDKey
  extends Struct<SearchByDependentRuleSetIDKey> {

  /**
   * The dependant rule set identifier used to search for.
   */
  @DomainDefinitionAnnotation(base = "INTERNAL_ID", main = "INTERNAL_ID", mandatory = false)
  public long dependentRuleSetID = 0;

  /**
   * Default constructor for objects of class SearchByDependentRuleSetIDKey
   */
  public SearchByDependentRuleSetIDKey() {
    // dependentRuleSetID starts at 0 after the field initializer runs following this call.
    super();
  }

  /**
   * Keep constant, or older serialized instances of this class cannot be read.
   */
  private static final long serialVersionUID = 999795048L;

}
