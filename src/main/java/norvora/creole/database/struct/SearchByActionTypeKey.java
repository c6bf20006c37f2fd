package norvora.creole.database.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.struct.Struct;

/**
 * Key for searching by action type.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public final class SearchByActionTypeKey extends Struct<SearchByActionTypeKey> {

  /**
   * The action type used to search for.
   */
  @DomainDefinitionAnnotation(base = "CODETABLE_CODE", main = "RULESET_ACTION_TYPE", mandatory = false)
  public String actionType = "";

  /**
   * Default constructor for objects of class SearchByActionTypeKey
   */
  public SearchByActionTypeKey() {
    // The initializer runs afterwards, leaving actionType as "" instead of null until it is set.
    super();
  }

  /**
   * The serialization version is per class. Altering it makes earlier serialized instances
   * unreadable.
   */
  private static final long serialVersionUID = -1726826593L;

}
