/*
 * Holds a typed list of DependencyTraceTimestampStruct entries as the only field of a struct, so
 * many timestamp and type pairs fit in one value.
 */
package norvora.dependency.struct;

import norvora.util.type.ValueList;
import norvora.util.type.struct.Struct;

/**
 * List of D&P trace timestamp data.
 */
public final class DependencyTraceTimestampStructList
  extends Struct<DependencyTraceTimestampStructList> {

  public DependencyTraceTimestampStructList() {
  }

  public final ValueList<DependencyTraceTimestampStruct> dtls = new ValueList<DependencyTraceTimestampStruct>(DependencyTraceTimestampStruct.class);

  private static final long serialVersionUID = 2076633210L;

}
