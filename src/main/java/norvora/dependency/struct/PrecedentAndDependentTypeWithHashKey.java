package norvora.dependency.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.struct.Struct;

/**
 * @topic Struct: PrecedentAndDependentTypeWithHashKey
 */
/**
 * A key of precedent type, precedent ID, dependent type and the hash value of
 * the precedent ID.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class PrecedentAndDependentTypeWithHashKey extends Struct<PrecedentAndDependentTypeWithHashKey> {
  
  /**
   * The Precedent type
   */
  @DomainDefinitionAnnotation(
    main = "PRECEDENT_TYPE",
    mandatory = false,
    base = "CODETABLE_CODE")
  public String precedentType = "";
  
  /**
   * ID of the precedent
   */
  @DomainDefinitionAnnotation(
    main = "PRECEDENT_ID",
    mandatory = false,
    base = "PRECEDENT_ID")
  public String precedentID = "";
  
  /**
   * Dependent type
   */
  @DomainDefinitionAnnotation(
    main = "DEPENDENT_TYPE",
    mandatory = false,
    base = "CODETABLE_CODE")
  public String dependentType = "";
    
  /**
   * The hash value for the precedentID.
   */
  @DomainDefinitionAnnotation(
    main = "DEPENDENCY_VALUE_HASHCODE",
    mandatory = false,
    base = "DEPENDENCY_VALUE_HASHCODE")
  public long precedentIDHash = 0;
  
  /**
   * Fixes this class's serialization identity, so changing it makes streams written earlier fail
   * to deserialize. Nothing here derives precedentIDHash from precedentID, so whoever fills this
   * key must set both; unset fields stay empty or zero.
   */
  private static final long serialVersionUID = -1898181775L;
}
