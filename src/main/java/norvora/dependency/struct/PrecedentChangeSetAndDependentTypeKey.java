package norvora.dependency.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.struct.Struct;

/**
 * @topic Struct: PrecedentChangeSetAndDependentTypeKey
 */
/**
 * A key of precedent change set and dependent type.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class PrecedentChangeSetAndDependentTypeKey extends Struct<PrecedentChangeSetAndDependentTypeKey> {
  
  /** Unique Identifier of the precedent change set. */
  @DomainDefinitionAnnotation(
    main = "INTERNAL_ID",
    mandatory = false,
    base = "INTERNAL_ID")
  public long precedentChangeSetID = 0;
  
  /** dependent type. */
  @DomainDefinitionAnnotation(
    main = "DEPENDENT_TYPE",
    mandatory = false,
    base = "CODETABLE_CODE")
  public String dependentType = "";
  
  /**
   * Changing this value makes earlier streams fail to deserialize. This key narrows only by change
   * set and dependent type, with no dependent ID. Unset fields stay zero or empty.
   */
  private static final long serialVersionUID = 137040931L;
}
