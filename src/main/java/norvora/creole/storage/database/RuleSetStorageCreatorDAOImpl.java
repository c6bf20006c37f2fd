/*
 * Guice singleton creator DAO for internal rule set entities, backed by the CREOLE rule set
 * adapter; get turns a supplied details record into an entity.
 */
package norvora.creole.storage.database;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import norvora.creole.database.impl.CREOLERuleSetAdapter;
import norvora.creole.database.struct.CREOLERuleSetDtls;
import norvora.util.persistence.StandardDAOImpl;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Implements {@link RuleSetStorageCreatorDAO}.
 * <p>
 */
@Singleton
@AccessLevel(AccessLevelType.RESTRICTED)
final class RuleSetStorageCreatorDAOImpl extends StandardDAOImpl<InternalRuleSetStorage, CREOLERuleSetDtls> implements RuleSetStorageCreatorDAO {
  
  /**
   * The static initialiser creates this field, so it is ready before the constructor hands it to
   * StandardDAOImpl.
   */
  private static CREOLERuleSetAdapter adapter;

  static {
    adapter = new CREOLERuleSetAdapter();
  }

  @Inject
  private RuleSetStorageCreatorDAOImpl() {
    super(adapter, InternalRuleSetStorage.class);
  }
  
  @Override
  public InternalRuleSetStorage get(CREOLERuleSetDtls creoleRuleSetDtls) {
    // getEntity builds the entity from the record, and then setDetails is given that same record.
    InternalRuleSetStorage internalRuleSetStorage = getEntity(creoleRuleSetDtls);
    internalRuleSetStorage.setDetails(creoleRuleSetDtls);
    return internalRuleSetStorage;
  }

}
