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
public final class SearchByRuleClassIDKey
  extends Struct<SearchByRuleClassIDKey> {

  /**
   * The Creole rule class identifier used to search for.
   */
  @DomainDefinitionAnnotation(base = "INTERNAL_ID", main = "INTERNAL_ID", mandatory = false)
  public long creoleRuleClassID = 0;

  /**
   * Default constructor for objects of class SearchByRuleClassIDKey
   */
  public SearchByRuleClassIDKey() {
    // Once the field initializer runs after this call, creoleRuleClassID holds 0 until set.
    super();
  }

  /**
   * This is per class. Altering it breaks deserialization of earlier serialized instances.
   */
  private static final long serialVersionUID = 999795048L;

}
