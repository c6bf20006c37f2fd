/*
 * Represents one inheritance link between two attribute availability objects, an ancestor and a
 * descendant, for use in sets and maps. The hash code is fixed at construction from both objects'
 * hash codes. Equality compares ancestor to ancestor and descendant to descendant using each
 * availability's own equals. toString gives a readable description of the link.
 */
package norvora.creole.storage.database;

import norvora.creole.message.EXPRESSIONCREATE;
import norvora.creole.ruleitem.InternalRuleAttributeAvailability;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

@AccessLevel(AccessLevelType.RESTRICTED)
final class AttributeInheritance {
  
  
  private final InternalRuleAttributeAvailability
  ancestorAttributeAvailability;
  
  
  private final InternalRuleAttributeAvailability
  descendantAttributeAvailability;
  
  
  /**
   * Cached, so the two availabilities must not change their hash codes after this object is built,
   * or lookups in hashed collections would miss it.
   */
  private final int hashCode;
  
  
  
  AttributeInheritance(
      InternalRuleAttributeAvailability ancestorAttributeAvailability,
      InternalRuleAttributeAvailability descendantAttributeAvailability) {
    this.ancestorAttributeAvailability =
        ancestorAttributeAvailability;
    this.descendantAttributeAvailability =
        descendantAttributeAvailability;
    // Both arguments are dereferenced here, so a null availability throws NullPointerException at
    // construction. The sum is symmetric: a link and its reverse hash alike but are not equal.
    hashCode = ancestorAttributeAvailability.hashCode()
        + descendantAttributeAvailability.hashCode();
  }
  
  
  
  
  
  public InternalRuleAttributeAvailability
  ancestorAttributeAvailability() {
    return ancestorAttributeAvailability;
  }
  
  
  public InternalRuleAttributeAvailability
  descendantAttributeAvailability() {
    return descendantAttributeAvailability;
  }
  
  
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    } else if (obj instanceof AttributeInheritance){
      AttributeInheritance attributeAvailability
      = (AttributeInheritance)obj;
      
      
      // Direction matters. Link (A, B) equals another (A, B) but not (B, A), even though both have
      // the same hash.
      return attributeAvailability.ancestorAttributeAvailability
          .equals(ancestorAttributeAvailability)
          && attributeAvailability.descendantAttributeAvailability
          .equals(descendantAttributeAvailability);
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
    
    // Produces text of the form "<ancestor> ancestor-text <descendant>", where ancestor-text is
    // the localised ANCESTOR_OF message.
    String attributeInheritanceString = "<" +
        ancestorAttributeAvailability.toString() +
        ">" +
        " " +
        EXPRESSIONCREATE.ANCESTOR_OF.getMessageText() +
        " " +
        "<" +
        descendantAttributeAvailability.toString() +
        ">";
    
    return attributeInheritanceString;
  }
}
