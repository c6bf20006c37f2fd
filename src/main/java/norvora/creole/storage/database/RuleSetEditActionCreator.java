package norvora.creole.storage.database;

import com.google.inject.ImplementedBy;

import norvora.util.persistence.Insertable;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/** Creator interface for RuleSetEditAction. */
@AccessLevel(AccessLevelType.RESTRICTED)
@ImplementedBy(RuleSetEditActionImpl.class)
interface RuleSetEditActionCreator extends RuleSetEditAction, Insertable {
}
