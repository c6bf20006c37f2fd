package norvora.creole.database.struct;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.ValueList;
import norvora.util.type.struct.Struct;

/**
 * Holds many CREOLERuleSetDtls rows. The dtls field is final, so callers fill or clear the one
 * list it holds rather than replace it.
 */
@AccessLevel (AccessLevelType.INTERNAL)
public final class CREOLERuleSetDtlsList
  extends Struct<CREOLERuleSetDtlsList>
{
  /**
   * The list of CREOLERuleSetDtls structs.
   *
   * Domain class: norvora.creole.database.struct.CREOLERuleSetDtls
   */
  public final ValueList<CREOLERuleSetDtls> dtls =
    new ValueList<CREOLERuleSetDtls>(CREOLERuleSetDtls.class);


  /**
   * This static final field ID is the unique identifier for the class for 
   * serialization and deserialisation purposes. It should not be altered.
   */
  private static final long serialVersionUID = 1663131720L;
}
