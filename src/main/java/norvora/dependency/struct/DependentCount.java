/*
 * Wraps one count on the DEPENDENT_COUNT domain, the same domain as count1 and count2 in the trace
 * records. The count defaults to 0.
 */
package norvora.dependency.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.struct.Struct;

/**
 * Represents a dependent count.
 */
public final class DependentCount extends Struct<DependentCount> {

  public DependentCount(){}

  @DomainDefinitionAnnotation(
    main = "DEPENDENT_COUNT",
    mandatory = false,
    base = "DEPENDENT_COUNT")
  public long count = 0L;

  private static final long serialVersionUID = 999795048L;

}
