/*
 * Groups any number of DependencyKey values in one typed list field, the key-only counterpart of
 * DependencyDtlsList.
 */
package norvora.dependency.struct;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.ValueList;
import norvora.util.type.struct.Struct;

/**
 * List of the keys of a Dependency.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class DependencyKeyList extends Struct<DependencyKeyList> {

  public DependencyKeyList() {
  }

  /**
   * The field is final and cannot be reassigned, so callers fill this list rather than replace it.
   */
  public final ValueList<DependencyKey> dtls = new ValueList<DependencyKey>(DependencyKey.class);

  private static final long serialVersionUID = 1425592393L;

}
