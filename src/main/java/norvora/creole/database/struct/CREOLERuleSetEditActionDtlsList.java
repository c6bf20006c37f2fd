package norvora.creole.database.struct;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.ValueList;
import norvora.util.type.struct.Struct;

/**
 * Holds many CREOLERuleSetEditActionDtls rows. The dtls field is final and typed to
 * CREOLERuleSetEditActionDtls, so the list is filled in place and never replaced.
 */
@AccessLevel (AccessLevelType.INTERNAL)
public final class CREOLERuleSetEditActionDtlsList
  extends Struct<CREOLERuleSetEditActionDtlsList>
{
  /**
   * The list of CREOLERuleSetEditActionDtls structs.
   *
   * Domain class: norvora.creole.database.struct.CREOLERuleSetEditActionDtls
   */
  public final ValueList<CREOLERuleSetEditActionDtls> dtls =
    new ValueList<CREOLERuleSetEditActionDtls>(
      CREOLERuleSetEditActionDtls.class);


  /**
   * This static final field ID is the unique identifier for the class for 
   * serialization and deserialisation purposes. It should not be altered.
   */
  private static final long serialVersionUID = 470200150L;
}
