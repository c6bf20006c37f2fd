/*
 * Forms a key from a dependent's type and ID and a precedent's type, with no precedent ID and no
 * hashes. PrecedentAndDependentTypeKey mirrors it from the precedent side.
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
public final class DependentAndPrecedentTypeKey extends Struct<DependentAndPrecedentTypeKey> {

  public DependentAndPrecedentTypeKey(){}

  /**
   * Both type fields are codes on a CODETABLE_CODE base, under the DEPENDENT_TYPE and
   * PRECEDENT_TYPE domains respectively.
   */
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

  private static final long serialVersionUID = -226424645L;

}
