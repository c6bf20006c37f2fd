package norvora.creole.database.struct;

import norvora.util.type.ValueList;
import norvora.util.type.struct.Struct;

/**
 * Holds many CREOLERuleSetGroupDtls rows in one final list, which is filled in place rather than
 * replaced.
 */
public final class CREOLERuleSetGroupDtlsList
  extends Struct<CREOLERuleSetGroupDtlsList>
{
  /**
   * The list of CREOLERuleSetGroupDtls structs.
   *
   * Domain class: norvora.creole.database.struct.CREOLERuleSetGroupDtls
   */
  public final ValueList<CREOLERuleSetGroupDtls> dtls =
    new ValueList<CREOLERuleSetGroupDtls>(CREOLERuleSetGroupDtls.class);


  /**
   * This static final field ID is the unique identifier for the class for 
   * serialization and deserialisation purposes. It should not be altered.
   */
  private static final long serialVersionUID = 1430119573L;
}
