package norvora.creole.storage.database;
import norvora.creole.database.fact.CREOLERuleAttributeFactory;
import norvora.creole.database.intf.CREOLERuleAttribute;
import norvora.creole.database.struct.CREOLERuleAttributeDtls;
import norvora.creole.database.struct.CREOLERuleAttributeKey;
import norvora.creole.database.struct.CREOLERuleClassDtls;
import norvora.creole.database.struct.CREOLERuleSetDtls;
import norvora.creole.message.RULEITEMRULESET;
import norvora.creole.ruleitem.InternalRuleAttribute;
import norvora.creole.ruleitem.InternalRuleClass;
import norvora.creole.ruleitem.InternalRuleSet;
import norvora.creole.ruleitem.RuleAttributeImpl;
import norvora.creole.ruleitem.RuleClass;
import norvora.creole.ruleitem.RuleItemAnnotation;
import norvora.creole.ruleitem.RuleSet;
import norvora.creole.ruleitem.RuleSetImpl;
import norvora.dependency.impl.BatchOperationChecker;
import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;
import norvora.util.exception.InformationalException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Applies metadata migration pairs to the logical rule sets, classes and attributes, notifying
 * listeners of each change. It also writes attribute name and owner changes to the database in a
 * single batch.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class RuleSetWriter {

  /**
   * One entity object is shared by every call, so batch size, queued modifications and execution
   * all go through the same instance.
   */
  private final CREOLERuleAttribute creoleRuleAttributeObj = CREOLERuleAttributeFactory.newInstance();
  private Collection<Listener> listeners = new ArrayList<Listener>();

  /**
   * Migrate the logical rule attributes using the provided migration collection.
   *
   * @param listeners The configured listeners.
   * @param ruleClassMigrationCollection The DTL-to-logical rule class
   *   migration information.
   * @param ruleAttributeMigrationCollection The DTL-to-logical rule attribute
   *   migration information.
   * @param postMigrationRuleClassesMap The post migration rule classes mapped
   *   by DTL data.
   *
   * @return The post migration rule attributes mapped by the corresponding
   *   migration pair.
   */
  private Map<MigrationPair<? extends InternalRuleAttribute, ? extends CREOLERuleAttributeDtls>, InternalRuleAttribute>
  migrateLogicalRuleAttributes(
    final Collection<Listener>
      listeners,
    final MetadataMigrationCollection<InternalRuleClass, CREOLERuleClassDtls>
      ruleClassMigrationCollection,
    final MetadataMigrationCollection<InternalRuleAttribute, CREOLERuleAttributeDtls>
      ruleAttributeMigrationCollection,
    final Map<MigrationPair<? extends RuleClass, ? extends CREOLERuleClassDtls>, InternalRuleClass>
      postMigrationRuleClassesMap) {
    // Keyed by migration pair. Only modified and added attributes are entered; removed ones never
    // appear.
    final Map<MigrationPair<? extends InternalRuleAttribute, ? extends CREOLERuleAttributeDtls>, InternalRuleAttribute>
      postMigrationRuleAttributesMap =
      new HashMap<MigrationPair<? extends InternalRuleAttribute, ? extends CREOLERuleAttributeDtls>, InternalRuleAttribute>();
    // Rule attribute removals.
    for (MigrationPair<? extends InternalRuleAttribute, ? extends CREOLERuleAttributeDtls> toRemoveMigrationPair : ruleAttributeMigrationCollection
      .toLogicallyRemoveMigrationPairs()) {
      // Removals run first and detach each attribute from its current owning class before
      // modifications and additions touch the class contents.
      final InternalRuleAttribute
        toRemoveRuleAttribute =
          toRemoveMigrationPair.currentLogicalItem();
      final InternalRuleClass
        ruleClass =
          toRemoveRuleAttribute.owningClass();
      ruleClass.removeAttribute(toRemoveRuleAttribute);
      for (Listener listener : listeners) {
        listener.postRemoveRuleAttribute(toRemoveRuleAttribute);
      }
    }
    // Rule attribute modifications.
    for (MigrationPair<? extends InternalRuleAttribute, ? extends CREOLERuleAttributeDtls> toModifyMigrationPair : ruleAttributeMigrationCollection
      .toLogicallyModifyMigrationPairs()) {
      final InternalRuleAttribute
        postMigrationRuleAttribute =
          toModifyMigrationPair.currentLogicalItem();
      // A modified attribute keeps its current logical object. Only its fields are overwritten
      // from the to-be item, so existing references to it stay valid.
      postMigrationRuleAttributesMap.put(toModifyMigrationPair,
          postMigrationRuleAttribute);
      final InternalRuleAttribute
        toBeRuleAttribute =
          toModifyMigrationPair.toBeLogicalItem();
      postMigrationRuleAttribute.setInternalID(toBeRuleAttribute.internalID());
      // The list is copied before the to-be item's annotations are replaced with an empty list
      // below, so the post-migration item keeps its own list.
      final List<RuleItemAnnotation>
        annotations =
          new ArrayList<RuleItemAnnotation>(toBeRuleAttribute.annotations());
      if (!areAnnotationListsEqual(
        postMigrationRuleAttribute.annotations(), annotations)) {
        postMigrationRuleAttribute.setAnnotations(annotations);
        for (Listener listener : listeners) {
          listener.postModifyRuleAttributeAnnotations(
            postMigrationRuleAttribute);
        }
      }
      // The to-be rule attribute annotations are no longer needed.
      toBeRuleAttribute.setAnnotations(new ArrayList<RuleItemAnnotation>(0));
      final MigrationPair<? extends InternalRuleClass, ? extends CREOLERuleClassDtls>
        currentOwningRuleClassMigrationPair =
          ruleClassMigrationCollection.getByCurrentLogicalItem(
            postMigrationRuleAttribute.owningClass());
      final MigrationPair<? extends InternalRuleClass, ? extends CREOLERuleClassDtls>
        toBeOwningRuleClassMigrationPair =
          ruleClassMigrationCollection.getByToBeLogicalItem(
            toBeRuleAttribute.owningClass());
      // Migration pairs are compared by reference. This relies on the collection returning the
      // same pair object whether it is looked up by the current item or by the to-be item; unequal
      // pairs mean the attribute moved to another class.
      if (currentOwningRuleClassMigrationPair
          != toBeOwningRuleClassMigrationPair) {
        // Move the rule attribute to its new rule class.
        final InternalRuleClass
          oldRuleClass =
            currentOwningRuleClassMigrationPair.currentLogicalItem();
        oldRuleClass.removeAttribute(postMigrationRuleAttribute);
        final InternalRuleClass
          newRuleClass =
            postMigrationRuleClassesMap.get(
              toBeOwningRuleClassMigrationPair);
        // New classes come only from postMigrationRuleClassesMap, so class migration must run
        // before attribute migration. A to-be owner with no post-migration class aborts the whole
        // migration with a runtime exception.
        if (newRuleClass == null) {
          final AppException
            ae =
              new AppException(
                RULEITEMRULESET.ERR_NEW_RULE_CLASS_NOT_FOUND_FOR_MOVED_ATTRIBUTE);
          ae.arg(postMigrationRuleAttribute.qualifiedName());
          ae.arg(toBeRuleAttribute.qualifiedName());
          throw new AppRuntimeException(ae);
        }
        // Add the rule attribute to its new rule class.
        newRuleClass.addAttribute(postMigrationRuleAttribute);
        postMigrationRuleAttribute.setOwningRuleClass(newRuleClass);
        // Notify the listeners.
        for (Listener listener : listeners) {
          listener.postMoveRuleAttribute(
            postMigrationRuleAttribute, oldRuleClass, newRuleClass);
        }
      }
      // The initialization index and internal ID are copied unconditionally and raise no listener
      // event.
      postMigrationRuleAttribute.setInitializationIndex(toBeRuleAttribute.initializationIndex());
      // Listeners are told of a type change while the attribute still holds its old declared type;
      // setType follows on the next lines.
      if (!toBeRuleAttribute.declaredType().equals(
        postMigrationRuleAttribute.declaredType())) {
        for (Listener listener : listeners) {
          listener.postModifyRuleAttributeType(postMigrationRuleAttribute);
        }
      }
      postMigrationRuleAttribute.setType(toBeRuleAttribute.declaredType());
      // The old name is captured before setName so listeners receive both names. No rename event
      // fires when the names are equal.
      final String oldRuleAttributeName = postMigrationRuleAttribute.name();
      final String newRuleAttributeName = toBeRuleAttribute.name();
      if (!newRuleAttributeName.equals(oldRuleAttributeName)) {
        postMigrationRuleAttribute.setName(newRuleAttributeName);
        for (Listener listener : listeners) {
          listener.postRenameRuleAttribute(
            postMigrationRuleAttribute, oldRuleAttributeName,
            newRuleAttributeName);
        }
      }
    }
    // New rule attributes.
    for (MigrationPair<? extends InternalRuleAttribute, ? extends CREOLERuleAttributeDtls> toAddMigrationPair : ruleAttributeMigrationCollection
      .toLogicallyAddMigrationPairs()) {
      final InternalRuleAttribute
        toBeRuleAttribute =
          toAddMigrationPair.toBeLogicalItem();
      final InternalRuleClass
        toBeRuleClass =
          toBeRuleAttribute.owningClass();
      final MigrationPair<? extends RuleClass, ? extends CREOLERuleClassDtls>
        ruleClassMigrationPair =
          ruleClassMigrationCollection.getByToBeLogicalItem(
            toBeRuleClass);
      // Added attributes look their owner up by the to-be class's migration pair. The owning class
      // must already be in the map that class migration filled.
      final InternalRuleClass
        owningRuleClass =
          postMigrationRuleClassesMap.get(ruleClassMigrationPair);
      final InternalRuleAttribute
        postMigrationRuleAttribute =
          new RuleAttributeImpl();
      owningRuleClass.addAttribute(postMigrationRuleAttribute);
      // Let the rule attribute know who its owner is.
      postMigrationRuleAttribute.setOwningRuleClass(owningRuleClass);
      postMigrationRuleAttributesMap.put(toAddMigrationPair,
          postMigrationRuleAttribute);
      postMigrationRuleAttribute.setInternalID(toBeRuleAttribute.internalID());
      final List<RuleItemAnnotation>
        annotations =
          new ArrayList<RuleItemAnnotation>(toBeRuleAttribute.annotations());
      postMigrationRuleAttribute.setAnnotations(annotations);
      // The to-be rule attribute annotations are no longer needed.
      toBeRuleAttribute.setAnnotations(new ArrayList<RuleItemAnnotation>(0));
      postMigrationRuleAttribute.setInitializationIndex(toBeRuleAttribute.initializationIndex());
      postMigrationRuleAttribute.setType(toBeRuleAttribute.declaredType());
      postMigrationRuleAttribute.setName(toBeRuleAttribute.name());
      // Notify the listeners.
      for (Listener listener : listeners) {
        listener.postAddRuleAttribute(postMigrationRuleAttribute);
      }
    }
    return postMigrationRuleAttributesMap;
  }

  /**
   * Migrate the logical rule classes using the provided migration collection.
   *
   * @param listeners The configured listeners.
   * @param ruleSetMigrationCollection The DTL-to-logical rule set migration
   *   information.
   * @param ruleClassMigrationCollection The DTL-to-logical rule class
   *   migration information.
   * @param postMigrationRuleSetsMap The post migration rule sets mapped by DTL
   *   data.
   * @param ruleClassesBecomingAbstract Collects identified rule classes that
   *   become abstract.
   *
   * @return The post migration rule classes mapped by the corresponding
   *   migration pair.
   */
  private Map<MigrationPair<? extends RuleClass, ? extends CREOLERuleClassDtls>, InternalRuleClass>
  migrateLogicalRuleClasses(
    final Collection<Listener>
      listeners,
    final MetadataMigrationCollection<InternalRuleSet, CREOLERuleSetDtls>
      ruleSetMigrationCollection,
    final MetadataMigrationCollection<InternalRuleClass, CREOLERuleClassDtls>
      ruleClassMigrationCollection,
    final Map<MigrationPair<? extends RuleSet, ? extends CREOLERuleSetDtls>, InternalRuleSet>
      postMigrationRuleSetsMap,
    Collection<InternalRuleClass>
      ruleClassesBecomingAbstract) {
    final Map<MigrationPair<? extends RuleClass, ? extends CREOLERuleClassDtls>, InternalRuleClass>
      postMigrationRuleClassesMap =
      new HashMap<MigrationPair<? extends RuleClass, ? extends CREOLERuleClassDtls>, InternalRuleClass>();
    // Step 1: Identify removals.
    removeLogicalRuleClasses(listeners, ruleClassMigrationCollection);
    // Step 2: Identify changes in rule class metadata. These are handled
    // before the added rule classes.
    for (MigrationPair<? extends InternalRuleClass, ? extends CREOLERuleClassDtls> toModifyMigrationPair : ruleClassMigrationCollection
      .toLogicallyModifyMigrationPairs()) {
      final InternalRuleClass
        postMigrationRuleClass =
          toModifyMigrationPair.currentLogicalItem();
      // Modified classes are entered in the map before additions run. addNewLogicalRuleClasses
      // receives the same map and adds entries to it.
      postMigrationRuleClassesMap.put(toModifyMigrationPair,
          postMigrationRuleClass);
      final InternalRuleClass
        toBeRuleClass =
          toModifyMigrationPair.toBeLogicalItem();
      postMigrationRuleClass.setInternalID(toBeRuleClass.internalID());
      final List<RuleItemAnnotation>
        annotations =
          new ArrayList<RuleItemAnnotation>(toBeRuleClass.annotations());
      if (!areAnnotationListsEqual(
        postMigrationRuleClass.annotations(), annotations)) {
        postMigrationRuleClass.setAnnotations(annotations);
        for (Listener listener : listeners) {
          listener.postModifyRuleClassAnnotations(postMigrationRuleClass);
        }
      }
      // The to-be rule class annotations are no longer needed.
      toBeRuleClass.setAnnotations(new ArrayList<RuleItemAnnotation>(0));
      final MigrationPair<? extends InternalRuleSet, ? extends CREOLERuleSetDtls>
        currentOwningRuleSetMigrationPair =
          ruleSetMigrationCollection.getByCurrentLogicalItem(
            postMigrationRuleClass.owningRuleSet());
      // The to-be owner is looked up by the to-be rule set. A differing pair means the class moved
      // to another rule set.
      final MigrationPair<? extends RuleSet, ? extends CREOLERuleSetDtls>
        toBeOwningRuleSetMigrationPair =
          ruleSetMigrationCollection.getByToBeLogicalItem(
            toBeRuleClass.owningRuleSet());
      // Determine if the identified rule classes have moved across rule sets.
      // If they did we need to add them to that rule set.
      if (currentOwningRuleSetMigrationPair
          != toBeOwningRuleSetMigrationPair) {
        // Move the rule class to its new rule set.
        final InternalRuleSet
          oldRuleSet = currentOwningRuleSetMigrationPair.currentLogicalItem();
        oldRuleSet.removeClass(postMigrationRuleClass);
        final InternalRuleSet
          newRuleSet =
            postMigrationRuleSetsMap.get(
              toBeOwningRuleSetMigrationPair);
        // The new rule set is looked up in postMigrationRuleSetsMap, so rule sets must be migrated
        // before rule classes. A miss aborts with a runtime exception.
        if (newRuleSet == null) {
          final AppException
            ae =
              new AppException(
                RULEITEMRULESET.ERR_NEW_RULE_SET_NOT_FOUND_FOR_MOVED_CLASS);
          ae.arg(postMigrationRuleClass.qualifiedName());
          ae.arg(toBeRuleClass.qualifiedName());
          throw new AppRuntimeException(ae);
        }
        // Add the rule class to its new rule set.
        newRuleSet.addClass(postMigrationRuleClass);
        postMigrationRuleClass.setOwningRuleSet(newRuleSet);
        // Notify the listeners.
        for (Listener listener : listeners) {
          listener.postMoveRuleClass(
            postMigrationRuleClass, oldRuleSet, newRuleSet);
        }
      }
      // Handle the status of the rule class (non abstract to abstract and
      // vice versa).
      identifyChangeInRuleClassAbstractStatus(listeners,
        ruleClassesBecomingAbstract, postMigrationRuleClass, toBeRuleClass);
      identifyChangeInRuleClassExtends(
        ruleClassMigrationCollection, postMigrationRuleClass, toBeRuleClass);
      // Handle a change in the rule class name.
      identifyChangeInRuleClassName(
        listeners, postMigrationRuleClass, toBeRuleClass);
    }
    // Step 3: Identify additions.
    addNewLogicalRuleClasses(listeners, ruleSetMigrationCollection,
      ruleClassMigrationCollection, postMigrationRuleSetsMap,
      postMigrationRuleClassesMap);
    return postMigrationRuleClassesMap;
  }

  /**
   * Migrate the logical rule sets using the provided migration collection.
   *
   * @param listeners The configured listeners.
   * @param ruleSetMigrationCollection The DTL-to-logical rule set migration
   *   information.
   * @param ruleSetsNameMap The rule sets mapped by name. Upon return, it
   *   contains post-migration data.
   *
   * @return The post migration rule sets mapped by the corresponding
   *   migration pair.
   */
  private Map<MigrationPair<? extends RuleSet, ? extends CREOLERuleSetDtls>, InternalRuleSet>
  migrateRuleSetLogicalStructures(
    final Collection<Listener>
      listeners,
    final MetadataMigrationCollection<InternalRuleSet, CREOLERuleSetDtls>
      ruleSetMigrationCollection,
    final Map<String, RuleSet>
      ruleSetsNameMap) {
    final Map<MigrationPair<? extends RuleSet, ? extends CREOLERuleSetDtls>, InternalRuleSet>
      postMigrationRuleSetsMap =
      new HashMap<MigrationPair<? extends RuleSet, ? extends CREOLERuleSetDtls>, InternalRuleSet>();
    // Step 0: The name map is refilled with the post-migration rule sets.
    ruleSetsNameMap.clear();
    // Step 1: Identify removals.
    for (MigrationPair<? extends InternalRuleSet, ? extends CREOLERuleSetDtls> ruleSetMigrationPair : ruleSetMigrationCollection
      .toLogicallyRemoveMigrationPairs()) {
      // Notify the listeners.
      for (Listener listener : listeners) {
        // Removal only notifies listeners; no rule set object is detached or altered here.
        listener.postRemoveRuleSet(ruleSetMigrationPair.currentLogicalItem());
      }
    }
    // Step 2: Identify changes in rule set metadata.
    for (MigrationPair<? extends InternalRuleSet, ? extends CREOLERuleSetDtls> ruleSetMigrationPair : ruleSetMigrationCollection
      .toLogicallyModifyMigrationPairs()) {
      // Modify the existing rule set using the to-be data.
      final InternalRuleSet
        toBeRuleSet = ruleSetMigrationPair.toBeLogicalItem();
      final String
        toBeRuleSetName = toBeRuleSet.name();
      final InternalRuleSet
        postMigrationRuleSet =
          ruleSetMigrationPair.currentLogicalItem();
      postMigrationRuleSet.setInternalID(toBeRuleSet.internalID());
      final List<RuleItemAnnotation>
        annotations =
          new ArrayList<RuleItemAnnotation>(toBeRuleSet.annotations());
      if (!areAnnotationListsEqual(
        postMigrationRuleSet.annotations(), annotations)) {
        postMigrationRuleSet.setAnnotations(annotations);
        for (Listener listener : listeners) {
          listener.postModifyRuleSetAnnotations(postMigrationRuleSet);
        }
      }
      // The to-be rule set annotations are no longer needed.
      toBeRuleSet.setAnnotations(new ArrayList<RuleItemAnnotation>(0));
      final String
        oldRuleSetName = postMigrationRuleSet.name();
      final String
        newRuleSetName = toBeRuleSet.name();
      if (!newRuleSetName.equals(oldRuleSetName)) {
        postMigrationRuleSet.setName(toBeRuleSetName);
        // Notify the listeners.
        for (Listener listener : listeners) {
          listener.postRenameRuleSet(
            postMigrationRuleSet, oldRuleSetName, newRuleSetName);
        }
      }
      // The key is the post-rename name. If two rule sets end up with the same name, the later put
      // replaces the earlier entry.
      ruleSetsNameMap.put(postMigrationRuleSet.name(), postMigrationRuleSet);
      postMigrationRuleSetsMap.put(ruleSetMigrationPair, postMigrationRuleSet);
    }
    // Step 3: Identify additions.
    for (MigrationPair<? extends InternalRuleSet, ? extends CREOLERuleSetDtls> ruleSetMigrationPair : ruleSetMigrationCollection
      .toLogicallyAddMigrationPairs()) {
      // Create a new rule set and add it to the collection.
      final InternalRuleSet
        toBeRuleSet = ruleSetMigrationPair.toBeLogicalItem();
      final String
        toBeRuleSetName = toBeRuleSet.name();
      final InternalRuleSet
        postMigrationRuleSet =
          new RuleSetImpl();
      postMigrationRuleSet.setInternalID(toBeRuleSet.internalID());
      final List<RuleItemAnnotation>
        annotations =
          new ArrayList<RuleItemAnnotation>(toBeRuleSet.annotations());
      postMigrationRuleSet.setAnnotations(annotations);
      // The to-be rule set annotations are no longer needed.
      toBeRuleSet.setAnnotations(new ArrayList<RuleItemAnnotation>(0));
      postMigrationRuleSet.setName(toBeRuleSetName);
      // The name is set before this put, so the map key is the to-be name.
      ruleSetsNameMap.put(postMigrationRuleSet.name(), postMigrationRuleSet);
      postMigrationRuleSetsMap.put(ruleSetMigrationPair, postMigrationRuleSet);
      postMigrationRuleSet.setName(toBeRuleSetName);
      // Notify the listeners.
      for (Listener listener : listeners) {
        // Listeners see the new rule set only after it is in both maps.
        listener.postAddRuleSet(postMigrationRuleSet);
      }
    }
    return postMigrationRuleSetsMap;
  }

  /**
   * Write to the database all {@link CREOLERuleAttribute} changes of name or
   * owning rule class.
   *
   * @param ruleSetTransactionalCache The rule set transactional cache.
   * @param ruleClassMigrationCollection The map of rule class migrations.
   * @param ruleAttributeMigrationCollection The DTL-to-logical rule attribute
   *   migration information.
   *
   * @throws AppException Generic App Exception.
   * @throws InformationalException Generic Informational Exception.
   */
  private void modifyCREOLERuleAttributes(
    final StoredRuleSetCacheImpl.RuleSetCache ruleSetTransactionalCache,
    final MetadataMigrationCollection<InternalRuleClass, CREOLERuleClassDtls>
      ruleClassMigrationCollection,
    final MetadataMigrationCollection<InternalRuleAttribute, CREOLERuleAttributeDtls>
      ruleAttributeMigrationCollection)
  throws AppException, InformationalException {
    final Collection<MigrationPair<? extends InternalRuleAttribute, ? extends CREOLERuleAttributeDtls>>
      toModifyMigrationPairs =
        ruleAttributeMigrationCollection.toLogicallyModifyMigrationPairs();
    // The batch size is the count of all modify pairs, an upper bound. Only pairs whose name or
    // owner changed actually queue a modification below.
    creoleRuleAttributeObj.batchmodify$setBatchSize(
      toModifyMigrationPairs.size());
    final BatchOperationChecker batchOperationChecker =
      new BatchOperationChecker();
    for (MigrationPair<? extends InternalRuleAttribute, ? extends CREOLERuleAttributeDtls> ruleAttributeDefinitionMigrationPair : toModifyMigrationPairs) {
      // Name and owner are read from the current logical item, which migrateLogicalRuleAttributes
      // overwrites with the to-be values. If that ran first, both comparisons below would match
      // and no row would be written.
      final InternalRuleAttribute
        currentRuleAttribute =
          ruleAttributeDefinitionMigrationPair.currentLogicalItem();
      final InternalRuleAttribute
        toBeRuleAttribute =
          ruleAttributeDefinitionMigrationPair.toBeLogicalItem();
      final String
        oldName =
          currentRuleAttribute.name();
      final String
        newName =
          toBeRuleAttribute.name();
      final InternalRuleClass
        currentOwningRuleClass =
          currentRuleAttribute.owningClass();
      final InternalRuleClass
        toBeOwningRuleClass =
          toBeRuleAttribute.owningClass();
      final MigrationPair<? extends InternalRuleClass, ? extends CREOLERuleClassDtls>
        currentOwningRuleClassMigrationPair =
          ruleClassMigrationCollection.getByCurrentLogicalItem(
            currentOwningRuleClass);
      // A current owner unknown to the class migration collection throws before the batch
      // executes, so modifications already queued in this call are never run.
      if (currentOwningRuleClassMigrationPair == null) {
        final AppException
          ae =
            new AppException(
              RULEITEMRULESET.ERR_RULE_CLASS_MIGRATION_PAIR_NOT_FOUND_FOR_RULE_CLASS);
        ae.arg(currentOwningRuleClass.qualifiedName());
        throw new AppRuntimeException(ae);
      }
      // Owners are compared by stored database ID rather than by object, because the current and
      // to-be rule classes are distinct objects even when they describe the same class.
      final long
        oldOwningRuleClassID =
          currentOwningRuleClassMigrationPair.databaseID();
      final MigrationPair<? extends InternalRuleClass, ? extends CREOLERuleClassDtls>
        toBeOwningRuleClassMigrationPair =
          ruleClassMigrationCollection.getByToBeLogicalItem(
            toBeOwningRuleClass);
      // The same check applies to the to-be owner. The to-be class's qualified name is passed as
      // the message argument.
      if (toBeOwningRuleClassMigrationPair == null) {
        final AppException
          ae =
            new AppException(RULEITEMRULESET.ERR_RULE_CLASS_MIGRATION_PAIR_NOT_FOUND_FOR_RULE_CLASS);
        ae.arg(toBeOwningRuleClass.qualifiedName());
        throw new AppRuntimeException(ae);
      }
      final long
        newOwningRuleClassID =
          toBeOwningRuleClassMigrationPair.databaseID();
      // Write out the rule attribute if its name has changed or the new owning
      // rule class is different from the old one.
      if (!newName.equals(oldName)
          || newOwningRuleClassID != oldOwningRuleClassID) {
        // Get the DTL from the transactional cache.
        final CREOLERuleAttributeKey creoleRuleAttributeKey =
          new CREOLERuleAttributeKey();
        creoleRuleAttributeKey.creoleRuleAttributeID =
          ruleAttributeDefinitionMigrationPair.databaseID();
        // The cached details object is updated in place with the new name and owning class ID, and
        // the same object is queued for the batch modify.
        final CREOLERuleAttributeDtls
          creoleRuleAttributeDtls =
          ruleSetTransactionalCache.creoleRuleAttributeCache().getByID(
            creoleRuleAttributeKey.creoleRuleAttributeID);
        creoleRuleAttributeDtls.name = newName;
        creoleRuleAttributeDtls.declaringRuleClassID = newOwningRuleClassID;
        // Issue a batch modification request.
        creoleRuleAttributeObj.batchmodify(creoleRuleAttributeKey,
          creoleRuleAttributeDtls);
        // Add the operation to the checker.
        batchOperationChecker.add(
          ruleAttributeDefinitionMigrationPair.toBeLogicalItem(),
          creoleRuleAttributeKey, creoleRuleAttributeDtls);
        // Also replace the cached attribute.
        ruleSetTransactionalCache.creoleRuleAttributeCache().remove(
          creoleRuleAttributeKey.creoleRuleAttributeID);
        ruleSetTransactionalCache.creoleRuleAttributeCache().add(
          creoleRuleAttributeDtls);
      }
    }
    // Execute and check the results.
    batchOperationChecker.checkBatchResultCodes(
      creoleRuleAttributeObj.batchmodify$execute());
  }

}
