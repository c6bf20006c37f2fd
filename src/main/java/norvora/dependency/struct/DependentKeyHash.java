/*
 * Keys a dependent by its type code and the long hash of its ID, leaving out the ID string that
 * DependentKey and DependentKeyWithHash carry.
 */
package norvora.dependency.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.struct.Struct;

/**
 * Represents a composite key for a dependent.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class DependentKeyHash extends Struct<DependentKeyHash> {

  public DependentKeyHash(){}

  @DomainDefinitionAnnotation(
    main = "DEPENDENT_TYPE", mandatory = false, base = "CODETABLE_CODE"
    )
  public String dependentType = "";

  /**
   * Has the same domain and default of 0 as the hash fields in the other dependency structs.
   */
  @DomainDefinitionAnnotation(
    main = "DEPENDENCY_VALUE_HASHCODE",
    mandatory = false,
    base = "DEPENDENCY_VALUE_HASHCODE")
  public long dependentIDHash = 0L;

  private static final long serialVersionUID = -276632772L;

}
