/*
 * Keys a dependent by its ID string, its type code and the hash of the ID. Its fields are the
 * union of those in DependentKey and DependentKeyHash.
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
public final class DependentKeyWithHash extends Struct<DependentKeyWithHash> {

  public DependentKeyWithHash(){}

  @DomainDefinitionAnnotation(
    main = "DEPENDENT_ID", mandatory = false, base = "DEPENDENT_ID"
    )
  public String dependentID = "";

  @DomainDefinitionAnnotation(
    main = "DEPENDENT_TYPE", mandatory = false, base = "CODETABLE_CODE"
    )
  public String dependentType = "";

  /**
   * Nothing here ties this hash to dependentID. The two are set independently and default to 0 and
   * the empty string.
   */
  @DomainDefinitionAnnotation(
    main = "DEPENDENCY_VALUE_HASHCODE",
    mandatory = false,
    base = "DEPENDENCY_VALUE_HASHCODE")
  public long dependentIDHash = 0L;

  private static final long serialVersionUID = -1209429835L;

}
