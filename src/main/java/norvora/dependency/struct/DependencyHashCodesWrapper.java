/*
 * Carries only the two ID hashes of a dependency. These are the same pair of
 * DEPENDENCY_VALUE_HASHCODE fields that DependencyDtls holds, without its string IDs or type
 * codes.
 */
package norvora.dependency.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.struct.Struct;

/**
 * Contains the hash values of the Dependent and Precedent IDs
 * for a Dependency.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class DependencyHashCodesWrapper extends Struct<DependencyHashCodesWrapper> {

  public DependencyHashCodesWrapper(){}

  /**
   * Both hash fields are optional and default to 0, so an unset hash reads as 0.
   */
  @DomainDefinitionAnnotation(
    main = "DEPENDENCY_VALUE_HASHCODE",
    mandatory = false,
    base = "DEPENDENCY_VALUE_HASHCODE")
  public long dependentIDHash = 0L;

  @DomainDefinitionAnnotation(
    main = "DEPENDENCY_VALUE_HASHCODE",
    mandatory = false,
    base = "DEPENDENCY_VALUE_HASHCODE")
  public long precedentIDHash = 0L;

  private static final long serialVersionUID = -1666718318L;

}
