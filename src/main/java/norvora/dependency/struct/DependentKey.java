/*
 * Keys a dependent by its string ID and its type code, with no hash. DependentKeyWithHash adds the
 * hash, and DependentKeyHash replaces the ID with it.
 */
package norvora.dependency.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.struct.Struct;

/**
 * Represents a composite key for a dependent that is not hashed.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class DependentKey extends Struct<DependentKey> {

  public DependentKey(){}

  /**
   * dependentID comes before dependentType here, the reverse of their order in DependencyDtls.
   */
  @DomainDefinitionAnnotation(
    main = "DEPENDENT_ID", mandatory = false, base = "DEPENDENT_ID"
    )
  public String dependentID = "";

  @DomainDefinitionAnnotation(
    main = "DEPENDENT_TYPE", mandatory = false, base = "CODETABLE_CODE"
    )
  public String dependentType = "";

  private static final long serialVersionUID = -552084634L;

}
