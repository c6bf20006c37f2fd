package norvora.creole.storage.database;

import com.google.inject.Inject;

import norvora.creole.execution.InternalRuleObject;
import norvora.util.persistence.GuiceWrapper;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Storage for {@link Convertable} {@link RuleObject}s.
 * NOTE: This is not a storage location. It is a dummy storage location that
 * always returns {@code false} when asked if entities are persistable. All
 * {@link AttributeValue}s and {@link RuleObject}s are regarded as non-persistable.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class ConvertedRuleObjectDataStorage {

  @Inject
  private TransactionIDManager transactionIDManager;

  /**
   * Construct {@link ConvertedRuleObjectDataStorage} and inject dependencies.
   */
  public ConvertedRuleObjectDataStorage() {
    // Field injection is done here so that transactionIDManager is set even when this class is
    // built with new rather than by the injector; without it the field stays null.
    GuiceWrapper.getInjector().injectMembers(this);
  }

  /**
   * Creates a new non-persistable storage manager with a fresh ID.
   */
  public InternalRuleObject.RuleObjectStorageManager newRuleObjectStorageManager(
    final InternalRuleObject ruleObject) {
    InternalRuleObject.RuleObjectStorageManager convertedRuleObjectStorageManager;

    // Each call draws a new ID from the transaction ID manager, so every storage manager created
    // here has its own ID. The ruleObject argument does not affect the result.
    convertedRuleObjectStorageManager = new ConvertedRuleObjectStorageManager(
      transactionIDManager.idManager().nextID());

    return convertedRuleObjectStorageManager;

  }

}
