/*
 * Registers the storage layer's dependency handling components with a Guice binder. register
 * contributes to shared multibindings: one set of precedent identifiers, one map of dependent
 * handlers, one set of change listeners, one map of precedent handlers and one set of pre-commit
 * actions. The maps are keyed by type code strings, so each stored precedent or dependent type is
 * routed to its handler. Other modules can add to the same bindings, and Guice merges the
 * contributions into the injected sets and maps.
 */
package norvora.creole.storage.database;

import com.google.inject.Binder;
import com.google.inject.TypeLiteral;
import com.google.inject.multibindings.MapBinder;
import com.google.inject.multibindings.Multibinder;

import norvora.creole.execution.CREOLEPrecedentIdentifier;
import norvora.dependency.codetable.DEPENDENT_TYPE;
import norvora.dependency.codetable.PRECEDENT_TYPE;
import norvora.dependency.impl.DependentHandler;
import norvora.dependency.impl.PreCommitAction;
import norvora.dependency.impl.PrecedentChangeEvents;
import norvora.dependency.impl.PrecedentChangeSetTracker;
import norvora.dependency.impl.PrecedentHandler;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

@AccessLevel(AccessLevelType.RESTRICTED)
public final class CREOLEDependencyStorers {
  
  
  public
  static void register(Binder binder) {
    // This set is what CREOLEDependencyUtility receives by injection, so adding an identifier here
    // adds its precedents to every dependency calculation.
    Multibinder<CREOLEPrecedentIdentifier> creolePrecedentIdentifiers =
        Multibinder.newSetBinder(binder, CREOLEPrecedentIdentifier.class);
    
    creolePrecedentIdentifiers.addBinding().to(
        CREOLEStoredPrecedentIdentifier.class);
    
    MapBinder<String, DependentHandler>
    dependentHandlers = MapBinder.newMapBinder(
        binder, String.class, DependentHandler.class);
    
    // StoredAttributeValueHandler is bound in three roles: dependent handler, precedent change
    // listener and precedent handler for stored attribute values.
    dependentHandlers.addBinding(DEPENDENT_TYPE.STORED_ATTRIBUTE_VALUE).to(
        StoredAttributeValueHandler.class);
    
    Multibinder<PrecedentChangeEvents>
    precedentChangeEventListeners = Multibinder.newSetBinder(
        binder,
        new TypeLiteral<PrecedentChangeEvents>(){});
    
    precedentChangeEventListeners.addBinding().to(
        StoredAttributeValueHandler.class);
    
    // Each precedent type code gets exactly one handler. Guice's MapBinder rejects a second
    // binding for the same key unless duplicates are permitted, so another module cannot silently
    // replace these handlers.
    MapBinder<String, PrecedentHandler>
    precedentHandlers = MapBinder.newMapBinder(
        binder, String.class, PrecedentHandler.class);
    
    precedentHandlers.addBinding(PRECEDENT_TYPE.STORED_ATTRIBUTE_VALUE).to(
        StoredAttributeValueHandler.class);
    
    // These keys cover the read-all, read-all-match, rule set definition and rule set group
    // precedents that CREOLEStoredPrecedentIdentifier creates.
    precedentHandlers.addBinding(PRECEDENT_TYPE.CREOLE_READ_ALL).to(
        ReadAllPrecedentHandler.class);
    
    precedentHandlers.addBinding(PRECEDENT_TYPE.CREOLE_READ_ALL_MATCH).to(
        ReadAllMatchPrecedentHandler.class);
    
    precedentHandlers.addBinding(PRECEDENT_TYPE.CREOLE_RULE_SET_DEFINITIONS).to(
        RuleSetDefinitionsPrecedentHandler.class);
    
    precedentHandlers.addBinding(PRECEDENT_TYPE.CREOLE_RULE_SET_GROUP).to(
        RuleSetGroupPrecedentHandler.class);
    
    Multibinder<PreCommitAction> preCommitActions =
        Multibinder.newSetBinder(binder, PreCommitAction.class);
    
    // PrecedentChangeSetTracker runs as a pre-commit action alongside any other PreCommitAction
    // bound elsewhere.
    preCommitActions.addBinding().to(PrecedentChangeSetTracker.class);
  }
}
