package norvora.creole.database.struct;

import norvora.util.type.ValueList;
import norvora.util.type.struct.Struct;

/**
 * Holds many CREOLERuleSetGroupID entries in one final list, filled in place rather than replaced.
 */
public final class CREOLERuleSetGroupIDList
  extends Struct<CREOLERuleSetGroupIDList>
{
  /**
   * The list of CREOLERuleSetGroupID structs.
   *
   * Domain class: norvora.creole.database.struct.CREOLERuleSetGroupID
   */
  public final ValueList<CREOLERuleSetGroupID> dtls =
    new ValueList<CREOLERuleSetGroupID>(CREOLERuleSetGroupID.class);


  /**
   * This static final field ID is the unique identifier for the class for 
   * serialization and deserialisation purposes. It should not be altered.
   */
  private static final long serialVersionUID = -1303959514L;
}
