package norvora.creole.xml;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Common interface for all node implementations
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public interface Node {

  /**
   * Return an XML representation of this element.
   *
   * @return XML representation
   */
  String xml();
}
