/*
 * Builds attribute value objects for the engine through one shared factory: getInstance sets one
 * up from a supplied value, state and storage manager, while newInstance sets one up for an owning
 * rule object.
 */
package norvora.creole.execution;

import norvora.creole.execution.session.InternalSession;
import norvora.creole.ruleitem.InternalRuleAttributeAvailability;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

@AccessLevel(AccessLevelType.INTERNAL)
public final class InternalAttributeValue_Factory {

  /**
   * Created eagerly, so every getFactory call returns this same object.
   */
  private static InternalAttributeValue_Factory singleInstance = new InternalAttributeValue_Factory();

  public static InternalAttributeValue_Factory getFactory() {

    return singleInstance;
  }

  private InternalAttributeValue_Factory() {

    // private
  }

  /**
   * Each call makes a fresh AttributeValueImpl and passes the arguments to initializeGet. Nothing
   * is cached or reused.
   */
  public InternalAttributeValue<?> getInstance(final InternalSession session, final InternalRuleAttributeAvailability ruleAttribute, final Object value, final AttributeValueState state, final InternalAttributeValue.AttributeValueStorageManager storageManager) {

    final AttributeValueImpl<Object> avImpl = new AttributeValueImpl<>();
    avImpl.initializeGet(session, ruleAttribute, value, state, storageManager);

    return avImpl;
  }

  /**
   * Unlike getInstance, this passes no value, state or storage manager, only the owning rule
   * object.
   */
  public InternalAttributeValue<?> newInstance(final InternalSession session, final InternalRuleAttributeAvailability ruleAttribute, final InternalRuleObject owningRuleObject) {

    final AttributeValueImpl<Object> avImpl = new AttributeValueImpl<>();
    avImpl.initializeNew(session, ruleAttribute, owningRuleObject);

    return avImpl;
  }

}
