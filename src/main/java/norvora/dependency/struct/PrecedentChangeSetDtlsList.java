package norvora.dependency.struct;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.ValueList;
import norvora.util.type.struct.Struct;

/**
 * @topic Struct: PrecedentChangeSetDtlsList
 */
/**
 * A list of {@link PrecedentChangeSetDtls} structures.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class PrecedentChangeSetDtlsList extends Struct<PrecedentChangeSetDtlsList> {
  
  /**
   * Zero or more {@link PrecedentChangeSetDtls} structures.
   */
  public final ValueList<PrecedentChangeSetDtls> dtls =
      new ValueList<PrecedentChangeSetDtls>(PrecedentChangeSetDtls.class);
  
  /**
   * Changing this breaks deserialization of earlier streams. The dtls field is final, so callers
   * fill the existing list instead of assigning one.
   */
  private static final long serialVersionUID = 1809314241L;
}
