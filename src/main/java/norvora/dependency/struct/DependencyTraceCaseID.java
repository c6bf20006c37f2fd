/*
 * Holds just a case ID on the INTERNAL_ID domain as a one-field struct. Unlike the dependency
 * structs, it carries no AccessLevel annotation.
 */
package norvora.dependency.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.struct.Struct;

public final class DependencyTraceCaseID extends Struct<DependencyTraceCaseID> {

  public DependencyTraceCaseID(){}

  @DomainDefinitionAnnotation(
    main = "INTERNAL_ID", mandatory = false, base = "INTERNAL_ID"
    )
  public long caseID = 0L;

  private static final long serialVersionUID = 999795048L;

}
