/*
 * Holds two transaction-type codes on the CER_TX_TYPE domain together with a case ID. All three
 * are optional and default to the empty string or 0.
 */
package norvora.dependency.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.struct.Struct;

/**
 * Represents type details of a D&P trace record.
 */
public final class DependencyTraceTypes extends Struct<DependencyTraceTypes> {

  public DependencyTraceTypes(){}

  /**
   * traceType1 and traceType2 share one type and domain, so only their names tell them apart.
   */
  @DomainDefinitionAnnotation(
    main = "CER_TX_TYPE", mandatory = false, base = "CER_TX_TYPE"
    )
  public String traceType1 = "";

  @DomainDefinitionAnnotation(
    main = "CER_TX_TYPE", mandatory = false, base = "CER_TX_TYPE"
    )
  public String traceType2 = "";

  @DomainDefinitionAnnotation(
    main = "INTERNAL_ID", mandatory = false, base = "INTERNAL_ID"
    )
  public long caseID = 0L;

  private static final long serialVersionUID = -1209429835L;

}
