package norvora.creole.storage.database;

import com.google.inject.ImplementedBy;

import norvora.creole.database.struct.CREOLERuleSetDtls;
import norvora.util.persistence.OptimisticLockModifiable;
import norvora.util.persistence.StandardEntity;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Simple internal version of {@link RuleSetStorage} to enable implementation
 * of implementation-dependent methods.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
@ImplementedBy(RuleSetStorageImpl.class)
interface InternalRuleSetStorage extends RuleSetStorage, StandardEntity,
  OptimisticLockModifiable {

  /**
   * Defines the implementation of the name method so that the
   * function from StandardEntity is not resolved to.
   * @return - name of rule set storage
   */
  @Override
  String name();
  
  /**
   * Sets CREOLERuleSetDtls details for RuleSetStorage.
   * @param creoleRuleSet - new details for insertion
   */
  void
    setDetails(CREOLERuleSetDtls creoleRuleSet);

}
