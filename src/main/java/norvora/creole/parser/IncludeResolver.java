package norvora.creole.parser;

import norvora.creole.xml.LocatedElement;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import org.xml.sax.InputSource;

/**
 * Interface for retrieving rule set XML from external sources, so that rule
 * sets can be linked with other rule sets.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public interface IncludeResolver {

  /**
   * Returns an {@link InputSource} containing rule set XML at the path
   *
   * @param path - specifying a location
   * @param location - the location of the element needing this rule set, or null
   * if there is no such location, for example for a root rule set. Only used
   * for error reporting where we want to report the location of the element
   * that is missing the reference. If null is supplied then the error should
   * report the start of the source associated with the path parameter
   * @return the rule set XML found at the path
   * @throws Exception if the rule set can not be returned
   */
  public InputSource resolve(String path, LocatedElement location)
    throws Exception;

}
