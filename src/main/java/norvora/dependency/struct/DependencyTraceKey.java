/*
 * Holds the ID of one trace record as a one-field key. The field matches dependencyTraceID in
 * DependencyTraceDtls in name, type and domain.
 */
package norvora.dependency.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.struct.Struct;

/**
 * Represents the key of a DependencyTrace wrapper.
 */
public final class DependencyTraceKey extends Struct<DependencyTraceKey> {

  public DependencyTraceKey(){}

  @DomainDefinitionAnnotation(
    main = "INTERNAL_ID", mandatory = false, base = "INTERNAL_ID"
    )
  public long dependencyTraceID = 0L;

  private static final long serialVersionUID = 999795048L;

}
