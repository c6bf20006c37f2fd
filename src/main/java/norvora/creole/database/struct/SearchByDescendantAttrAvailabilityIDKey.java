package norvora.creole.database.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.struct.Struct;

/**
 * Key for searching by a descendant attribute's attribute availability ID.
 */
public final class SearchByDescendantAttrAvailabilityIDKey
  extends Struct<SearchByDescendantAttrAvailabilityIDKey> {

  /**
   * The attribute availability ID used to search for.
   */
  @DomainDefinitionAnnotation(base = "INTERNAL_ID", main = "INTERNAL_ID", mandatory = false)
  public long descendantAttrAvailabilityID = 0;

  /**
   * Default constructor for objects of class
   * SearchByDescendantAttrAvailabilityIDKey
   */
  public SearchByDescendantAttrAvailabilityIDKey() {
    // After this returns, descendantAttrAvailabilityID holds 0 until a caller assigns it.
    super();
  }

  /**
   * The serialization version is compared per class. Changing it breaks reading earlier serialized
   * copies.
   */
  private static final long serialVersionUID = 999795048L;

}
