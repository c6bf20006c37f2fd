/*
 * Factory for transient storage managers. Rule object managers each get an ID drawn from the
 * IDManager given at construction, while attribute value managers only carry their owning rule
 * object.
 */
package norvora.creole.storage.transients;

import norvora.creole.execution.IDManager;
import norvora.creole.execution.InternalAttributeValue;
import norvora.creole.execution.InternalRuleObject;
import norvora.creole.execution.session.InternalSession;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Transient implementation of Storage Manager
 */

@AccessLevel(AccessLevelType.RESTRICTED)
public final class TransientDataStorage {

  private final IDManager idManager;

  public TransientDataStorage(
    IDManager idManager) {

    this.idManager = idManager;
  }

  public InternalAttributeValue.AttributeValueStorageManager newAttributeValueStorageManager(
    InternalSession session,
    InternalRuleObject owningRuleObject,
    InternalAttributeValue<?> attributeValue) {

     // Session and attribute value are not used; a new manager is built on every call.
     return new TransientAttributeValueStorageManager(owningRuleObject);

  }

  public InternalRuleObject.RuleObjectStorageManager newRuleObjectStorageManager(
    InternalSession session,
    InternalRuleObject ruleObject) {

    // nextID is called once per manager, so its ID is fixed at creation; session and ruleObject
    // are not used.
    return new TransientRuleObjectStorageManager(idManager.nextID());
  }

}
