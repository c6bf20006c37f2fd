/*
 * Pairs a snapshot timestamp with a trace type from the CER_TX_TYPE domain. These are the same two
 * fields that DependencyTraceDtls holds as timestamp1 and traceType.
 */
package norvora.dependency.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.DateTime;
import norvora.util.type.struct.Struct;

/**
 * Represents D&P trace timestamp data.
 */
public final class DependencyTraceTimestampStruct
  extends Struct<DependencyTraceTimestampStruct> {

  public DependencyTraceTimestampStruct() {
  }

  /**
   * Defaults to DateTime.kZeroDateTime, not null.
   */
  @DomainDefinitionAnnotation(
    main = "SNAPSHOT_DATE_TIME",
    mandatory = false,
    base = "SNAPSHOT_DATE_TIME")
  public DateTime timestamp1 = DateTime.kZeroDateTime;

  @DomainDefinitionAnnotation(
    main = "CER_TX_TYPE",
    mandatory = false,
    base = "CER_TX_TYPE")
  public String traceType = "";

  private static final long serialVersionUID = -552116734L;

}
