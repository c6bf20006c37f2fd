package norvora.creole.execution;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * An interface to allow abstraction over different implementations of the
 * stored dependency between two attribute values used in different storage
 * mechanisms.
 *
 */
@Deprecated

@AccessLevel(AccessLevelType.RESTRICTED)
public interface StoredAttributeValueDependency {

  /**
   * Obtain the dependent attribute value for a given dependency
   *
   * @return a dependent attribute value.
   */
  public InternalAttributeValue<?> getDependent();

  /**
   * Obtain the precedent attribute value for a given dependency
   *
   * @return a precedent attribute value.
   */
  public InternalAttributeValue<?> getPrecedent();

  /**
   * Checks whether a dependency has been removed.
   *
   * @return if a dependency has been removed.
   */
  public boolean isRemoved();

}
