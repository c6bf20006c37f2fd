package norvora.dependency.struct;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.ValueList;
import norvora.util.type.struct.Struct;

/**
 * @topic Struct: PrecedentChangeItemDtlsList
 */
/**
 * A list of {@link PrecedentChangeItemDtls} structs.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class PrecedentChangeItemDtlsList extends Struct<PrecedentChangeItemDtlsList> {
  
  /**
   * Zero or more {@link PrecedentChangeItemDtls} entries
   */
  public final ValueList<PrecedentChangeItemDtls> dtls =
      new ValueList<PrecedentChangeItemDtls>(PrecedentChangeItemDtls.class);
  
  /**
   * Changing this breaks deserialization of earlier streams. The dtls field is final, so callers
   * fill the existing list instead of assigning one.
   */
  private static final long serialVersionUID = 937073765L;
}
