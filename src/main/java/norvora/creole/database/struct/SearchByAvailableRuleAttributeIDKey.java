package norvora.creole.database.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.struct.Struct;

/**
 * Key for searching by an available rule attribute identifier.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public final class SearchByAvailableRuleAttributeIDKey
  extends Struct<SearchByAvailableRuleAttributeIDKey> {

  /**
   * The available rule attribute identifier used to search for.
   */
  @DomainDefinitionAnnotation(base = "INTERNAL_ID", main = "INTERNAL_ID", mandatory = false)
  public long availableRuleAttributeID = 0;

  /**
   * Default constructor for objects of class SearchByAvailableRuleAttributeIDKey
   */
  public SearchByAvailableRuleAttributeIDKey() {
    // availableRuleAttributeID is 0 once this and the field initializers complete, until a caller
    // sets it.
    super();
  }

  /**
   * Keep fixed. Serialization compares it per class, so matching other structs' values does not
   * conflict.
   */
  private static final long serialVersionUID = 999795048L;

}
