package norvora.dependency.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.struct.Struct;

/**
 * @topic Struct: PrecedentChangeSetBatchCtrlKey
 */
/**
 * A key of the precedent change set batch control status.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class PrecedentChangeSetBatchCtrlKey extends Struct<PrecedentChangeSetBatchCtrlKey> {
  
  /**
   * The status of the {@link PrecedentChangeSetBatchCtrl}
   */
  @DomainDefinitionAnnotation(
    main = "PRECEDENT_CHANGE_SET_STATUS",
    mandatory = false,
    base = "CODETABLE_CODE")
  public String status = "";
  
  /**
   * Changing this value makes earlier streams fail to deserialize. status defaults to an empty
   * string when it is not set.
   */
  private static final long serialVersionUID = -1726826593L;
}
