package norvora.dependency.struct;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.ValueList;
import norvora.util.type.struct.Struct;

/**
 * @topic Struct: PrecedentKeyList
 */
/**
 * A list of the {@link PrecedentKey} structs.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class PrecedentKeyList extends Struct<PrecedentKeyList> {
  
  /** Zero or more {@link PrecedentKey} entries */
  public final ValueList<PrecedentKey> dtls =
      new ValueList<PrecedentKey>(PrecedentKey.class);
  
  /**
   * Changing this breaks deserialization of earlier streams. The dtls field is final, so callers
   * fill the existing list.
   */
  private static final long serialVersionUID = -1159414962L;
}
