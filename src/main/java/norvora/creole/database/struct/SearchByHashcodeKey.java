package norvora.creole.database.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.struct.Struct;

/**
 * Key for searching by a hashcode value.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public final class SearchByHashcodeKey extends Struct<SearchByHashcodeKey> {

  /**
   * The hashcode value used to search for.
   */
  @DomainDefinitionAnnotation(base = "CREOLE_VALUE_HASHCODE", main = "CREOLE_VALUE_HASHCODE", mandatory = false)
  public long hashcode = 0;

  /**
   * Default constructor for objects of class SearchByHashcodeKey
   */
  public SearchByHashcodeKey() {
    // hashcode reads 0 after construction, set by its initializer once this call returns.
    super();
  }

  /**
   * Changing this stops previously serialized instances from deserializing.
   */
  private static final long serialVersionUID = 999795048L;

}
