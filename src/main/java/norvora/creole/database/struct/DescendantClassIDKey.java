package norvora.creole.database.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.struct.Struct;

/**
 * A struct used to pass a single descendant CreoleRuleClass ID query parameter.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public final class DescendantClassIDKey
  extends Struct<DescendantClassIDKey> {

  /**
   * The InternalID of the descendant CreoleRuleClass
   *
   * Maps to field INTERNAL_ID in domain INTERNAL_ID.
   */
  @DomainDefinitionAnnotation(main = "INTERNAL_ID",
	  mandatory = false, base = "INTERNAL_ID")
  public long descendantClassID = 0L;

  /**
   * This static final field ID is the unique identifier for the class for
   * serialization and deserialisation purposes. It should not be altered.
   */
  private static final long serialVersionUID = 999795048L;
}
