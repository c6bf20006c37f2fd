package norvora.dependency.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.struct.Struct;

/**
 * @topic Struct: PrecedentKeyHash
 */
/**
 * A search filter that allows to get a list of precedents based in the precedent
 * type and precedent hashcode.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class PrecedentKeyHash extends Struct<PrecedentKeyHash> {
  
  /**
   * The Precedent type
   */
  @DomainDefinitionAnnotation(
    main = "PRECEDENT_TYPE",
    mandatory = false,
    base = "CODETABLE_CODE")
  public String precedentType = "";
  
  /**
   * The hash value for the precedentID.
   */
  @DomainDefinitionAnnotation(
    main = "DEPENDENCY_VALUE_HASHCODE",
    mandatory = false,
    base = "DEPENDENCY_VALUE_HASHCODE")
  public long precedentIDHash = 0;
  
  /**
   * Changing this breaks deserialization of earlier streams. Distinct precedent IDs can share a
   * hash value, so filtering on the hash alone may match more than one ID. Unset fields stay empty
   * or zero.
   */
  private static final long serialVersionUID = -276632772L;
}
