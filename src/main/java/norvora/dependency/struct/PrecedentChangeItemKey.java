package norvora.dependency.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.struct.Struct;

/**
 * @topic Struct: PrecedentChangeItemKey
 */
/**
 * The key of a precedent change item.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class PrecedentChangeItemKey extends Struct<PrecedentChangeItemKey> {
  
  /** Unique Identifier of the precChange Item. */
  @DomainDefinitionAnnotation(
    main = "INTERNAL_ID",
    mandatory = false,
    base = "INTERNAL_ID")
  public long precedentChangeItemID = 0;
  
  /**
   * Changing this breaks deserialization of earlier streams. Other classes reusing this number is
   * harmless, because the class name must also match.
   */
  private static final long serialVersionUID = 999795048L;
}
