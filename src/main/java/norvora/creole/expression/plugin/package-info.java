/**
 * Marks every type in this package with the INTERNAL access level.
 */
@AccessLevel(AccessLevelType.INTERNAL)
package norvora.creole.expression.plugin;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
