package norvora.creole.database.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.DateTime;
import norvora.util.type.struct.Struct;

/**
 * DomainObject to hold the last migrated date time.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public final class CREOLEMigrationControlDtls extends
    Struct<CREOLEMigrationControlDtls> {
    /**
     * The number of times the utility has been run.
     */
    @DomainDefinitionAnnotation(main = "MIGRATION_COUNT", mandatory = false, base = "MIGRATION_COUNT")
    public int      migrationCount = 0;
    /**
     * Last migrated DateTime
     */
    @DomainDefinitionAnnotation(main = "ACTION_DATETIME", mandatory = false, base = "ACTION_DATETIME")
    public DateTime lastMigrationDateTime = DateTime.kZeroDateTime;
    /**
     * Both fields start at zero values, not null: a count of 0 and DateTime.kZeroDateTime. A fresh
     * instance can therefore be read without null checks, even before any migration has run.
     */
    private static final long serialVersionUID = 518268083L;
    public CREOLEMigrationControlDtls () {
    }
}
