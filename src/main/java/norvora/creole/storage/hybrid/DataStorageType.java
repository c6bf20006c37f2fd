/*
 * Names the two storage kinds a chooser can select for a rule class.
 */
package norvora.creole.storage.hybrid;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

@AccessLevel({ AccessLevelType.EXTERNAL })
public enum DataStorageType {
  DATABASE,
  IN_MEMORY
}
