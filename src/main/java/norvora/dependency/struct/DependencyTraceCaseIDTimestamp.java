/*
 * Pairs a case ID with a single snapshot timestamp, adding a time to the one field of
 * DependencyTraceCaseID.
 */
package norvora.dependency.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.DateTime;
import norvora.util.type.struct.Struct;

/**
 * Represents a case ID together with a D&P trace timestamp.
 */
public final class DependencyTraceCaseIDTimestamp
  extends Struct<DependencyTraceCaseIDTimestamp> {

  public DependencyTraceCaseIDTimestamp(){}

  @DomainDefinitionAnnotation(
    main = "INTERNAL_ID",
    mandatory = false,
    base = "INTERNAL_ID")
  public long caseID = 0L;

  /**
   * Starts at DateTime.kZeroDateTime rather than null, so reading an unset timestamp gives that
   * constant.
   */
  @DomainDefinitionAnnotation(
    main = "SNAPSHOT_DATE_TIME",
    mandatory = false,
    base = "SNAPSHOT_DATE_TIME")
  public DateTime timestamp1 = DateTime.kZeroDateTime;

  private static final long serialVersionUID = 99956079L;

}
