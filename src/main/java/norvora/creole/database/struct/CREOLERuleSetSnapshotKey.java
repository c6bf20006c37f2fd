package norvora.creole.database.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.struct.Struct;

/**
 * Key for one snapshot, by creoleRuleSetSnapshotID, the same field CREOLERuleSetEditActionDtls
 * uses to point at a snapshot. Holds 0 until set.
 */
@AccessLevel (AccessLevelType.INTERNAL)
public final class CREOLERuleSetSnapshotKey
  extends Struct<CREOLERuleSetSnapshotKey>
{
  /**
   * Internal identifier from the Norvora Generic ID table.
   *
   * Maps to domain INTERNAL_ID.
   */
  @DomainDefinitionAnnotation (main = "INTERNAL_ID",
    mandatory = false, base = "INTERNAL_ID")
  public long creoleRuleSetSnapshotID = 0L;


  /**
   * This static final field ID is the unique identifier for the class for 
   * serialization and deserialisation purposes. It should not be altered.
   */
  private static final long serialVersionUID = 999795048L;
}
