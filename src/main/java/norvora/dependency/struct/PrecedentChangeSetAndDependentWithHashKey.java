package norvora.dependency.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.struct.Struct;

/**
 * @topic Struct: PrecedentChangeSetAndDependentWithHashKey
 */
/**
 * A key of precedent change set, dependent type, dependent ID and the hash
 * value of the dependent ID.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class PrecedentChangeSetAndDependentWithHashKey extends Struct<PrecedentChangeSetAndDependentWithHashKey> {
  
  /**
   * Unique Identifier of the PrecedentChangeSet.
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
   * The hash value for the dependentID.
   */
  @DomainDefinitionAnnotation(
    main = "DEPENDENCY_VALUE_HASHCODE",
    mandatory = false,
    base = "DEPENDENCY_VALUE_HASHCODE")
  public long dependentIDHash = 0;
  
  /**
   * Changing this value makes earlier streams fail to deserialize. dependentIDHash is a separate
   * field that nothing here derives from dependentID, so whoever fills this key must set both
   * together. Unset fields stay zero or empty rather than null.
   */
  private static final long serialVersionUID = 758608117L;
}
