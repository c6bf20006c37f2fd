/*
 * Holds key set name constants and is never instantiated, because its only constructor is private.
 */
package norvora.dependency.impl;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

@AccessLevel(AccessLevelType.INTERNAL)
final class KeySets {

  private KeySets() {
  };

  // Keyset name of Dependency
  static final String KeySet_Dependency = "DEPENDENCY";
}
