package norvora.dependency.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.struct.Struct;

/**
 * @topic Struct: PrecedentChangeSetAndDependentKey
 */
/**
 * A key of precedent change set, dependent type and dependent ID.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class PrecedentChangeSetAndDependentKey extends Struct<PrecedentChangeSetAndDependentKey> {
  
  /**
   * Unique Identifier of the parent {@link PrecedentChangeSetDtls}
   */
  @DomainDefinitionAnnotation(
    main = "INTERNAL_ID",
    mandatory = false,
    base = "INTERNAL_ID")
  public long precedentChangeSetID = 0;
  
  /**
   * Dependent type
   */
  @DomainDefinitionAnnotation(
    main = "DEPENDENT_TYPE",
    mandatory = false,
    base = "CODETABLE_CODE")
  public String dependentType = "";
  
  /**
   * ID of the dependent
   */
  @DomainDefinitionAnnotation(
    main = "DEPENDENT_ID",
    mandatory = false,
    base = "DEPENDENT_ID")
  public String dependentID = "";
  
  /**
   * Changing this value makes streams written earlier fail to deserialize. Unlike
   * PrecedentChangeSetAndDependentWithHashKey, this key carries no hash of dependentID. Unset
   * fields stay zero or empty rather than null.
   */
  private static final long serialVersionUID = -194344766L;
}
