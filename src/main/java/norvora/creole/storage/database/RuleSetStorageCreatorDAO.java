/*
 * Declares the package-private DAO that creates internal rule set entities; on top of the
 * CreatorDAO operations it can build an entity from an existing details record.
 */
package norvora.creole.storage.database;

import com.google.inject.ImplementedBy;

import norvora.creole.database.struct.CREOLERuleSetDtls;
import norvora.util.persistence.CreatorDAO;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

@AccessLevel(AccessLevelType.RESTRICTED)
@ImplementedBy(RuleSetStorageCreatorDAOImpl.class)
interface RuleSetStorageCreatorDAO extends CreatorDAO<Long, InternalRuleSetStorage> {
  public InternalRuleSetStorage get(CREOLERuleSetDtls key);
}
