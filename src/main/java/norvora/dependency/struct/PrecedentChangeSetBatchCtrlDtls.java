package norvora.dependency.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.struct.Struct;

/**
 * @topic Struct: PrecedentChangeSetBatchCtrlDtls
 */
/**
 * The details of the precedent change set batch control entity.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class PrecedentChangeSetBatchCtrlDtls extends Struct<PrecedentChangeSetBatchCtrlDtls> {
  
  /** The status of the {@link PrecedentChangeSetBatchCtrl}. */
  @DomainDefinitionAnnotation(
    main = "PRECEDENT_CHANGE_SET_STATUS",
    mandatory = false,
    base = "CODETABLE_CODE")
  public String status = "";
  
  /** Unique identifier of the precedent change set. */
  @DomainDefinitionAnnotation(
    main = "INTERNAL_ID",
    mandatory = false,
    base = "INTERNAL_ID")
  public long precedentChangeSetID = 0;
  
  /** The version number of the entity. */
  @DomainDefinitionAnnotation(
    main = "VERSION_NO",
    mandatory = false,
    base = "VERSION_NO")
  public int versionNo = 0;
  
  /**
   * Changing this value makes earlier streams fail to deserialize. versionNo defaults to zero and
   * status to an empty string. Both are plain fields, so nothing here checks status against its
   * code table.
   */
  private static final long serialVersionUID = -2028204415L;
}
