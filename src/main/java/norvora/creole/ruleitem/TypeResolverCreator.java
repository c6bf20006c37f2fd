/*
 * Adds to TypeResolver a step that configures the resolver from a located XML element.
 */
package norvora.creole.ruleitem;

import norvora.creole.xml.LocatedElement;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

@AccessLevel(AccessLevelType.RESTRICTED)
public interface TypeResolverCreator extends TypeResolver {

  public void readXML(final LocatedElement xmlElement);

}
