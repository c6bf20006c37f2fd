/*
 * Lets a recalculation listener see which attribute value needs recalculating and trigger that
 * recalculation.
 */
package norvora.creole.execution.session;

import norvora.creole.execution.AttributeValue;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

@AccessLevel(AccessLevelType.INTERNAL)
public interface AttributeValueRecalculator {
  
  public AttributeValue getAttributeValue();
  
  public void recalculate();
  
}
