package norvora.dependency.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.DateTime;
import norvora.util.type.struct.Struct;

/**
 * @topic Struct: PrecedentChangeItemDtls
 */
/**
 * The details of a precedent change item.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class PrecedentChangeItemDtls extends Struct<PrecedentChangeItemDtls> {
  
  /**
   * Unique Identifier of the entity
   */
  @DomainDefinitionAnnotation(
    main = "INTERNAL_ID",
    mandatory = false,
    base = "INTERNAL_ID")
  public long precedentChangeItemID = 0;
  
  /**
   * Unique Identifier of the parent {@link PrecedentChangeSetDtls}
   */
  @DomainDefinitionAnnotation(
    main = "INTERNAL_ID",
    mandatory = false,
    base = "INTERNAL_ID")
  public long precedentChangeSetID = 0;
  
  /**
   * The Precedent type
   */
  @DomainDefinitionAnnotation(
    main = "PRECEDENT_TYPE",
    mandatory = false,
    base = "CODETABLE_CODE")
  public String precedentType = "";
  /**
   * ID of the precedent
   */
  @DomainDefinitionAnnotation(
    main = "PRECEDENT_ID",
    mandatory = false,
    base = "PRECEDENT_ID")
  public String precedentID = "";
  
  /**
   * The user name of the user who changed the precedent.
   */
  @DomainDefinitionAnnotation(
    main = "USER_NAME",
    mandatory = false,
    base = "USER_NAME")
  public String changedByUserName = "";
  
  /**
   * The date time the precedent was changed.
   */
  @DomainDefinitionAnnotation(
    main = "PRECEDENT_CHANGE_DATE_TIME",
    mandatory = false,
    base = "PRECEDENT_CHANGE_DATE_TIME")
  public DateTime changedDateTime = DateTime.kZeroDateTime;
  
  /**
   * The hash value for the precedentID.
   */
  @DomainDefinitionAnnotation(
    main = "DEPENDENCY_VALUE_HASHCODE",
    mandatory = false,
    base = "DEPENDENCY_VALUE_HASHCODE")
  public long precedentIDHash = 0;
  
  /**
   * Keep this value fixed while the serialized form is unchanged, since a mismatch with an earlier
   * stream makes deserialization fail with InvalidClassException. Unset fields are never null:
   * strings default to empty, the IDs and hash to zero, and changedDateTime to
   * DateTime.kZeroDateTime. precedentIDHash is not computed from precedentID here and must be set
   * alongside it.
   */
  private static final long serialVersionUID = 1080190113L;
}
