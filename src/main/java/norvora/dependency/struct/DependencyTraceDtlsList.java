/*
 * Holds a typed list of DependencyTraceDtls records as the single field of a struct.
 */
package norvora.dependency.struct;

import norvora.util.type.ValueList;
import norvora.util.type.struct.Struct;

/**
 * Represents a list of D&P Trace record details.
 */
public final class DependencyTraceDtlsList extends Struct<DependencyTraceDtlsList> {

  public DependencyTraceDtlsList() {
  }

  /**
   * The field is final, so callers change the list's contents, not the reference.
   */
  public final ValueList<DependencyTraceDtls> dtls = new ValueList<DependencyTraceDtls>(DependencyTraceDtls.class);

  private static final long serialVersionUID = -531497333L;

}
