package norvora.creole.database.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.struct.Struct;

/**
 * Carries just a group hashcode, in the same CREOLE_VALUE_HASHCODE domain as groupHash in
 * CREOLERuleSetGroupDtls. Holds 0 until set.
 */
public final class CREOLERuleSetGroupHash
  extends Struct<CREOLERuleSetGroupHash>
{
  /**
   * The Hashcode of a rule set group.
   *
   * Maps to domain CREOLE_VALUE_HASHCODE
   */
  @DomainDefinitionAnnotation (main = "CREOLE_VALUE_HASHCODE",
    mandatory = false, base = "CREOLE_VALUE_HASHCODE")
  public long groupHash = 0L;


  /**
   * This static final field ID is the unique identifier for the class for
   * serialization and deserialisation purposes. It should not be altered.
   */
  private static final long serialVersionUID = 999795048L;
}
