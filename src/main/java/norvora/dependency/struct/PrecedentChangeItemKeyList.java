package norvora.dependency.struct;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.ValueList;
import norvora.util.type.struct.Struct;

/**
 * @topic Struct: PrecedentChangeItemKeyList
 */
/**
 * A list of {@link PrecedentChangeItemKey} structs.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class PrecedentChangeItemKeyList extends Struct<PrecedentChangeItemKeyList> {
  
  /** Zero or more {@link PrecedentChangeItemKey} entries */
  public final ValueList<PrecedentChangeItemKey> dtls =
      new ValueList<PrecedentChangeItemKey>(PrecedentChangeItemKey.class);
  
  /**
   * Changing this breaks deserialization of earlier streams. The dtls field is final, so callers
   * fill the existing list instead of assigning one.
   */
  private static final long serialVersionUID = 1817187869L;
}
