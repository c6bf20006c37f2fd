package norvora.creole.database.struct;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.ValueList;
import norvora.util.type.struct.Struct;

/**
 * Holds many CREOLERuleSetSnapshotDtls rows, each with its full definition blob, in one final list
 * that is filled in place rather than replaced.
 */
@AccessLevel (AccessLevelType.INTERNAL)
public final class CREOLERuleSetSnapshotDtlsList
  extends Struct<CREOLERuleSetSnapshotDtlsList>
{
  /**
   * The list of CREOLERuleSetSnapshotDtls structs.
   *
   * Domain class: norvora.creole.database.struct.CREOLERuleSetSnapshotDtls
   */
  public final ValueList<CREOLERuleSetSnapshotDtls> dtls =
    new ValueList<CREOLERuleSetSnapshotDtls>(CREOLERuleSetSnapshotDtls.class);


  /**
   * This static final field ID is the unique identifier for the class for 
   * serialization and deserialisation purposes. It should not be altered.
   */
  private static final long serialVersionUID = 1691191902L;
}
