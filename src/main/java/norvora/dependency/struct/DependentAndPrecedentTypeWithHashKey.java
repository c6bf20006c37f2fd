/*
 * Has the three fields of DependentAndPrecedentTypeKey plus dependentIDHash. A key of this type
 * therefore holds the dependent type and ID, the precedent type, and the hash of the dependent ID.
 */
package norvora.dependency.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.struct.Struct;

/**
 * Represents the type and hashed value of a dependency
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class DependentAndPrecedentTypeWithHashKey extends Struct<DependentAndPrecedentTypeWithHashKey> {

  public DependentAndPrecedentTypeWithHashKey(){}

  @DomainDefinitionAnnotation(
    main = "DEPENDENT_TYPE", mandatory = false, base = "CODETABLE_CODE"
    )
  public String dependentType = "";

  @DomainDefinitionAnnotation(
    main = "DEPENDENT_ID", mandatory = false, base = "DEPENDENT_ID"
    )
  public String dependentID = "";

  @DomainDefinitionAnnotation(
    main = "PRECEDENT_TYPE", mandatory = false, base = "CODETABLE_CODE"
    )
  public String precedentType = "";

  /**
   * Only the dependent hash is kept, with no precedent hash or precedent ID. The hash defaults to
   * 0 until set.
   */
  @DomainDefinitionAnnotation(
    main = "DEPENDENCY_VALUE_HASHCODE",
    mandatory = false,
    base = "DEPENDENCY_VALUE_HASHCODE")
  public long dependentIDHash = 0L;

  private static final long serialVersionUID = -1898181775L;

}
