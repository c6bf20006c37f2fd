package norvora.creole.database.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.struct.Struct;

/**
 * Key for one rule set group link, by ruleSetGroupID as in CREOLERuleSetGroupDtls. Holds 0 until
 * set.
 */
public final class CREOLERuleSetGroupKey
  extends Struct<CREOLERuleSetGroupKey>
{
  /**
   * Identifier of the RuleSetGroup.
   *
   * Maps to domain INTERNAL_ID
   */
  @DomainDefinitionAnnotation (main = "INTERNAL_ID",
    mandatory = false, base = "INTERNAL_ID")
  public long ruleSetGroupID = 0L;


  /**
   * This static final field ID is the unique identifier for the class for
   * serialization and deserialisation purposes. It should not be altered.
   */
  private static final long serialVersionUID = 999795048L;
}
