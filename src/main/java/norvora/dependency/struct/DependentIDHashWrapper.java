/*
 * Carries a single dependent-ID hash on the DEPENDENCY_VALUE_HASHCODE domain, which defaults to 0.
 * It is DependencyHashCodesWrapper without the precedent hash.
 */
package norvora.dependency.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.struct.Struct;

/**
 * Contains the hash value of a Dependent ID
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class DependentIDHashWrapper extends Struct<DependentIDHashWrapper> {

  public DependentIDHashWrapper(){}

  @DomainDefinitionAnnotation(
    main = "DEPENDENCY_VALUE_HASHCODE",
    mandatory = false,
    base = "DEPENDENCY_VALUE_HASHCODE")
  public long dependentIDHash = 0L;

  private static final long serialVersionUID = 999795048L;

}
