package norvora.creole.database.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.struct.Struct;

/**
 * A struct used to hold the MigrationAction.
 */

@AccessLevel (AccessLevelType.RESTRICTED)
public final class MigrationActionKey
  extends Struct<MigrationActionKey>
{

  /**
   * The migration action code.
   *
   * Maps to domain CODETABLE_CODE
   */
  @DomainDefinitionAnnotation (main = "MIGRATION_ACTION",
  mandatory = false, base = "CODETABLE_CODE")
  public String migrationAction = "";


  /**
   * This static final field ID is the unique identifier for the class for
   * serialization and deserialisation purposes. It should not be altered.
   */
  private static final long serialVersionUID = -1726826593L;
}
