/*
 * Holds the IDs of an ancestor and a descendant attribute availability as a value key for
 * hash-based lookups. It is the ID-only counterpart of AttributeInheritance. The hash is computed
 * once from both IDs. equals compares the IDs positionally through Equals.calculate. toString
 * describes the pair using localised message texts.
 */
package norvora.creole.storage.database;

import norvora.creole.expression.Equals;
import norvora.creole.message.EXPRESSIONCREATE;
import norvora.creole.parser.ObjectHelper;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

@AccessLevel(AccessLevelType.RESTRICTED)
final class AttributeInheritanceCompoundKey {
  
  
  /**
   * Boxed Long IDs are passed to ObjectHelper.hashCode and Equals.calculate rather than
   * dereferenced directly.
   */
  private final Long ancestorCREOLEAttributeAvailabilityID;
  
  
  private final Long descendentCREOLEAttributeAvailabilityID;
  
  
  private final int hashCode;
  
  
  
  AttributeInheritanceCompoundKey (
      Long ancestorCREOLEAttributeAvailabilityID,
      Long descendentCREOLEAttributeAvailabilityID) {
    this.ancestorCREOLEAttributeAvailabilityID =
        ancestorCREOLEAttributeAvailabilityID;
    this.descendentCREOLEAttributeAvailabilityID =
        descendentCREOLEAttributeAvailabilityID;
    // Summed hashes make (ancestor 5, descendant 7) and (ancestor 7, descendant 5) collide. They
    // remain distinct keys because equals checks each position separately.
    hashCode = ObjectHelper.hashCode(
        ancestorCREOLEAttributeAvailabilityID) +
        ObjectHelper.hashCode(descendentCREOLEAttributeAvailabilityID);
  }
  
  
  
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    } else if (obj instanceof AttributeInheritanceCompoundKey){
      AttributeInheritanceCompoundKey attributeInheritanceCompoundKey
      = (AttributeInheritanceCompoundKey)obj;
      
      // Ancestor is compared only with ancestor and descendant only with descendant; reversing the
      // link yields an unequal key.
      return Equals.calculate(
          attributeInheritanceCompoundKey
          .ancestorCREOLEAttributeAvailabilityID,
          ancestorCREOLEAttributeAvailabilityID)
          && Equals.calculate(
              attributeInheritanceCompoundKey.
              descendentCREOLEAttributeAvailabilityID,
              descendentCREOLEAttributeAvailabilityID);
    } else {
      return false;
    }
  }
  
  
  @Override
  public int hashCode() {
    return hashCode;
  }
  
  
  @Override
  public String toString() {    
    // For IDs 5 and 7 this gives "(availability-text: 5 ancestor-text availability-text: 7)",
    // where each text comes from the EXPRESSIONCREATE messages.
    String attributeAvailabilityString = "(" +
        EXPRESSIONCREATE.ATTRIBUTE_AVAILABILITY.getMessageText() + ":" +
        " " +
        ancestorCREOLEAttributeAvailabilityID +
        " " +
        EXPRESSIONCREATE.ANCESTOR_OF.getMessageText() +
        " " +
        EXPRESSIONCREATE.ATTRIBUTE_AVAILABILITY.getMessageText() + ":" +
        " " +
        descendentCREOLEAttributeAvailabilityID +
        ")";    
    return attributeAvailabilityString;
  }
}
