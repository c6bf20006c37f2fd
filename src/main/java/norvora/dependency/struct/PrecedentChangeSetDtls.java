package norvora.dependency.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.DateTime;
import norvora.util.type.struct.Struct;

/**
 * @topic Struct: PrecedentChangeSetDtls
 */
/**
 * The details of a {@link PrecedentChangeSet} entity.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class PrecedentChangeSetDtls extends Struct<PrecedentChangeSetDtls> {
  
  /** The unique identifier of the {@link PrecedentChangeSetDtls}. */
  @DomainDefinitionAnnotation(
    main = "INTERNAL_ID",
    mandatory = false,
    base = "INTERNAL_ID")
  public long precedentChangeSetID = 0;
  
  /**
   * The status of the {@link PrecedentChangeSetDtls}.
   */
  @DomainDefinitionAnnotation(
    main = "PRECEDENT_CHANGE_SET_STATUS",
    mandatory = false,
    base = "CODETABLE_CODE")
  public String status = "";
  
  /**
   * The date time the {@link PrecedentChangeSetDtls} was created.
   */
  @DomainDefinitionAnnotation(
    main = "PRECEDENT_CHANGE_DATE_TIME",
    mandatory = false,
    base = "PRECEDENT_CHANGE_DATE_TIME")
  public DateTime createdDateTime = DateTime.kZeroDateTime;
  
  /**
   * The date time the {@link PrecedentChangeSetDtls} was submitted.
   */
  @DomainDefinitionAnnotation(
    main = "PRECEDENT_CHANGE_DATE_TIME",
    mandatory = false,
    base = "PRECEDENT_CHANGE_DATE_TIME")
  public DateTime submittedDateTime = DateTime.kZeroDateTime;
  
  /**
   * The date time the {@link PrecedentChangeSetDtls} was completed.
   */
  @DomainDefinitionAnnotation(
    main = "PRECEDENT_CHANGE_DATE_TIME",
    mandatory = false,
    base = "PRECEDENT_CHANGE_DATE_TIME")
  public DateTime completedDateTime = DateTime.kZeroDateTime;
  
  /** The version number of the {@link PrecedentChangeSetDtls}. */
  @DomainDefinitionAnnotation(
    main = "VERSION_NO",
    mandatory = false,
    base = "VERSION_NO")
  public int versionNo = 0;
  
  /**
   * Changing this value makes earlier streams fail to deserialize. All three timestamps start as
   * DateTime.kZeroDateTime rather than null, so a set timestamp must be told apart from that
   * default, not from null. Nothing here orders createdDateTime, submittedDateTime and
   * completedDateTime or ties them to status, and versionNo defaults to zero.
   */
  private static final long serialVersionUID = -1559496353L;
}
