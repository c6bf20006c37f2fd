package norvora.creole.database.struct;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.ValueList;
import norvora.util.type.struct.Struct;

/**
 * Provides a list of MatchedAttributeValueDetails structs.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public final class MatchedAttributeValueDetailsList
  extends Struct<MatchedAttributeValueDetailsList> {

  /**
   * A list of details for instances of the entity MatchedAttributeValue
   *
   * Domain class: MatchedAttributeValueDetails
   */
  public final ValueList<MatchedAttributeValueDetails> dtls =
    new ValueList<MatchedAttributeValueDetails>(
      MatchedAttributeValueDetails.class);

  /**
   * This static final field ID is the unique identifier for the class for 
   * serialization and deserialisation purposes. It should not be altered.
   */
  private static final long serialVersionUID = -1934009854L;
}
