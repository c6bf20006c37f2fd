package norvora.creole.database.struct;

import norvora.util.type.ValueList;
import norvora.util.type.struct.Struct;

/**
 * Holds many CREOLERuleSetNarrowDtls rows, without definition blobs, in one final list filled in
 * place.
 */
public final class CREOLERuleSetNarrowDtlsList
  extends Struct<CREOLERuleSetNarrowDtlsList>
{
  /**
   * The list of CREOLERuleSetNarrowDtls structs.
   *
   * Domain class: norvora.creole.database.struct.CREOLERuleSetNarrowDtls
   */
  public final ValueList<CREOLERuleSetNarrowDtls> dtls =
    new ValueList<CREOLERuleSetNarrowDtls>(CREOLERuleSetNarrowDtls.class);


  /**
   * This static final field ID is the unique identifier for the class for 
   * serialization and deserialisation purposes. It should not be altered.
   */
  private static final long serialVersionUID = -873490138L;
}
