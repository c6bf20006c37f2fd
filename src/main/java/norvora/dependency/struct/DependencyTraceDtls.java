/*
 * Holds one trace record as public fields: IDs on the INTERNAL_ID domain, a snapshot timestamp,
 * two status codes, two transaction-type codes and two counts. It matches DependencyTraceDetails
 * field for field, except that it has no annotation message and declares its fields in another
 * order. Every field is optional and starts at 0, the empty string or DateTime.kZeroDateTime.
 */
package norvora.dependency.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.DateTime;
import norvora.util.type.struct.Struct;

/**
 * Represents the details of a D&P Trace record.
 */
public final class DependencyTraceDtls extends Struct<DependencyTraceDtls> {

  public DependencyTraceDtls(){}

  @DomainDefinitionAnnotation(
    main = "INTERNAL_ID", mandatory = false, base = "INTERNAL_ID"
    )
  public long dependencyTraceID = 0L;

  /**
   * pcsID and pcsID2 share one type and one domain, so nothing in their declarations tells them
   * apart but their names.
   */
  @DomainDefinitionAnnotation(
    main = "INTERNAL_ID", mandatory = false, base = "INTERNAL_ID"
    )
  public long pcsID = 0L;

  @DomainDefinitionAnnotation(
    main = "INTERNAL_ID", mandatory = false, base = "INTERNAL_ID"
    )
  public long pcsID2 = 0L;

  @DomainDefinitionAnnotation(
    main = "SNAPSHOT_DATE_TIME",
    mandatory = false,
    base = "SNAPSHOT_DATE_TIME")
  public DateTime timestamp1 = DateTime.kZeroDateTime;

  /**
   * status1 and status2 are both codes from the PRECEDENT_CHANGE_SET_STATUS domain on a
   * CODETABLE_CODE base.
   */
  @DomainDefinitionAnnotation(
    main = "PRECEDENT_CHANGE_SET_STATUS",
    mandatory = false,
    base = "CODETABLE_CODE")
  public String status1 = "";

  @DomainDefinitionAnnotation(
    main = "PRECEDENT_CHANGE_SET_STATUS",
    mandatory = false,
    base = "CODETABLE_CODE")
  public String status2 = "";

  @DomainDefinitionAnnotation(
    main = "INTERNAL_ID", mandatory = false, base = "INTERNAL_ID"
    )
  public long instDataID = 0L;

  /**
   * Main domain is CER_TX_TYPE on a CER_TX_TYPE base, so this field holds a transaction type.
   */
  @DomainDefinitionAnnotation(
    main = "CER_TX_TYPE",
    mandatory = false,
    base = "CER_TX_TYPE")
  public String traceType = "";

  /**
   * Uses the same CER_TX_TYPE domain as traceType above.
   */
  @DomainDefinitionAnnotation(
    main = "CER_TX_TYPE", mandatory = false, base = "CER_TX_TYPE"
    )
  public String txType = "";

  @DomainDefinitionAnnotation(
    main = "INTERNAL_ID", mandatory = false, base = "INTERNAL_ID"
    )
  public long ticketID = 0L;

  @DomainDefinitionAnnotation(
    main = "INTERNAL_ID", mandatory = false, base = "INTERNAL_ID"
    )
  public long instanceID = 0L;

  @DomainDefinitionAnnotation(
    main = "INTERNAL_ID", mandatory = false, base = "INTERNAL_ID"
    )
  public long caseID = 0L;

  @DomainDefinitionAnnotation(
    main = "INTERNAL_ID", mandatory = false, base = "INTERNAL_ID"
    )
  public long determinationID = 0L;

  /**
   * Both counts use DEPENDENT_COUNT, the domain of the single count in DependentCount.
   */
  @DomainDefinitionAnnotation(
    main = "DEPENDENT_COUNT",
    mandatory = false,
    base = "DEPENDENT_COUNT")
  public long count1 = 0L;

  @DomainDefinitionAnnotation(
    main = "DEPENDENT_COUNT",
    mandatory = false,
    base = "DEPENDENT_COUNT")
  public long count2 = 0L;

  /**
   * txID is the last of the INTERNAL_ID longs and, like the rest, defaults to 0.
   */
  @DomainDefinitionAnnotation(
    main = "INTERNAL_ID", mandatory = false, base = "INTERNAL_ID"
    )
  public long txID = 0L;

  private static final long serialVersionUID = 231901063L;

}
