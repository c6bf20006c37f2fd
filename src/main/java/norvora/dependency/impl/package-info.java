/**
 * Applies the internal access level annotation to this package as a whole.
 */
@AccessLevel(AccessLevelType.INTERNAL)
package norvora.dependency.impl;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
