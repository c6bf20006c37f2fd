/**
 * Puts the RESTRICTED access level on this package.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
package norvora.creole.includeresolver.plugin;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
