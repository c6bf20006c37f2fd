/*
 * Holds one dependency record as plain public fields: its internal ID, the type code and string ID
 * of the dependent and of the precedent, and a long hash for each of the two IDs. Every field is
 * optional in its domain annotation and starts at 0 or the empty string.
 */
package norvora.dependency.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.struct.Struct;

/**
 * Contains the details of a D&P.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class DependencyDtls extends Struct<DependencyDtls> {

  public DependencyDtls(){}

  /**
   * Declared on the INTERNAL_ID domain, the same name, type and domain as the single key field of
   * DependencyKey.
   */
  @DomainDefinitionAnnotation(
    main = "INTERNAL_ID", mandatory = false, base = "INTERNAL_ID"
    )
  public long dependencyID = 0L;

  @DomainDefinitionAnnotation(
    main = "DEPENDENT_TYPE", mandatory = false, base = "CODETABLE_CODE"
    )
  public String dependentType = "";

  @DomainDefinitionAnnotation(
    main = "DEPENDENT_ID", mandatory = false, base = "DEPENDENT_ID"
    )
  public String dependentID = "";

  @DomainDefinitionAnnotation(
    main = "PRECEDENT_TYPE", mandatory = false, base = "CODETABLE_CODE"
    )
  public String precedentType = "";

  @DomainDefinitionAnnotation(
    main = "PRECEDENT_ID", mandatory = false, base = "PRECEDENT_ID"
    )
  public String precedentID = "";

  /**
   * The two hash fields share the DEPENDENCY_VALUE_HASHCODE domain. Nothing in this class computes
   * them from the ID strings, so each stays 0 until a caller sets it.
   */
  @DomainDefinitionAnnotation(
    main = "DEPENDENCY_VALUE_HASHCODE",
    mandatory = false,
    base = "DEPENDENCY_VALUE_HASHCODE"
    )
  public long dependentIDHash = 0L;

  @DomainDefinitionAnnotation(
    main = "DEPENDENCY_VALUE_HASHCODE",
    mandatory = false,
    base = "DEPENDENCY_VALUE_HASHCODE"
    )
  public long precedentIDHash = 0L;

  private static final long serialVersionUID = 1771617618L;

}
