/*
 * Holds the string IDs of a dependent and a precedent alongside a long hash for each, without the
 * type codes that DependencyDtls carries.
 */
package norvora.dependency.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.struct.Struct;

/**
 * Contains the dependent and precedent ID values
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class DependentAndPrecedentDataWrapper extends Struct<DependentAndPrecedentDataWrapper> {

  public DependentAndPrecedentDataWrapper(){}

  @DomainDefinitionAnnotation(
    main = "DEPENDENT_ID", mandatory = false, base = "DEPENDENT_ID"
    )
  public String dependentID = "";

  /**
   * Declared on the DEPENDENT_ID domain, the same as dependentID here, whereas DependencyDtls
   * declares its precedentID on PRECEDENT_ID.
   */
  @DomainDefinitionAnnotation(
    main = "DEPENDENT_ID", mandatory = false, base = "DEPENDENT_ID"
    )
  public String precedentID = "";

  /**
   * Both hashes default to 0 and are not derived here from the ID strings.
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

  private static final long serialVersionUID = 915521978L;

}
