/*
 * Forms a key from a precedent's type and ID and a dependent's type. It is the precedent-side
 * mirror of DependentAndPrecedentTypeKey, which holds a dependent ID instead.
 */
package norvora.dependency.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.struct.Struct;

/**
 * Represents the type and ID values of a dependent and precedent for a Dependency.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class PrecedentAndDependentTypeKey extends Struct<PrecedentAndDependentTypeKey> {

  public PrecedentAndDependentTypeKey(){}

  @DomainDefinitionAnnotation(
    main = "PRECEDENT_TYPE", mandatory = false, base = "CODETABLE_CODE"
    )
  public String precedentType = "";

  /**
   * Declared on the PRECEDENT_ID domain, like precedentID in DependencyDtls. All three fields
   * default to the empty string.
   */
  @DomainDefinitionAnnotation(
    main = "PRECEDENT_ID", mandatory = false, base = "PRECEDENT_ID"
    )
  public String precedentID = "";

  @DomainDefinitionAnnotation(
    main = "DEPENDENT_TYPE", mandatory = false, base = "CODETABLE_CODE"
    )
  public String dependentType = "";

  private static final long serialVersionUID = -226424645L;

}
