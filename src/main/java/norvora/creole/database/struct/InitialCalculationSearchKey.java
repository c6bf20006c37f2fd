package norvora.creole.database.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.struct.Struct;

/**
 * Search on two codetable values together: a rule set migration action and a rule attribute value
 * state. Both start as empty strings and stay so until set to a code.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public final class InitialCalculationSearchKey
  extends Struct<InitialCalculationSearchKey> {

  /**
   * The migration action to search for.
   *
   * Maps to domain CODETABLE_CODE
   */
  @DomainDefinitionAnnotation(
    main = "MIGRATION_ACTION", mandatory = false, base = "CODETABLE_CODE")
  public String migrationAction = "";

  /**
   * The enumerated state of the RuleAttributeValue
   *
   * Maps to domain CODETABLE_CODE
   */
  @DomainDefinitionAnnotation(
    main = "CREOLE_VALUE_STATE", mandatory = false, base = "CODETABLE_CODE")
  public String state = "";

  /**
   * This static final field ID is the unique identifier for the class for
   * serialization and deserialisation purposes. It should not be altered.
   */
  private static final long serialVersionUID = -552084634L;
}
