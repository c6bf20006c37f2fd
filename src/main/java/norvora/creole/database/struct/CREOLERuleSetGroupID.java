package norvora.creole.database.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.struct.Struct;

/**
 * Carries a single group identifier, matching groupID in CREOLERuleSetGroupDtls. It holds 0 until
 * set.
 */
public final class CREOLERuleSetGroupID
  extends Struct<CREOLERuleSetGroupID>
{
  /**
   * Internal identifier from the Norvora Generic ID table.
   *
   * Maps to domain INTERNAL_ID.
   */
  @DomainDefinitionAnnotation (main = "INTERNAL_ID",
    mandatory = false, base = "INTERNAL_ID")
  public long groupID = 0L;


  /**
   * This static final field ID is the unique identifier for the class for
   * serialization and deserialisation purposes. It should not be altered.
   */
  private static final long serialVersionUID = 999795048L;
}
