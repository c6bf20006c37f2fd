/*
 * Holds the internal ID of a dependency as a one-field key struct. The field matches dependencyID
 * in DependencyDtls in name, type and domain.
 */
package norvora.dependency.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.struct.Struct;

/**
 * Represents the key of a Dependency wrapper.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class DependencyKey extends Struct<DependencyKey> {

public DependencyKey(){}

  @DomainDefinitionAnnotation(
    main = "INTERNAL_ID", mandatory = false, base = "INTERNAL_ID"
    )
  public long dependencyID = 0L;

  private static final long serialVersionUID = 999795048L;

}
