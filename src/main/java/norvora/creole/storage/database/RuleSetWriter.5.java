package norvora.creole.storage.database;
import norvora.creole.database.struct.CREOLERuleClassDtls;
import norvora.creole.database.struct.CREOLERuleClassInheritanceDtls;
import norvora.creole.database.struct.CREOLERuleSetDtls;
import norvora.creole.message.RULEITEMRULESET;
import norvora.creole.ruleitem.InternalRuleClass;
import norvora.creole.ruleitem.InternalRuleSet;
import norvora.creole.ruleitem.RuleClass;
import norvora.creole.ruleitem.RuleSet;
import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;
import norvora.util.exception.InformationalException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.UniqueID;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * Class that handles write operations for RuleSets, RuleClasses etc.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class RuleSetWriter {

  /**
   * Extracts the map key from each item for getMap.
   */
  private interface KeyGetter<KEY, ITEM> {
    KEY getKey(ITEM item);
  }

  /**
   * Identifies all the RuleClassInheritance migrations required that will
   * transform the rule class migrations identified in the specified
   * {@link MetadataMigrationCollection} into a state consistent with the
   * current form of the corresponding Java logical items.
   *
   * @param ruleClassMigrationCollection The existing {@link RuleClass}
   * migration collection.
   * @param currentRuleClassInheritanceDtlsCollection  The collection of
   * RuleClassInheritance database details that are currently found in the
   * database.
   * @return The collection of RuleClassInheritance migration collections.
   *
   * @throws AppException If a runtime error occurs while generating the
   * default migration collection.
   * @throws InformationalException If an error occurs while generating the
   *           default migration collection.
   */
  private MetadataMigrationCollection<RuleClassInheritance, CREOLERuleClassInheritanceDtls> identifyRuleClassInheritanceMigrations(
    final MetadataMigrationCollection<InternalRuleClass, CREOLERuleClassDtls> ruleClassMigrationCollection,
    final Collection<CREOLERuleClassInheritanceDtls> currentRuleClassInheritanceDtlsCollection)
    throws AppException, InformationalException {


    // Existing inheritance rows keyed by ancestor and descendant ID. Matched rows are removed as
    // they are found, so whatever is left after the main loop has no logical counterpart.
    final Map<RuleClassInheritanceCompoundKey, CREOLERuleClassInheritanceDtls> ruleClassInheritanceDatabaseDtlsCompoundKeyMap = getMap(
      currentRuleClassInheritanceDtlsCollection,
      new KeyGetter<RuleClassInheritanceCompoundKey, CREOLERuleClassInheritanceDtls>() {

        @Override
        public RuleClassInheritanceCompoundKey getKey(
          final CREOLERuleClassInheritanceDtls item) {
          final long ancestorRuleClassID = item.ancestorClassID;
          final long descendentRuleClassID = item.descendantClassID;
          return new RuleClassInheritanceCompoundKey(ancestorRuleClassID,
            descendentRuleClassID);
        }

      });
    final Collection<MigrationPair<RuleClassInheritance, CREOLERuleClassInheritanceDtls>> ruleClassInheritanceMigrationPairs = new LinkedList<MigrationPair<RuleClassInheritance, CREOLERuleClassInheritanceDtls>>();

    for (final MigrationPair<? extends InternalRuleClass, ? extends CREOLERuleClassDtls> descendentRuleClassMigrationPair : ruleClassMigrationCollection
      .allMigrationPairs()) {

      // This may be null for a current-only rule class that has no database row.
      final Long descendentRuleClassID = descendentRuleClassMigrationPair
        .databaseID();

      final InternalRuleClass currentDescendentRuleClass = descendentRuleClassMigrationPair
        .currentLogicalItem();

      final InternalRuleClass toBeDescendentRuleClass = descendentRuleClassMigrationPair
        .toBeLogicalItem();

      final Set<MigrationPair<? extends InternalRuleClass, ? extends CREOLERuleClassDtls>> currentAncestorRuleClassMigrationPairs;

      /*
       * Without a current rule class there are no current ancestors, so the
       * set stays empty and the subsequent for-each loop does nothing.
       */
      if (currentDescendentRuleClass == null) {
        currentAncestorRuleClassMigrationPairs = new HashSet<MigrationPair<? extends InternalRuleClass, ? extends CREOLERuleClassDtls>>(
          0);
      } else {

        final Set<MigrationPair<? extends InternalRuleClass, ? extends CREOLERuleClassDtls>> internalCurrentAncestorRuleClassMigrationPairs = new HashSet<MigrationPair<? extends InternalRuleClass, ? extends CREOLERuleClassDtls>>(
          0);
        currentAncestorRuleClassMigrationPairs = internalCurrentAncestorRuleClassMigrationPairs;
        // The walk starts at the class itself, so a class is always paired with itself as well as
        // with each superclass up to the root.
        for (InternalRuleClass ancestorRuleClass = currentDescendentRuleClass; ancestorRuleClass != null; ancestorRuleClass = ancestorRuleClass
          .superclass()) {

          final MigrationPair<? extends InternalRuleClass, ? extends CREOLERuleClassDtls> ancestorRuleClassMigrationPair = ruleClassMigrationCollection
            .getByCurrentLogicalItem(ancestorRuleClass);

          // Every class in the hierarchy must have a rule class migration pair; otherwise an
          // unchecked AppRuntimeException wrapping the AppException is thrown.
          if (ancestorRuleClassMigrationPair == null) {
            final AppException ae = new AppException(
              RULEITEMRULESET.ERR_ANCESTOR_RULE_CLASS_NOT_FOUND_FOR_CURRENT_RULE_CLASS);
            ae.arg(currentDescendentRuleClass.qualifiedName());

            throw new AppRuntimeException(ae);
          }
          internalCurrentAncestorRuleClassMigrationPairs
            .add(ancestorRuleClassMigrationPair);
        }
      }

      final Set<MigrationPair<? extends InternalRuleClass, ? extends CREOLERuleClassDtls>> toBeAncestorRuleClassMigrationPairs;

      /*
       * Without a to-be rule class there are no to-be ancestors, so the set
       * stays empty and the subsequent for-each loop does nothing.
       */
      if (toBeDescendentRuleClass == null) {
        toBeAncestorRuleClassMigrationPairs = new HashSet<MigrationPair<? extends InternalRuleClass, ? extends CREOLERuleClassDtls>>(
          0);
      } else {

        final Set<MigrationPair<? extends InternalRuleClass, ? extends CREOLERuleClassDtls>> internalToBeAncestorRuleClassMigrationPairs = new HashSet<MigrationPair<? extends InternalRuleClass, ? extends CREOLERuleClassDtls>>(
          0);
        toBeAncestorRuleClassMigrationPairs = internalToBeAncestorRuleClassMigrationPairs;
        for (InternalRuleClass ancestorRuleClass = toBeDescendentRuleClass; ancestorRuleClass != null; ancestorRuleClass = ancestorRuleClass
          .superclass()) {

          final MigrationPair<? extends InternalRuleClass, ? extends CREOLERuleClassDtls> ancestorRuleClassMigrationPair = ruleClassMigrationCollection
            .getByToBeLogicalItem(ancestorRuleClass);

          if (ancestorRuleClassMigrationPair == null) {
            final AppException ae = new AppException(
              RULEITEMRULESET.ERR_ANCESTOR_RULE_CLASS_NOT_FOUND_FOR_TO_BE_RULE_CLASS);
            ae.arg(toBeDescendentRuleClass.qualifiedName());

            throw new AppRuntimeException(ae);
          }
          internalToBeAncestorRuleClassMigrationPairs
            .add(ancestorRuleClassMigrationPair);
        }
      }

      for (final MigrationPair<? extends InternalRuleClass, ? extends CREOLERuleClassDtls> currentAncestorRuleClassMigrationPair : currentAncestorRuleClassMigrationPairs) {

        final RuleClassInheritance currentRuleClassInheritance = new RuleClassInheritance(
          currentAncestorRuleClassMigrationPair.currentLogicalItem(),
          currentDescendentRuleClass);

        final RuleClassInheritanceCompoundKey ruleClassInheritanceCompoundKey = new RuleClassInheritanceCompoundKey(
          currentAncestorRuleClassMigrationPair.databaseID(),
          descendentRuleClassID);

        final CREOLERuleClassInheritanceDtls currentRuleClassInheritanceDtls = ruleClassInheritanceDatabaseDtlsCompoundKeyMap
          .remove(ruleClassInheritanceCompoundKey);

        // This both tests whether the ancestor is also a to-be ancestor and removes it, so the
        // loop at the end of this iteration only sees ancestors new in the to-be form.
        final boolean matchingToBeRuleClassExists = toBeAncestorRuleClassMigrationPairs
          .remove(currentAncestorRuleClassMigrationPair);

        final MigrationPair<RuleClassInheritance, CREOLERuleClassInheritanceDtls> ruleClassInheritanceMigrationPair;

        if (matchingToBeRuleClassExists) {
          final RuleClassInheritance toBeRuleClassInheritance = new RuleClassInheritance(
            currentAncestorRuleClassMigrationPair.toBeLogicalItem(),
            toBeDescendentRuleClass);

          final CREOLERuleClassInheritanceDtls toBeRuleClassInheritanceDtls;

          // An existing row for the same ancestor and descendant is reused; otherwise a new row
          // gets a fresh ID.
          if (currentRuleClassInheritanceDtls == null) {
            toBeRuleClassInheritanceDtls = new CREOLERuleClassInheritanceDtls();
            toBeRuleClassInheritanceDtls.creoleRuleClassInheritanceID = UniqueID
              .nextUniqueID();
            toBeRuleClassInheritanceDtls.ancestorClassID = currentAncestorRuleClassMigrationPair
              .databaseID();
            toBeRuleClassInheritanceDtls.descendantClassID = descendentRuleClassID;
            toBeRuleClassInheritanceDtls.migrationAction = ""; //$NON-NLS-1$
          } else {

            toBeRuleClassInheritanceDtls = currentRuleClassInheritanceDtls;
          }
          ruleClassInheritanceMigrationPair = new MigrationPairImpl<RuleClassInheritance, CREOLERuleClassInheritanceDtls>(
            toBeRuleClassInheritanceDtls.creoleRuleClassInheritanceID,
            currentRuleClassInheritance, currentRuleClassInheritanceDtls,
            toBeRuleClassInheritance, toBeRuleClassInheritanceDtls);

        } else {

          ruleClassInheritanceMigrationPair = new MigrationPairImpl<RuleClassInheritance, CREOLERuleClassInheritanceDtls>(
            currentAncestorRuleClassMigrationPair.databaseID(),
            currentRuleClassInheritance, currentRuleClassInheritanceDtls,
            null, null);

        }
        ruleClassInheritanceMigrationPairs.add(ruleClassInheritanceMigrationPair);
      }

      // To-be ancestors left over were not current ancestors, so each gets a new row.
      for (final MigrationPair<? extends InternalRuleClass, ? extends CREOLERuleClassDtls> toBeRuleClassMigrationPair : toBeAncestorRuleClassMigrationPairs) {

        final RuleClassInheritance toBeRuleClassInheritance = new RuleClassInheritance(
          toBeRuleClassMigrationPair.toBeLogicalItem(),
          toBeDescendentRuleClass);

        final CREOLERuleClassInheritanceDtls toBeRuleClassInheritanceDtls = new CREOLERuleClassInheritanceDtls();
        toBeRuleClassInheritanceDtls.creoleRuleClassInheritanceID = UniqueID
          .nextUniqueID();
        toBeRuleClassInheritanceDtls.ancestorClassID = toBeRuleClassMigrationPair
          .databaseID();
        toBeRuleClassInheritanceDtls.descendantClassID = descendentRuleClassID;
        toBeRuleClassInheritanceDtls.migrationAction = ""; //$NON-NLS-1$

        final MigrationPairImpl<RuleClassInheritance, CREOLERuleClassInheritanceDtls> ruleClassInheritanceMigrationPair = new MigrationPairImpl<RuleClassInheritance, CREOLERuleClassInheritanceDtls>(
          toBeRuleClassMigrationPair.databaseID(), null, null,
          toBeRuleClassInheritance, toBeRuleClassInheritanceDtls);

        ruleClassInheritanceMigrationPairs.add(ruleClassInheritanceMigrationPair);
      }

    }

    // Rows never matched above have no current or to-be logical item and are carried with only
    // their physical details.
    for (final CREOLERuleClassInheritanceDtls spuriousRuleClassInheritanceDtls : ruleClassInheritanceDatabaseDtlsCompoundKeyMap
      .values()) {

      final long databaseID = spuriousRuleClassInheritanceDtls.creoleRuleClassInheritanceID;

      final MigrationPair<RuleClassInheritance, CREOLERuleClassInheritanceDtls> spuriousRowMigrationPair = new MigrationPairImpl<RuleClassInheritance, CREOLERuleClassInheritanceDtls>(
        databaseID, null, spuriousRuleClassInheritanceDtls, null, null);

      ruleClassInheritanceMigrationPairs.add(spuriousRowMigrationPair);
    }

    return new MetadataMigrationCollection<RuleClassInheritance, CREOLERuleClassInheritanceDtls>(
      ruleClassInheritanceMigrationPairs);
  }

  /**
   * Identifies all the RuleClass migrations required to transform the
   * specified {@link MetadataMigrationCollection} of {@link RuleSet}s into a
   * state consistent with the current corresponding Java logical items.
   *
   * @throws AppException If a runtime error occurs while generating the
   * default migration collection.
   *
   * @param ruleSetMigrationCollection The collection of migrations for
   * RuleSets which own the RuleClasses.
   * @param currentRuleClassDtlsCollection The collection of RuleClass details
   * currently in the database.
   * @return The collection of migrations for RuleClasses.
   */
  private MetadataMigrationCollection<InternalRuleClass, CREOLERuleClassDtls> identifyRuleClassMigrations(
    final MetadataMigrationCollection<InternalRuleSet, CREOLERuleSetDtls> ruleSetMigrationCollection,
    final Collection<CREOLERuleClassDtls> currentRuleClassDtlsCollection)
    throws AppException {

    // Keys existing rows as "<rule set name>.<rule class name>", for example rule set "A" and
    // class "B" give "A.B". The rule set name is taken from the current physical item of the pair
    // for the row's creoleRuleSetID, so every row's rule set must have such a pair. The keys are
    // looked up with qualifiedName() below, so both forms must agree.
    final Map<String, CREOLERuleClassDtls> ruleClassDatabaseQualifiedNameMap = getMap(
      currentRuleClassDtlsCollection,
      new KeyGetter<String, CREOLERuleClassDtls>() {

        @Override
        public String getKey(final CREOLERuleClassDtls item) {
          final String ruleClassName = item.name;
          final MigrationPair<? extends InternalRuleSet, ? extends CREOLERuleSetDtls> ruleSetMigrationPair = ruleSetMigrationCollection
            .getByDatabaseID(item.creoleRuleSetID);
          final String ruleSetName = ruleSetMigrationPair
            .currentPhysicalItem().name;

          return ruleSetName + "." + ruleClassName; //$NON-NLS-1$
        }
      });

    // Indexes the rule classes of one side, current or to-be, by owning rule set pair and name,
    // and by internal ID where that ID is unique on this side.
    final class IdentifiedRuleClasses {

      final class RuleClassOwnerMigrationAndName {

        /**
         * Cached because both fields are final. The hash is the sum of the rule set pair hash and
         * the name hash.
         */
        private final int hashCode;

        private final String ruleClassName;

        private final MigrationPair<? extends RuleSet, ? extends CREOLERuleSetDtls> ruleSetMigrationPair;

        RuleClassOwnerMigrationAndName(
          final MigrationPair<? extends RuleSet, ? extends CREOLERuleSetDtls> ruleSetMigrationPair,
          final String ruleClassName) {

          this.ruleSetMigrationPair = ruleSetMigrationPair;
          this.ruleClassName = ruleClassName;

          this.hashCode = ruleSetMigrationPair.hashCode()
            + ruleClassName.hashCode();

        }

        @Override
        public boolean equals(final Object obj) {
          if (this == obj) {
            return true;
          }
          if (obj instanceof RuleClassOwnerMigrationAndName) {
            final RuleClassOwnerMigrationAndName ruleClassOwnerMigrationAndName = (RuleClassOwnerMigrationAndName) obj;
            return ruleClassOwnerMigrationAndName.ruleSetMigrationPair
              .equals(ruleSetMigrationPair)
              && ruleClassOwnerMigrationAndName.ruleClassName
                .equals(ruleClassName);
          }
          return false;
        }

        @Override
        public int hashCode() {
          return this.hashCode;
        }

        @Override
        public String toString() {
          return this.ruleSetMigrationPair.toString() + ":" + ruleClassName; //$NON-NLS-1$
        }
      }

      /**
       * Once an internal ID has been seen twice it is dropped from internalIDRuleClassMap and
       * recorded here, so that a third class with it is not re-added as if it were unique. For IDs
       * x, x, x: the first is mapped, the second removes it and records x, and the third is
       * skipped.
       */
      private final Set<String> duplicateInternalIDs = new HashSet<String>();

      private final Map<String, InternalRuleClass> internalIDRuleClassMap = new HashMap<String, InternalRuleClass>();

      private final Map<RuleClassOwnerMigrationAndName, InternalRuleClass> ownerMigrationAndNameRuleClassMap = new HashMap<RuleClassOwnerMigrationAndName, InternalRuleClass>();

      /**
       * Keyed by object identity, so two rule classes that compare equal still keep separate
       * entries. What is left in this map after matching drives the later loops.
       */
      private final Map<InternalRuleClass, MigrationPair<? extends RuleSet, ? extends CREOLERuleSetDtls>> ruleClassOwnerMigrationMap = new IdentityHashMap<InternalRuleClass, MigrationPair<? extends RuleSet, ? extends CREOLERuleSetDtls>>();

      public void add(
        final MigrationPair<? extends RuleSet, ? extends CREOLERuleSetDtls> owningRuleSetMigrationPair,
        final InternalRuleClass ruleClass) {

        ruleClassOwnerMigrationMap.put(ruleClass, owningRuleSetMigrationPair);

        final RuleClassOwnerMigrationAndName ruleClassOwnerMigrationAndName = new RuleClassOwnerMigrationAndName(
          owningRuleSetMigrationPair, ruleClass.name());

        final RuleClass existingEntry = ownerMigrationAndNameRuleClassMap
          .put(ruleClassOwnerMigrationAndName, ruleClass);

        // The same name twice within one owning rule set pair is rejected with an unchecked
        // exception.
        if (existingEntry != null) {
          final AppException ae = new AppException(
            RULEITEMRULESET.ERR_EXISTING_ENTRY_FOUND_FOR_PAIR);
          ae.arg(owningRuleSetMigrationPair.toString());
          ae.arg(ruleClass.qualifiedName());

          throw new AppRuntimeException(ae);

        }

        final String internalID = ruleClass.internalID();

        // Classes with a null internal ID are never indexed by ID, so they can only be matched by
        // owner and name.
        if (internalID != null && !duplicateInternalIDs.contains(internalID)) {
          final RuleClass existingRuleClass = internalIDRuleClassMap
            .remove(internalID);

          if (existingRuleClass != null) {
            duplicateInternalIDs.add(internalID);
          } else {
            internalIDRuleClassMap.put(internalID, ruleClass);
          }
        }

      }

      public InternalRuleClass remove(
        final MigrationPair<? extends RuleSet, ? extends CREOLERuleSetDtls> owningRuleSetMigrationPair,
        final String ruleClassName) {

        final RuleClassOwnerMigrationAndName ruleClassOwnerMigrationAndName = new RuleClassOwnerMigrationAndName(
          owningRuleSetMigrationPair, ruleClassName);

        final InternalRuleClass ruleClass = ownerMigrationAndNameRuleClassMap
          .remove(ruleClassOwnerMigrationAndName);

        if (ruleClass != null) {
          ruleClassOwnerMigrationMap.remove(ruleClass);
          // The same class is also dropped from the other indexes, so it is not matched a second
          // time.
          internalIDRuleClassMap.values().remove(ruleClass);
        }
        return ruleClass;
      }

      public InternalRuleClass remove(final String internalID) {

        final InternalRuleClass ruleClass = internalIDRuleClassMap
          .remove(internalID);

        if (ruleClass != null) {
          ruleClassOwnerMigrationMap.remove(ruleClass);
          // Removing by value drops the entry for this class; by construction a class has at most
          // one entry here.
          ownerMigrationAndNameRuleClassMap.values().remove(ruleClass);
        }
        return ruleClass;
      }
    }

    final IdentifiedRuleClasses currentRuleClasses = new IdentifiedRuleClasses();
    final IdentifiedRuleClasses toBeRuleClasses = new IdentifiedRuleClasses();

    for (final MigrationPair<? extends InternalRuleSet, ? extends CREOLERuleSetDtls> ruleSetMigration : ruleSetMigrationCollection
      .allMigrationPairs()) {

      if (ruleSetMigration.currentLogicalItem() != null) {
        for (final InternalRuleClass ruleClass : ruleSetMigration
          .currentLogicalItem().classes()) {
          currentRuleClasses.add(ruleSetMigration, ruleClass);
        }
      }
      if (ruleSetMigration.toBeLogicalItem() != null) {
        for (final InternalRuleClass ruleClass : ruleSetMigration
          .toBeLogicalItem().classes()) {
          toBeRuleClasses.add(ruleSetMigration, ruleClass);
        }
      }
    }

    // Capacity is the total class count on both sides, which no number of pairs can exceed.
    final Collection<MigrationPair<InternalRuleClass, CREOLERuleClassDtls>> ruleClassMigrationPairs = new ArrayList<MigrationPair<InternalRuleClass, CREOLERuleClassDtls>>(
      currentRuleClasses.ruleClassOwnerMigrationMap.size()
        + toBeRuleClasses.ruleClassOwnerMigrationMap.size());

    // The values are copied into a new set because the loop below calls
    // currentRuleClasses.remove(internalID), which changes internalIDRuleClassMap; iterating its
    // live values view while doing so would throw ConcurrentModificationException.
    final Set<InternalRuleClass> currentRuleClassesWithUniqueInternalIDs = new HashSet<InternalRuleClass>(
      currentRuleClasses.internalIDRuleClassMap.values());

    for (final InternalRuleClass currentRuleClassWithUniqueInternalID : currentRuleClassesWithUniqueInternalIDs) {

      final String internalID = currentRuleClassWithUniqueInternalID
        .internalID();

      // Matching by internal ID comes before matching by name and ignores the owning rule set, so
      // the to-be class may sit in a different rule set or carry a different name. Both sides drop
      // the matched classes, so the name pass and the new-class pass below never see them.
      final InternalRuleClass toBeRuleClassWithUniqueInternalID = toBeRuleClasses
        .remove(internalID);

      if (toBeRuleClassWithUniqueInternalID != null) {
        currentRuleClasses.remove(internalID);
      } else {
        // A current class whose internal ID has no to-be counterpart stays in currentRuleClasses
        // and is matched by owner and name in the next loop.
        continue;
      }

      // Removing the row means it is not reported as spurious at the end.
      final CREOLERuleClassDtls currentRuleClassDtls = ruleClassDatabaseQualifiedNameMap
        .remove(currentRuleClassWithUniqueInternalID.qualifiedName());

      final CREOLERuleClassDtls toBeRuleClassDtls = new CREOLERuleClassDtls();

      final long databaseID;

      // The existing row ID is kept when a row matches; otherwise a fresh ID is allocated.
      if (currentRuleClassDtls == null) {
        databaseID = UniqueID.nextUniqueID();
      } else {
        databaseID = currentRuleClassDtls.creoleRuleClassID;
      }

      toBeRuleClassDtls.creoleRuleClassID = databaseID;

      // The to-be class's owning rule set must have a to-be migration pair, or this dereference
      // fails.
      toBeRuleClassDtls.creoleRuleSetID = ruleSetMigrationCollection
        .getByToBeLogicalItem(toBeRuleClassWithUniqueInternalID.owningRuleSet())
        .databaseID();

      toBeRuleClassDtls.migrationAction = ""; //$NON-NLS-1$

      toBeRuleClassDtls.name = toBeRuleClassWithUniqueInternalID.name();

      final MigrationPair<InternalRuleClass, CREOLERuleClassDtls> ruleClassMigrationPair = new MigrationPairImpl<InternalRuleClass, CREOLERuleClassDtls>(
        databaseID, currentRuleClassWithUniqueInternalID, currentRuleClassDtls,
        toBeRuleClassWithUniqueInternalID, toBeRuleClassDtls);

      ruleClassMigrationPairs.add(ruleClassMigrationPair);
    }

    // After the internal ID pass this map holds every current class not matched by internal ID,
    // including those whose ID is unique but unmatched.
    final Set<Map.Entry<InternalRuleClass, MigrationPair<? extends RuleSet, ? extends CREOLERuleSetDtls>>> currentRuleClassesWithoutUniqueInternalIDsEntries = currentRuleClasses.ruleClassOwnerMigrationMap
      .entrySet();

    for (final Map.Entry<InternalRuleClass, MigrationPair<? extends RuleSet, ? extends CREOLERuleSetDtls>> currentRuleClassWithoutUniqueInternalIDEntry : currentRuleClassesWithoutUniqueInternalIDsEntries) {

      final InternalRuleClass currentRuleClassWithoutUniqueInternalID = currentRuleClassWithoutUniqueInternalIDEntry
        .getKey();

      final MigrationPair<? extends RuleSet, ? extends CREOLERuleSetDtls> owningRuleSetMigrationPair = currentRuleClassWithoutUniqueInternalIDEntry
        .getValue();

      // Name matching only pairs classes owned by the same rule set migration pair.
      final InternalRuleClass toBeRuleClassWithoutUniqueInternalID = toBeRuleClasses
        .remove(owningRuleSetMigrationPair,
          currentRuleClassWithoutUniqueInternalID.name());

      final CREOLERuleClassDtls currentRuleClassDtls = ruleClassDatabaseQualifiedNameMap
        .remove(currentRuleClassWithoutUniqueInternalID.qualifiedName());

      final Long currentRuleClassID;

      if (currentRuleClassDtls == null) {
        currentRuleClassID = null;
      } else {
        currentRuleClassID = currentRuleClassDtls.creoleRuleClassID;
      }

      final MigrationPair<InternalRuleClass, CREOLERuleClassDtls> ruleClassMigrationPair;

      // A current class with no to-be counterpart becomes a current-only pair; its ID is null when
      // no row matched.
      if (toBeRuleClassWithoutUniqueInternalID == null) {

        ruleClassMigrationPair = new MigrationPairImpl<InternalRuleClass, CREOLERuleClassDtls>(
          currentRuleClassID, currentRuleClassWithoutUniqueInternalID,
          currentRuleClassDtls, null, null);
      } else {
        final CREOLERuleClassDtls toBeRuleClassDtls = new CREOLERuleClassDtls();

        final long databaseID;

        if (currentRuleClassDtls == null) {
          databaseID = UniqueID.nextUniqueID();
        } else {
          databaseID = currentRuleClassDtls.creoleRuleClassID;
        }

        toBeRuleClassDtls.creoleRuleClassID = databaseID;

        toBeRuleClassDtls.creoleRuleSetID = ruleSetMigrationCollection
          .getByToBeLogicalItem(
            toBeRuleClassWithoutUniqueInternalID.owningRuleSet())
          .databaseID();

        toBeRuleClassDtls.migrationAction = ""; //$NON-NLS-1$

        toBeRuleClassDtls.name = toBeRuleClassWithoutUniqueInternalID.name();

        ruleClassMigrationPair = new MigrationPairImpl<InternalRuleClass, CREOLERuleClassDtls>(
          databaseID, currentRuleClassWithoutUniqueInternalID,
          currentRuleClassDtls, toBeRuleClassWithoutUniqueInternalID,
          toBeRuleClassDtls);

      }

      ruleClassMigrationPairs.add(ruleClassMigrationPair);
    }

    // Remaining to-be classes matched nothing and always get a fresh ID. A leftover row with the
    // same qualified name is not reused here; it is reported as spurious below.
    for (final InternalRuleClass toAddRuleClass : toBeRuleClasses.ruleClassOwnerMigrationMap
      .keySet()) {

      final long databaseID = UniqueID.nextUniqueID();

      final CREOLERuleClassDtls toAddCREOLERuleClassDtls = new CREOLERuleClassDtls();
      toAddCREOLERuleClassDtls.creoleRuleClassID = databaseID;
      toAddCREOLERuleClassDtls.creoleRuleSetID = ruleSetMigrationCollection
        .getByToBeLogicalItem(toAddRuleClass.owningRuleSet()).databaseID();
      toAddCREOLERuleClassDtls.migrationAction = ""; //$NON-NLS-1$
      toAddCREOLERuleClassDtls.name = toAddRuleClass.name();

      final MigrationPair<InternalRuleClass, CREOLERuleClassDtls> ruleClassMigrationPair = new MigrationPairImpl<InternalRuleClass, CREOLERuleClassDtls>(
        databaseID, null, null, toAddRuleClass,
        toAddCREOLERuleClassDtls);

      ruleClassMigrationPairs.add(ruleClassMigrationPair);
    }

    // Rows whose qualified name matched no current class have no logical item on either side.
    for (final CREOLERuleClassDtls spuriousRuleClassDtls : ruleClassDatabaseQualifiedNameMap
      .values()) {

      final long databaseID = spuriousRuleClassDtls.creoleRuleClassID;

      final MigrationPair<InternalRuleClass, CREOLERuleClassDtls> spuriousRowMigrationPair = new MigrationPairImpl<InternalRuleClass, CREOLERuleClassDtls>(
        databaseID, null, spuriousRuleClassDtls, null, null);

      ruleClassMigrationPairs.add(spuriousRowMigrationPair);
    }

    return new MetadataMigrationCollection<InternalRuleClass, CREOLERuleClassDtls>(
      ruleClassMigrationPairs);
  }

}
