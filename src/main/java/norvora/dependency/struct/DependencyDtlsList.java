/*
 * Wraps a typed list of DependencyDtls records as the only field of a struct, so a set of
 * dependency records travels as one value.
 */
package norvora.dependency.struct;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.ValueList;
import norvora.util.type.struct.Struct;

/**
 * List of details of a D&P.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class DependencyDtlsList extends Struct<DependencyDtlsList> {

  public DependencyDtlsList() {
  }

  /**
   * The field is final and cannot be reassigned, so callers change the list's contents instead.
   */
  public final ValueList<DependencyDtls> dtls = new ValueList<DependencyDtls>(DependencyDtls.class);

  private static final long serialVersionUID = 1541710158L;
  
}
