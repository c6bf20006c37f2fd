package norvora.dependency.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.struct.Struct;

/**
 * @topic Struct: PrecedentIDHashWrapper
 */
/**
 * Wrapper for the hash value of a precedent ID.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class PrecedentIDHashWrapper extends Struct<PrecedentIDHashWrapper> {
  
  /** Hash of the PrecedentID */
  @DomainDefinitionAnnotation(
    main = "DEPENDENCY_VALUE_HASHCODE",
    mandatory = false,
    base = "DEPENDENCY_VALUE_HASHCODE")
  public long precedentIDHash = 0;
  
  /**
   * Changing this breaks deserialization of earlier streams. This struct only carries the hash,
   * which defaults to zero when unset.
   */
  private static final long serialVersionUID = 999795048L;
}
