package norvora.dependency.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.struct.Struct;

/**
 * @topic Struct: PrecedentChangeSetKey
 */
/**
 * The key of a precedent change set.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class PrecedentChangeSetKey extends Struct<PrecedentChangeSetKey> {
  
  /** Unique Identifier of the precChange Set. */
  @DomainDefinitionAnnotation(
    main = "INTERNAL_ID",
    mandatory = false,
    base = "INTERNAL_ID")
  public long precedentChangeSetID = 0;
  
  /**
   * Changing this breaks deserialization of earlier streams. Reuse of this number by other classes
   * is harmless, as the class name must also match.
   */
  private static final long serialVersionUID = 999795048L;
}
