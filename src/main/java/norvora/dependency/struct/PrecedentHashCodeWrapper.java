package norvora.dependency.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.struct.Struct;

/**
 * @topic Struct: PrecedentHashCodeWrapper
 */
/**
 * Wrapper for the hash value of a precedent ID.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class PrecedentHashCodeWrapper extends Struct<PrecedentHashCodeWrapper> {
  
  /**
   * The hash value for the precedentID.
   */
  @DomainDefinitionAnnotation(
    main = "DEPENDENCY_VALUE_HASHCODE",
    mandatory = false,
    base = "DEPENDENCY_VALUE_HASHCODE")
  public long precedentIDHash = 0;
  
  /**
   * Changing this breaks deserialization of earlier streams. precedentIDHash defaults to zero, and
   * this struct only holds the hash and never computes it.
   */
  private static final long serialVersionUID = 999795048L;
}
