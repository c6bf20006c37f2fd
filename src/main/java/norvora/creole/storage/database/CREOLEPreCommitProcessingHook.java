/*
 * Declares a single no-argument callback, postCreoleProcessing, that applications may implement.
 */
package norvora.creole.storage.database;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.Implementable;

@Implementable
@AccessLevel(AccessLevelType.EXTERNAL)
public interface CREOLEPreCommitProcessingHook {
  
  
  @Implementable
  @AccessLevel(AccessLevelType.EXTERNAL)
  void postCreoleProcessing();
}
