/*
 * Pairs a lower and an upper limit, both on the INTERNAL_ID domain, with a status code on the
 * PRECEDENT_CHANGE_SET_STATUS domain and one further long named zeroField.
 */
package norvora.dependency.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.struct.Struct;

/**
 * Represents the range limits and the status of a DependencyRangeAndStatus wrapper.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class DependencyRangeAndStatusStruct
  extends Struct<DependencyRangeAndStatusStruct> {

  public DependencyRangeAndStatusStruct(){}

  /**
   * Nothing in this class checks that lowerLimit is at most upperLimit, and both limits default to
   * 0.
   */
  @DomainDefinitionAnnotation(
    main = "INTERNAL_ID",
    mandatory = false,
    base = "INTERNAL_ID")
  public long lowerLimit = 0L;

  @DomainDefinitionAnnotation(
    main = "INTERNAL_ID",
    mandatory = false,
    base = "INTERNAL_ID")
  public long upperLimit = 0L;

  @DomainDefinitionAnnotation(
    main = "PRECEDENT_CHANGE_SET_STATUS",
    mandatory = false,
    base = "CODETABLE_CODE")
  public String status = "";

  /**
   * Shares the INTERNAL_ID domain with the two limits and, like them, defaults to 0.
   */
  @DomainDefinitionAnnotation(
    main = "INTERNAL_ID",
    mandatory = false,
    base = "INTERNAL_ID")
  public long zeroField = 0L;

  private static final long serialVersionUID = -761428591L;

}
