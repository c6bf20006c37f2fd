/*
 * Declares the callback that picks, for each rule class, which storage kind holds its rule
 * objects.
 */
package norvora.creole.storage.hybrid;

import norvora.creole.ruleitem.RuleClass;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

@AccessLevel({ AccessLevelType.EXTERNAL })
public interface DataStorageChooser {

  DataStorageType chooseDataStorage(RuleClass ruleClass);

}
