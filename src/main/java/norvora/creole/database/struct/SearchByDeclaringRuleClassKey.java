package norvora.creole.database.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.struct.Struct;

/**
 * Key for searching for the AvailableRuleAttribute List for a given
 * CreoleRuleClass.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public final class SearchByDeclaringRuleClassKey
  extends Struct<SearchByDeclaringRuleClassKey> {

  /**
   * The declaring rule class identifier used to search for.
   */
  @DomainDefinitionAnnotation(base = "INTERNAL_ID", main = "INTERNAL_ID", mandatory = false)
  public long declaringRuleClassID = 0;

  /**
   * Default constructor for objects of class SearchByDeclaringRuleClassKey
   */
  public SearchByDeclaringRuleClassKey() {
    // declaringRuleClassID reads 0 after construction until assigned, because its initializer runs
    // after this call.
    super();
  }

  /**
   * Changing this value breaks deserialization of previously serialized instances of this class.
   */
  private static final long serialVersionUID = 999795048L;

}
