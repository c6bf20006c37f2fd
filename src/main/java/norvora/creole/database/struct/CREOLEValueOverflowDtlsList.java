package norvora.creole.database.struct;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.ValueList;
import norvora.util.type.struct.Struct;

/**
 * Holds many CREOLEValueOverflowDtls rows in one final list, filled in place rather than replaced.
 * Each row still points onward through its own moreOverflowID.
 */
@AccessLevel (AccessLevelType.INTERNAL)
public final class CREOLEValueOverflowDtlsList
  extends Struct<CREOLEValueOverflowDtlsList>
{
  /**
   * The list of CREOLEValueOverflowDtls structs.
   *
   * Domain class: norvora.creole.database.struct.CREOLEValueOverflowDtls
   */
  public final ValueList<CREOLEValueOverflowDtls> dtls =
    new ValueList<CREOLEValueOverflowDtls>(CREOLEValueOverflowDtls.class);


  /**
   * This static final field ID is the unique identifier for the class for 
   * serialization and deserialisation purposes. It should not be altered.
   */
  private static final long serialVersionUID = -422394769L;
}
