package norvora.creole.database.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.struct.Struct;

/**
 * Key for searching by user name.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public final class SearchByUserNameKey extends Struct<SearchByUserNameKey> {

  /**
   * The user name used to search for.
   */
  @DomainDefinitionAnnotation(base = "USER_NAME", main = "USER_NAME", mandatory = false)
  public String userName = "";

  /**
   * Default constructor for objects of class SearchByUserNameKey
   */
  public SearchByUserNameKey() {
    // The initializer runs after this call, so userName becomes "", not null.
    super();
  }

  /**
   * Changing this value breaks reading previously serialized instances of this class.
   */
  private static final long serialVersionUID = -1726826593L;

}
