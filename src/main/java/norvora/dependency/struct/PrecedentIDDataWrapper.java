package norvora.dependency.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.struct.Struct;

/**
 * @topic Struct: PrecedentIDDataWrapper
 */
/**
 * Data wrapper for precedent ID.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class PrecedentIDDataWrapper extends Struct<PrecedentIDDataWrapper> {
  /**
   * ID of the precedent
   */
  @DomainDefinitionAnnotation(
    main = "PRECEDENT_ID",
    mandatory = false,
    base = "PRECEDENT_ID")
  public String precedentID = "";
  
  /**
   * The hash value for the precedentID.
   */
  @DomainDefinitionAnnotation(
    main = "DEPENDENCY_VALUE_HASHCODE",
    mandatory = false,
    base = "DEPENDENCY_VALUE_HASHCODE")
  public long precedentIDHash = 0;
  
  /**
   * Changing this breaks deserialization of earlier streams. precedentIDHash is not derived from
   * precedentID here, so whoever fills this wrapper must set both together.
   */
  private static final long serialVersionUID = -276632772L;
}
