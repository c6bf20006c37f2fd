/*
 * Declares the package-private DAO that creates rule set snapshot entities keyed by Long IDs;
 * Guice binds it to RuleSetSnapshotStorageCreatorDAOImpl.
 */
package norvora.creole.storage.database;

import com.google.inject.ImplementedBy;

import norvora.util.persistence.CreatorDAO;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

@AccessLevel(AccessLevelType.RESTRICTED)
@ImplementedBy(RuleSetSnapshotStorageCreatorDAOImpl.class)
interface RuleSetSnapshotStorageCreatorDAO extends CreatorDAO<Long, RuleSetSnapshotStorageCreator> {
}
