/*
 * Holds a typed list of DependentKey values as the single field of a struct, so many dependents
 * pass as one value.
 */
package norvora.dependency.struct;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.ValueList;
import norvora.util.type.struct.Struct;

/**
 * List of Dependents.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class DependentKeyList extends Struct<DependentKeyList> {

  public DependentKeyList() {
  }

  public final ValueList<DependentKey> dtls = new ValueList<DependentKey>(DependentKey.class);

  private static final long serialVersionUID = -1383262522L;

}
