/*
 * Guice singleton DAO that creates snapshot entities through the CREOLE snapshot adapter, handing
 * that adapter and the creator interface type to StandardDAOImpl.
 */
package norvora.creole.storage.database;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import norvora.creole.database.impl.CREOLERuleSetSnapshotAdapter;
import norvora.creole.database.struct.CREOLERuleSetSnapshotDtls;
import norvora.util.persistence.StandardDAOImpl;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Implements {@link RuleSetSnapshotStorageCreatorDAO}.
 * <p>
 */
@AccessLevel(AccessLevelType.RESTRICTED)
@Singleton
final class RuleSetSnapshotStorageCreatorDAOImpl extends StandardDAOImpl<RuleSetSnapshotStorageCreator, CREOLERuleSetSnapshotDtls> implements RuleSetSnapshotStorageCreatorDAO {
  
  /**
   * The static initialiser creates this field, so it is set before the constructor passes it to
   * the superclass.
   */
  private static CREOLERuleSetSnapshotAdapter adapter;

  static {
    adapter = new CREOLERuleSetSnapshotAdapter();

  }

  /**
   * The constructor is private, so Guice creates the single instance.
   */
  @Inject
  private RuleSetSnapshotStorageCreatorDAOImpl() {
    super(adapter, RuleSetSnapshotStorageCreator.class);
  }
  
}
