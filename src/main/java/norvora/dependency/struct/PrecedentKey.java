package norvora.dependency.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.struct.Struct;

/**
 * @topic Struct: PrecedentKey
 */
/**
 * A key of precedent ID and precedent type.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class PrecedentKey extends Struct<PrecedentKey> {
  
  /**
   * ID of the precedent
   */
  @DomainDefinitionAnnotation(
    main = "PRECEDENT_ID",
    mandatory = false,
    base = "PRECEDENT_ID")
  public String precedentID = "";
  
  /**
   * The Precedent type
   */
  @DomainDefinitionAnnotation(
    main = "PRECEDENT_TYPE",
    mandatory = false,
    base = "CODETABLE_CODE")
  public String precedentType = "";
  
  /**
   * Changing this breaks deserialization of earlier streams. Both fields default to empty strings,
   * and this key carries no hash of precedentID.
   */
  private static final long serialVersionUID = -552084634L;
}
