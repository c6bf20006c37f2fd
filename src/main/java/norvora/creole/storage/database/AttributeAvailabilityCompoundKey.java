/*
 * Holds a pair of IDs, a rule class ID and an available attribute ID, as a value key for
 * hash-based lookups. The hash code is computed once in the constructor from both IDs. equals
 * compares the two IDs field by field. toString renders both IDs through a localised message.
 */
package norvora.creole.storage.database;

import norvora.creole.expression.Equals;
import norvora.creole.message.RULECLASS;
import norvora.creole.parser.ObjectHelper;
import norvora.util.exception.LocalisableString;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

@AccessLevel(AccessLevelType.RESTRICTED)
final class AttributeAvailabilityCompoundKey {
  
  private final Long availableRuleAttributeID;
  
  
  private final Long creoleRuleClassID;
  
  
  
  /**
   * Cached because both fields are final; it is the sum of the two ID hashes.
   */
  private final int hashCode;
  
  
  
  AttributeAvailabilityCompoundKey(
      Long creoleRuleClassID,
      Long availableRuleAttributeID) {
    
    this.creoleRuleClassID = creoleRuleClassID;
    this.availableRuleAttributeID = availableRuleAttributeID;
    // Summing makes the hash symmetric. Keys (1, 2) and (2, 1) collide, yet they stay unequal
    // because equals compares class ID to class ID and attribute ID to attribute ID.
    hashCode = ObjectHelper.hashCode(creoleRuleClassID)
        + ObjectHelper.hashCode(availableRuleAttributeID);
  }
  
  
  
  
  
  
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    } else if (obj instanceof AttributeAvailabilityCompoundKey){
      
      AttributeAvailabilityCompoundKey
      attributeAvailabilityCompoundKey
      = (AttributeAvailabilityCompoundKey)obj;
      
      // Equals.calculate is used instead of Long.equals, so comparison goes through the same
      // helper the rule expressions use for the boxed IDs.
      return Equals.calculate(
          attributeAvailabilityCompoundKey.creoleRuleClassID,
          creoleRuleClassID)
          && Equals.calculate(
              attributeAvailabilityCompoundKey
              .availableRuleAttributeID,
              availableRuleAttributeID);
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
    // The class ID is supplied as the first message argument and the attribute ID as the second;
    // swapping them would change the rendered text.
    LocalisableString attributeDetails = new LocalisableString(
        RULECLASS.INF_RULE_CLASS_AVAILABLE_ATTRIBUTE);
    attributeDetails.arg(creoleRuleClassID);
    attributeDetails.arg(availableRuleAttributeID);
    
    return attributeDetails.getMessage();
  }

}
