package norvora.creole.database.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.struct.Struct;

/**
 * A struct used to hold a count of records.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public final class RecordCount
  extends Struct<RecordCount> {

  /**
   * A count of records.
   *
   * Maps to domain COUNT
   */
  @DomainDefinitionAnnotation(main = "COUNT",
    mandatory = false, base = "COUNT")
  public long count = 0L;

  /**
   * This static final field ID is the unique identifier for the class for
   * serialization and deserialisation purposes. It should not be altered.
   */
  private static final long serialVersionUID = 999795048L;
}
