/*
 * Gathers the precedents of an attribute value by asking every bound CREOLEPrecedentIdentifier and
 * taking the union of their answers. The identifier set is injected from the multibinding built in
 * CREOLEDependencyStorers. Checked failures from any identifier are rethrown unchecked.
 */
package norvora.creole.storage.database;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import norvora.creole.execution.AttributeValue;
import norvora.creole.execution.CREOLEPrecedentIdentifier;
import norvora.dependency.impl.Precedent;
import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;
import norvora.util.exception.InformationalException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.HashSet;
import java.util.Set;

@Singleton
@AccessLevel(AccessLevelType.INTERNAL)
public final class CREOLEDependencyUtility {
  
  
  @Inject
  private Set<CREOLEPrecedentIdentifier> creolePrecedentIdentifiers;
  
  
  
  /**
   * The constructor is private and takes no arguments, so instances come only from Guice, which
   * also fills the field.
   */
  @Inject
  private CREOLEDependencyUtility() {
    
  }
  
  
  
  
  
  
  
  
  
  public
  Set<Precedent> identifyCREOLEPrecedents (
      AttributeValue dependentAttributeValue) {
    
    // A HashSet is used, so a precedent reported by two identifiers appears once, according to
    // Precedent's equals and hashCode.
    Set<Precedent> newPrecedents = new HashSet<Precedent>();
    
    for (CREOLEPrecedentIdentifier
        creolePrecedentIdentifier : creolePrecedentIdentifiers) {
      try {
        
        Set<Precedent> precedents = creolePrecedentIdentifier
            .identifyPrecedents(dependentAttributeValue);
        
        newPrecedents.addAll(precedents);
        
      } catch (AppException e) {
        throw new AppRuntimeException(e);
      } catch (InformationalException e) {
        throw new AppRuntimeException(e);
      }
    }
    return newPrecedents;
  }
}
