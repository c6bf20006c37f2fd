package norvora.dependency.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.struct.Struct;

/**
 * @topic Struct: SearchByPrecedentChangeSetIDKey
 */
/**
 * A search filter class that allows to get a list of
 * {@link PrecedentChangeItem} entities based on precedentChangeSetID
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class SearchByPrecedentChangeSetIDKey extends Struct<SearchByPrecedentChangeSetIDKey> {
  
  /**
   * Unique identifier of {@link PrecedentChangeSetDtls} associated with the
   * {@link PrecedentChangeItem}
   */
  @DomainDefinitionAnnotation(
    main = "INTERNAL_ID",
    mandatory = false,
    base = "INTERNAL_ID")
  public long precedentChangeSetID = 0;
  
  /**
   * Changing this breaks deserialization of earlier streams. precedentChangeSetID defaults to zero
   * when unset. Other classes sharing this number is harmless.
   */
  private static final long serialVersionUID = 999795048L;
}
