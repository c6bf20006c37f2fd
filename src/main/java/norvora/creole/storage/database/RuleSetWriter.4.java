package norvora.creole.storage.database;
import norvora.creole.database.struct.CREOLEAttributeAvailabilityDtls;
import norvora.creole.database.struct.CREOLERuleAttributeDtls;
import norvora.creole.database.struct.CREOLERuleClassDtls;
import norvora.creole.database.struct.CREOLERuleSetDtls;
import norvora.creole.message.RULEITEMRULESET;
import norvora.creole.ruleitem.InternalRuleAttribute;
import norvora.creole.ruleitem.InternalRuleAttributeAvailability;
import norvora.creole.ruleitem.InternalRuleClass;
import norvora.creole.ruleitem.InternalRuleSet;
import norvora.creole.ruleitem.RuleAttribute;
import norvora.creole.ruleitem.RuleClass;
import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.UniqueID;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Controls the writing of rule-set metadata. In particular, it is responsible
 * for ensuring notifications are sent to all listeners.
 *
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class RuleSetWriter {

  /**
   * The collection of listeners to be invoked when significant rule-set
   * metadata changes are identified.
   */
  private Collection<Listener> listeners = new ArrayList<>();

  /**
   * Can generate a map-key from the items stored in the maps.
   *
   * @param <KEY>
   *          The type of KEY the generator is responsible for producing.
   * @param <ITEM>
   *          The type of entity from which the KEY object will be generated
   *          upon request.
   */
  private interface KeyGetter<KEY, ITEM> {

    /**
     * Called in order compute the key value for an {@code ITEM} object.
     *
     * @param item
     *          the {@code ITEM} object for which a key value is required. Must
     *          not be <code>null</code>.
     *
     * @return the key value for the {@code ITEM} object provided as a parameter.
     */
    public KEY getKey(ITEM item);

  }

  /**
   * Determines whether the name of a rule class has changed in the to-be
   * version of the metadata. If so, the post-migration rule class is renamed
   * and all listeners are notified of this change.
   *
   * @param listeners
   *          to be notified of changes to the rule-set metadata. Must not be
   *          <code>null</code>.
   * @param postMigrationRuleClass
   *          the in-memory representation of the rule class to be renamed.
   *          Must not be <code>null</code>.
   * @param toBeRuleClass
   *          the in-memory representation of the rule class from the to-be
   *          version of the metadata. Must not be <code>null</code>.
   */
  private void identifyChangeInRuleClassName(
    final Collection<Listener> listeners, final InternalRuleClass postMigrationRuleClass,
    final InternalRuleClass toBeRuleClass) {

    final String oldRuleClassName = postMigrationRuleClass.name();
    final String newRuleClassName = toBeRuleClass.name();

    // A rule class whose name is unchanged is left untouched and no listener is called.
    if (!newRuleClassName.equals(oldRuleClassName)) {

      // The rename happens before notification, so listeners receive the class already carrying
      // the new name, with the old name passed separately.
      postMigrationRuleClass.setName(toBeRuleClass.name());

      for (Listener listener : listeners) {

        listener.postRenameRuleClass(postMigrationRuleClass, oldRuleClassName,
          newRuleClassName);

      }

    }

  }

  /**
   * Identifies the names of those rule-sets whose write details hold both an
   * old rule-set name and a new rule-set name, i.e. whose entry indicates
   * neither an addition nor a removal.
   *
   * @param ruleSetWriteDetailsCollection
   *          the collection of {@link RuleSetWriteDetails} objects representing
   *          the migration details between two versions of metadata. Must not
   *          be <code>null</code>.
   *
   * @return the set of new names of all rule-sets that have been identified as
   *         explicitly modified.
   */
  private Set<String> identifyExplicitlyModifiedRuleSetNames(
    final Collection<? extends RuleSetWriteDetails> ruleSetWriteDetailsCollection) {

    // Sized to the input, since at most one name is added per entry.
    final Set<String> explicitlyModifiedRuleSetNames = new HashSet<>(
      ruleSetWriteDetailsCollection.size());

    for (RuleSetWriteDetails ruleSetWriteDetails : ruleSetWriteDetailsCollection) {

      // An entry with only a new name is an addition, and one with only an old name is a removal.
      // Neither counts. A renamed rule set is reported under its new name.
      if (ruleSetWriteDetails.oldRuleSetName != null
        && ruleSetWriteDetails.newRuleSetName != null) {

        explicitlyModifiedRuleSetNames
          .add(ruleSetWriteDetails.newRuleSetName);

      }

    }

    return explicitlyModifiedRuleSetNames;

  }

  /**
   * Identifies the {@link InternalRuleAttributeAvailability} objects of the
   * to-be version of the metadata that have a readall match there, but whose
   * migration pair had no readall match in the current version of the
   * metadata.
   *
   * @param ruleClassMigrationCollection
   *          the collection of rule class migration pairs between the two
   *          versions of the metadata. Must not be <code>null</code>.
   * @param attributeAvailabilityMigrationCollection
   *          the collection of attribute availability migration pairs between
   *          the two versions of the metadata. Must not be <code>null</code>.
   *
   * @return the newly-searched {@link InternalRuleAttributeAvailability}
   *         objects of the to-be version of the metadata.
   */
  private Collection<InternalRuleAttributeAvailability> identifyNewSearchedAttributeAvailabilities(
    final MetadataMigrationCollection<InternalRuleClass, CREOLERuleClassDtls> ruleClassMigrationCollection,
    final MetadataMigrationCollection<InternalRuleAttributeAvailability, CREOLEAttributeAvailabilityDtls> attributeAvailabilityMigrationCollection) {

    // These are hash sets of migration pairs, so the set difference below depends on MigrationPair
    // equality and hashing.
    Collection<MigrationPair<? extends InternalRuleAttributeAvailability, ? extends CREOLEAttributeAvailabilityDtls>> currentMatchedAttributeAvailabilities = new HashSet<>();

    Collection<MigrationPair<? extends InternalRuleAttributeAvailability, ? extends CREOLEAttributeAvailabilityDtls>> toBeMatchedAttributeAvailabilities = new HashSet<>();

    for (MigrationPair<? extends InternalRuleClass, ? extends CREOLERuleClassDtls> ruleClassMigrationPair : ruleClassMigrationCollection.allMigrationPairs()) {

      final InternalRuleClass currentRuleClass = ruleClassMigrationPair.currentLogicalItem();
      final InternalRuleClass toBeRuleClass = ruleClassMigrationPair.toBeLogicalItem();

      if (currentRuleClass != null) {

        final Set<? extends InternalRuleAttributeAvailability> attributeAvailabilities = currentRuleClass
          .allAttributeAvailabilities();

        for (InternalRuleAttributeAvailability ruleAttributeAvailability : attributeAvailabilities) {

          if (ruleAttributeAvailability.hasReadallMatch()) {

            ruleAttributeAvailability.ruleAttribute();

            final MigrationPair<? extends InternalRuleAttributeAvailability, ? extends CREOLEAttributeAvailabilityDtls> attributeAvailabilityMigrationPair = attributeAvailabilityMigrationCollection
              .getByCurrentLogicalItem(ruleAttributeAvailability);

            currentMatchedAttributeAvailabilities
              .add(attributeAvailabilityMigrationPair);

          }

        }

      }

      if (toBeRuleClass != null) {

        for (InternalRuleAttributeAvailability ruleAttributeAvailability : toBeRuleClass
          .allAttributeAvailabilities()) {

          if (ruleAttributeAvailability.hasReadallMatch()) {

            final MigrationPair<? extends InternalRuleAttributeAvailability, ? extends CREOLEAttributeAvailabilityDtls> attributeAvailabilityMigrationPair = attributeAvailabilityMigrationCollection
              .getByToBeLogicalItem(ruleAttributeAvailability);

            toBeMatchedAttributeAvailabilities.add(attributeAvailabilityMigrationPair);

          }

        }

      }

    }

    // The new-searched attribute availabilities are those available in the
    // to-be version of the metadata and not in the current version of the
    // metadata.
    final Collection<MigrationPair<? extends InternalRuleAttributeAvailability, ? extends CREOLEAttributeAvailabilityDtls>> newSearchedAttributeAvailabilityMigrationPairs = new HashSet<>(
      toBeMatchedAttributeAvailabilities);

    // A pair whose current and to-be sides both had a readall match is removed here. What remains
    // had a match only in the to-be version, or had no current side at all.
    newSearchedAttributeAvailabilityMigrationPairs
      .removeAll(currentMatchedAttributeAvailabilities);

    final Collection<InternalRuleAttributeAvailability> newSearchedAttributeAvailabilities = new HashSet<>(
      newSearchedAttributeAvailabilityMigrationPairs.size());

    for (MigrationPair<? extends InternalRuleAttributeAvailability, ? extends CREOLEAttributeAvailabilityDtls> newSearchedAttributeAvailabilityMigrationPair : newSearchedAttributeAvailabilityMigrationPairs) {

      // Only the to-be side is returned, since that is where the match now exists.
      newSearchedAttributeAvailabilities
        .add(newSearchedAttributeAvailabilityMigrationPair.toBeLogicalItem());

    }

    return newSearchedAttributeAvailabilities;

  }

  /**
   * Identifies those rule-sets being restored, i.e. those inserted with an
   * existing <code>CREOLERuleSet</code> database identifier.
   *
   * @param ruleSetWriteDetailsCollection
   *          the collection of {@link RuleSetWriteDetails} objects representing
   *          the migration details between two versions of metadata. Must not
   *          be <code>null</code>.
   *
   * @return the new rule-set names of the restored rule-sets, mapped to their
   *         <code>CREOLERuleSet</code> database identifiers.
   */
  private Map<String, Long> identifyRestoredRuleSets(
    final Collection<? extends RuleSetWriteDetails> ruleSetWriteDetailsCollection) {

    // Sized to the input, since at most one entry is added per write detail.
    final Map<String, Long> restoredRuleSets = new HashMap<>(
      ruleSetWriteDetailsCollection.size());

    for (RuleSetWriteDetails ruleSetWriteDetails : ruleSetWriteDetailsCollection) {

      // Only insert details can carry an existing database ID. A null ID means an ordinary insert,
      // not a restore. If two entries share a new name, the later one wins.
      if (ruleSetWriteDetails instanceof RuleSetInsertDetails) {

        final RuleSetInsertDetails ruleSetInsertDetails = (RuleSetInsertDetails) ruleSetWriteDetails;

        final Long creoleRuleSetID = ruleSetInsertDetails.creoleRuleSetID();

        if (creoleRuleSetID != null) {

          restoredRuleSets.put(ruleSetWriteDetails.newRuleSetName,
            creoleRuleSetID);

        }

      }

    }

    return restoredRuleSets;

  }

  /**
   * Identifies the migration pairs of the rule attributes declared by the rule
   * classes of the given rule class migration collection.
   * <p>
   * Each rule attribute of the current version of the metadata is paired off
   * with one of the following:
   * <ul>
   * <li>the rule attribute of the to-be version of the metadata that shares
   * its internal ID, where that internal ID is unique within each version;
   * or</li>
   * <li>the rule attribute of the to-be version of the metadata with the same
   * name and the same owning rule class migration pair; or</li>
   * <li>nothing, if no such rule attribute exists in the to-be version of the
   * metadata.</li>
   * </ul>
   * The database row of a current rule attribute is looked up by its qualified
   * name. Remaining to-be rule attributes are added with new database IDs, and
   * remaining database rows are added as spurious rows.
   * </p>
   *
   * @param ruleSetMigrationCollection
   *          the collection of rule-set migrations already resulting from the
   *          before- and after-metadata migration. Must not be <code>null</code>.
   * @param ruleClassMigrationCollection
   *          the collection of rule class migrations already resulting from the
   *          before- and after-metadata migration. Must not be <code>null</code>.
   * @param currentRuleAttributeDtlsCollection
   *          the collection of rule attributes as retrieved from the database
   *          prior to migration. Must not be <code>null</code>.
   *
   * @return the collection of rule attribute migration pairs.
   *
   * @throws AppException
   *           if an unexpected error occurs.
   */
  private MetadataMigrationCollection<InternalRuleAttribute, CREOLERuleAttributeDtls> identifyRuleAttributeMigrations(
    final MetadataMigrationCollection<InternalRuleSet, CREOLERuleSetDtls> ruleSetMigrationCollection,
    final MetadataMigrationCollection<InternalRuleClass, CREOLERuleClassDtls> ruleClassMigrationCollection,
    final Collection<CREOLERuleAttributeDtls> currentRuleAttributeDtlsCollection)
    throws AppException {

    // Index the current rule attribute rows by their fully qualified name.
    final Map<String, CREOLERuleAttributeDtls> ruleAttributeDatabaseQualifiedNameMap = getMap(
      currentRuleAttributeDtlsCollection,
      new KeyGetter<String, CREOLERuleAttributeDtls>() {

        /**
         * {@inheritDoc}
         */
        @Override
        public String getKey(CREOLERuleAttributeDtls item) {

          // Builds the key from the rows' current database names as ruleSet.ruleClass.attribute,
          // for example "RS.RC.amount". Every row's declaringRuleClassID must resolve to a pair
          // with a current physical row, and that row's rule set ID must do the same. Otherwise a
          // dereference below fails.
          final String ruleAttributeName = item.name;

          final MigrationPair<? extends InternalRuleClass, ? extends CREOLERuleClassDtls> ruleClassMigrationPair = ruleClassMigrationCollection
            .getByDatabaseID(item.declaringRuleClassID);

          final CREOLERuleClassDtls creoleRuleClassDtls = ruleClassMigrationPair.currentPhysicalItem();

          final String ruleClassName = creoleRuleClassDtls.name;

          final MigrationPair<? extends InternalRuleSet, ? extends CREOLERuleSetDtls> ruleSetMigrationPair = ruleSetMigrationCollection
            .getByDatabaseID(creoleRuleClassDtls.creoleRuleSetID);

          final String ruleSetName = ruleSetMigrationPair
            .currentPhysicalItem().name;

          return ruleSetName + '.' + ruleClassName + '.' + ruleAttributeName;

        }

      });

    /**
     * Indexes the rule attributes of one version of the metadata by their
     * owning rule class migration pair plus name, and by their internal ID.
     */
    final class IdentifiedRuleAttributes {

      /**
       * A key class that uniquely qualifies a rule attribute by its owning rule
       * class amidst other rule attributes in either the current or to-be
       * version of the metadata.
       */
      final class RuleAttributeOwnerMigrationAndName {

        /**
         * The hash code for the combination of the migration-qualified rule class and
         * rule attribute name.
         */
        private final int hashCode;

        /**
         * The name of the rule attribute to match.
         */
        private final String ruleAttributeName;

        /**
         * The migration-qualified rule class.
         */
        private final MigrationPair<? extends RuleClass, ? extends CREOLERuleClassDtls> ruleClassMigrationPair;

        /**
         * Initialises a {@code RuleAttributeOwnerMigrationAndName} object that
         * can be used to identify a rule attribute as part of an equality check.
         *
         * @param ruleClassMigrationPair
         *          the rule class migration pair. Must not be
         *          <code>null</code>.
         * @param ruleClassName
         *          the name of a rule attribute. Must not be <code>null</code>.
         */
        RuleAttributeOwnerMigrationAndName(
          final MigrationPair<? extends RuleClass, ? extends CREOLERuleClassDtls> ruleClassMigrationPair,
          final String ruleClassName) {

          this.ruleClassMigrationPair = ruleClassMigrationPair;

          // The second constructor argument holds the rule attribute's name and is stored as such.
          this.ruleAttributeName = ruleClassName;

          // Precomputed once because both fields are final. Combining both hashes stays consistent
          // with equals, which compares the same two fields.
          hashCode = ruleClassMigrationPair.hashCode()
            + ruleAttributeName.hashCode();

        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean equals(Object obj) {

          if (this == obj) {

            return true;

          } else if (obj instanceof RuleAttributeOwnerMigrationAndName) {

            final RuleAttributeOwnerMigrationAndName ruleAttributeOwnerMigrationAndName = (RuleAttributeOwnerMigrationAndName) obj;

            // Equality depends on the migration pair's own equals, so attributes of the same class
            // pair compare equal by name alone.
            return ruleAttributeOwnerMigrationAndName.ruleClassMigrationPair
              .equals(ruleClassMigrationPair) && ruleAttributeOwnerMigrationAndName.ruleAttributeName
                .equals(ruleAttributeName);

          } else {

            return false;

          }

        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int hashCode() {

          return hashCode;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String toString() {

          return ruleClassMigrationPair.toString() + ':' + ruleAttributeName;
        }

      }

      /**
       * The internal IDs shared by two or more of the indexed rule attributes.
       */
      private final Set<String> duplicateInternalIDs = new HashSet<>();

      /**
       * The map of rule attributes, indexed by their internal IDs. Does not contain
       * any duplicate entries in regard to those internal IDs identified by one or
       * more other {@code InternalRuleAttribute} objects.
       */
      private final Map<String, InternalRuleAttribute> internalIDRuleAttributeMap = new HashMap<>();

      /**
       * The map of rule attributes, indexed by their owning rule class
       * migration pair and name.
       */
      private final Map<RuleAttributeOwnerMigrationAndName, InternalRuleAttribute> ownerMigrationAndNameRuleAttributeMap = new HashMap<>();

      /**
       * The indexed rule attributes, mapped by identity to the migration pair
       * of their owning rule class.
       */
      private final Map<InternalRuleAttribute, MigrationPair<? extends RuleClass, ? extends CREOLERuleClassDtls>> ruleAttributeOwnerMigrationMap = new IdentityHashMap<>();

      /**
       * Indexes one attribute under its owning rule class pair, its owner and name, and its
       * internal ID where that ID is unique.
       */
      public void add(
        final MigrationPair<? extends RuleClass, ? extends CREOLERuleClassDtls> owningRuleClassMigrationPair,
        final InternalRuleAttribute ruleAttribute) {

        // The owner is recorded by identity before the duplicate check. If the check throws, this
        // entry stays, and the new attribute has already replaced the earlier one under the same
        // owner and name.
        ruleAttributeOwnerMigrationMap.put(ruleAttribute, owningRuleClassMigrationPair);

        final RuleAttributeOwnerMigrationAndName ruleAttributeOwnerMigrationAndName = new RuleAttributeOwnerMigrationAndName(
          owningRuleClassMigrationPair, ruleAttribute.name());

        final RuleAttribute existingEntry = ownerMigrationAndNameRuleAttributeMap
          .put(ruleAttributeOwnerMigrationAndName, ruleAttribute);

        // Two attributes with the same name under the same owning rule class pair make name
        // matching ambiguous. This is reported as a runtime failure wrapping the application
        // message.
        if (existingEntry != null) {

          final AppException ae = new AppException(
            RULEITEMRULESET.ERR_EXISTING_ENTRY_FOUND_FOR_PAIR);

          ae.arg(owningRuleClassMigrationPair.toString());
          ae.arg(ruleAttribute.qualifiedName());

          throw new AppRuntimeException(ae);

        }

        final String internalID = ruleAttribute.internalID();

        // Index the rule attribute by its internal ID, unless that internal ID
        // is shared with another indexed rule attribute, in which case none of
        // them is indexed by it.
        for (;;) {

          // Attributes without an internal ID are never indexed by ID and can only be matched by
          // owner and name.
          if (internalID == null) {

            break;

          } else if (duplicateInternalIDs.contains(internalID)) {

            break;

          }

          final RuleAttribute existingRuleAttribute = internalIDRuleAttributeMap
            .remove(internalID);

          if (existingRuleAttribute != null) {

            duplicateInternalIDs.add(internalID);

            break;

          }

          internalIDRuleAttributeMap.put(internalID, ruleAttribute);

          break;

        }

      }

      /**
       * Removes and returns the attribute with this owner and name, or returns null if none is
       * indexed.
       */
      public InternalRuleAttribute remove(
        final MigrationPair<? extends RuleClass, ? extends CREOLERuleClassDtls> owningRuleClasMigrationPair,
        final String ruleAttributeName) {

        final RuleAttributeOwnerMigrationAndName ruleAttributeOwnerMigrationAndName = new RuleAttributeOwnerMigrationAndName(
          owningRuleClasMigrationPair, ruleAttributeName);

        InternalRuleAttribute ruleAttribute = ownerMigrationAndNameRuleAttributeMap
          .remove(ruleAttributeOwnerMigrationAndName);

        if (ruleAttribute != null) {

          // Removes the attribute from all three indexes. Otherwise a later pass could pair it
          // again by internal ID, or list it as unmatched.
          ruleAttributeOwnerMigrationMap.remove(ruleAttribute);

          // Removes the internal-ID entry that maps to this attribute, if it was indexed there.
          internalIDRuleAttributeMap.values().remove(ruleAttribute);

        }

        return ruleAttribute;

      }

      /**
       * Removes and returns the attribute with this unique internal ID. Returns null if the ID is
       * absent, null, or shared by several attributes.
       */
      public InternalRuleAttribute remove(
        final String internalID) {

        InternalRuleAttribute ruleAttribute = internalIDRuleAttributeMap
          .remove(internalID);

        if (ruleAttribute != null) {

          // Mirrors the owner-and-name removal, so the attribute leaves every index whichever key
          // found it.
          ruleAttributeOwnerMigrationMap.remove(ruleAttribute);

          ownerMigrationAndNameRuleAttributeMap.values().remove(ruleAttribute);

        }

        return ruleAttribute;

      }

    }

    final IdentifiedRuleAttributes currentRuleAttributes = new IdentifiedRuleAttributes();

    final IdentifiedRuleAttributes toBeRuleAttributes = new IdentifiedRuleAttributes();

    // Both versions' attributes are keyed by the same rule class migration pair. An attribute can
    // therefore match by name even when its rule class was renamed between versions. Attributes of
    // classes present on only one side are indexed only on that side.
    for (MigrationPair<? extends InternalRuleClass, ? extends CREOLERuleClassDtls> ruleClassMigration : ruleClassMigrationCollection.allMigrationPairs()) {

      if (ruleClassMigration.currentLogicalItem() != null) {

        for (InternalRuleAttribute ruleAttribute : ruleClassMigration
          .currentLogicalItem().declaredAttributes()) {

          currentRuleAttributes.add(ruleClassMigration, ruleAttribute);

        }

      }

      if (ruleClassMigration.toBeLogicalItem() != null) {

        for (InternalRuleAttribute ruleAttribute : ruleClassMigration
          .toBeLogicalItem().declaredAttributes()) {

          toBeRuleAttributes.add(ruleClassMigration, ruleAttribute);

        }

      }

    }

    // Pre-allocate a buffer to house the state-specific variants of all rule
    // attributes.
    final Collection<MigrationPair<InternalRuleAttribute, CREOLERuleAttributeDtls>> ruleAttributeMigrationPairs = new ArrayList<>(
      currentRuleAttributes.ruleAttributeOwnerMigrationMap
        .size()
        + toBeRuleAttributes.ruleAttributeOwnerMigrationMap
          .size());

    /*
     * First match off as many rule attributes as possible by their unique
     * internal IDs.
     */
    final Set<InternalRuleAttribute> currentRuleAttributesWithUniqueInternalIDs = new HashSet<>(
      currentRuleAttributes.internalIDRuleAttributeMap.values());

    // Iterates a copy of the unique-ID index because the body removes entries from that index
    // through currentRuleAttributes.remove. Iterating the map's values directly would fail with a
    // ConcurrentModificationException.
    for (final InternalRuleAttribute currentRuleAttributeWithUniqueInternalID : currentRuleAttributesWithUniqueInternalIDs) {

      final String internalID = currentRuleAttributeWithUniqueInternalID
        .internalID();

      // Finds a match only if the internal ID is also unique on the to-be side. An ID that is
      // unique here but duplicated in the to-be version falls through to matching by owner and
      // name. Removing the match also drops it from the to-be name index, so it cannot be paired a
      // second time.
      final InternalRuleAttribute toBeRuleAttributeWithUniqueInternalID = toBeRuleAttributes
        .remove(internalID);

      if (toBeRuleAttributeWithUniqueInternalID != null) {

        // Immediately remove the same entry that was added for this pair to the
        // current rule attributes collection.
        currentRuleAttributes.remove(internalID);

        // Removing the row, rather than just reading it, leaves in the map only rows no current
        // attribute claims. The last loop adds those as spurious rows. A row is found only where
        // the current attribute's qualifiedName() equals the key built from the database names.
        final CREOLERuleAttributeDtls currentRuleAttributeDtls = ruleAttributeDatabaseQualifiedNameMap
          .remove(currentRuleAttributeWithUniqueInternalID.qualifiedName());

        final CREOLERuleAttributeDtls toBeRuleAttributeDtls = new CREOLERuleAttributeDtls();

        final long databaseID;
        {

          // Reusing the existing row's ID makes the pair refer to the same database row. A fresh
          // ID is drawn only when the current attribute had no row.
          if (currentRuleAttributeDtls == null) {

            databaseID = UniqueID.nextUniqueID();

          } else {

            databaseID = currentRuleAttributeDtls.creoleRuleAttributeID;

          }

        }

        toBeRuleAttributeDtls.creoleRuleAttributeID = databaseID;

        // The declaring class comes from the to-be owning class. An attribute matched by internal
        // ID may therefore be recorded under a different rule class than its current row names.
        toBeRuleAttributeDtls.declaringRuleClassID = ruleClassMigrationCollection
          .getByToBeLogicalItem(toBeRuleAttributeWithUniqueInternalID.owningClass())
          .databaseID();

        toBeRuleAttributeDtls.migrationAction = "";

        toBeRuleAttributeDtls.name = toBeRuleAttributeWithUniqueInternalID
          .name();

        final MigrationPair<InternalRuleAttribute, CREOLERuleAttributeDtls> ruleAttributeMigrationPair = new MigrationPairImpl<>(
          databaseID,
          currentRuleAttributeWithUniqueInternalID,
          currentRuleAttributeDtls,
          toBeRuleAttributeWithUniqueInternalID,
          toBeRuleAttributeDtls);

        ruleAttributeMigrationPairs.add(ruleAttributeMigrationPair);

      }

    }

    // The current rule attributes not matched off by internal ID remain in
    // this map.
    final Set<Map.Entry<InternalRuleAttribute, MigrationPair<? extends RuleClass, ? extends CREOLERuleClassDtls>>> currentRuleAttributesWithoutUniqueInternalIDsEntries = currentRuleAttributes.ruleAttributeOwnerMigrationMap
      .entrySet();

    // Then add the remaining current rule attributes, each matched off by
    // owning rule class migration pair and name against a to-be rule
    // attribute where one exists.
    for (Map.Entry<InternalRuleAttribute, MigrationPair<? extends RuleClass, ? extends CREOLERuleClassDtls>> currentRuleAttributeWithoutUniqueInternalIDEntry : currentRuleAttributesWithoutUniqueInternalIDsEntries) {

      // This walks a live view of the current owner map. It now holds only the attributes not
      // removed by the internal-ID pass, including those with null or duplicate internal IDs.
      final InternalRuleAttribute currentRuleAttributeWithoutUniqueInternalID = currentRuleAttributeWithoutUniqueInternalIDEntry
        .getKey();

      final MigrationPair<? extends RuleClass, ? extends CREOLERuleClassDtls> owningRuleClassMigrationPair = currentRuleAttributeWithoutUniqueInternalIDEntry
        .getValue();

      // Matching by owner and name also removes the to-be attribute from its internal-ID index,
      // keeping the two to-be indexes consistent.
      final InternalRuleAttribute toBeRuleAttributeWithoutUniqueInternalID = toBeRuleAttributes
        .remove(owningRuleClassMigrationPair,
          currentRuleAttributeWithoutUniqueInternalID.name());

      final CREOLERuleAttributeDtls currentRuleAttributeDtls = ruleAttributeDatabaseQualifiedNameMap
        .remove(currentRuleAttributeWithoutUniqueInternalID
          .qualifiedName());

      // Stays null when the current attribute has no database row, so a removal-only pair may
      // carry no database ID.
      final Long currentRuleAttributeID;
      {

        if (currentRuleAttributeDtls == null) {

          currentRuleAttributeID = null;

        } else {

          currentRuleAttributeID = currentRuleAttributeDtls.creoleRuleAttributeID;

        }

      }

      final MigrationPair<InternalRuleAttribute, CREOLERuleAttributeDtls> ruleAttributeMigrationPair;
      {

        // Without a to-be counterpart, the pair describes a removal. It holds only the current
        // attribute and its row, if any.
        if (toBeRuleAttributeWithoutUniqueInternalID == null) {

          ruleAttributeMigrationPair = new MigrationPairImpl<>(
            currentRuleAttributeID,
            currentRuleAttributeWithoutUniqueInternalID,
            currentRuleAttributeDtls, null, null);

        } else {

          final CREOLERuleAttributeDtls toBeRuleAttributeDtls = new CREOLERuleAttributeDtls();

          final long databaseID;
          {

            // Same rule as in the internal-ID pass: reuse the row's ID when one exists, otherwise
            // draw a new one.
            if (currentRuleAttributeDtls == null) {

              databaseID = UniqueID.nextUniqueID();

            } else {

              databaseID = currentRuleAttributeDtls.creoleRuleAttributeID;

            }

          }

          toBeRuleAttributeDtls.creoleRuleAttributeID = databaseID;

          // The declaring class ID is the database ID of the to-be owning class's migration pair.
          toBeRuleAttributeDtls.declaringRuleClassID = ruleClassMigrationCollection
            .getByToBeLogicalItem(toBeRuleAttributeWithoutUniqueInternalID.owningClass())
            .databaseID();

          toBeRuleAttributeDtls.migrationAction = "";

          toBeRuleAttributeDtls.name = toBeRuleAttributeWithoutUniqueInternalID
            .name();

          ruleAttributeMigrationPair = new MigrationPairImpl<>(
            databaseID,
            currentRuleAttributeWithoutUniqueInternalID,
            currentRuleAttributeDtls,
            toBeRuleAttributeWithoutUniqueInternalID,
            toBeRuleAttributeDtls);

        }

      }

      ruleAttributeMigrationPairs.add(ruleAttributeMigrationPair);

    }

    // Now add all entries in the to-be version of the metadata that have not
    // been matched off to current entries.
    for (InternalRuleAttribute toAddRuleAttribute : toBeRuleAttributes.ruleAttributeOwnerMigrationMap
      .keySet()) {

      // To-be attributes left unmatched always get a fresh database ID, even if a spurious row
      // exists under the same qualified name.
      final long databaseID = UniqueID.nextUniqueID();

      final CREOLERuleAttributeDtls toAddCREOLERuleAttributeDtls = new CREOLERuleAttributeDtls();

      toAddCREOLERuleAttributeDtls.creoleRuleAttributeID = databaseID;

      toAddCREOLERuleAttributeDtls.declaringRuleClassID = ruleClassMigrationCollection
        .getByToBeLogicalItem(toAddRuleAttribute.owningClass())
        .databaseID();

      toAddCREOLERuleAttributeDtls.migrationAction = "";

      toAddCREOLERuleAttributeDtls.name = toAddRuleAttribute.name();

      final MigrationPair<InternalRuleAttribute, CREOLERuleAttributeDtls> ruleAttributeMigrationPair = new MigrationPairImpl<>(
        databaseID, null, null, toAddRuleAttribute,
        toAddCREOLERuleAttributeDtls);

      ruleAttributeMigrationPairs.add(ruleAttributeMigrationPair);

    }

    // Database rows not matched off by any current rule attribute are added
    // as spurious rows, carrying only their database ID and current row.
    for (CREOLERuleAttributeDtls spuriousRuleAttributeDtls : ruleAttributeDatabaseQualifiedNameMap
      .values()) {

      // A spurious row has no logical item on either side. It keeps its existing ID so it can
      // still be addressed.
      final long databaseID = spuriousRuleAttributeDtls.creoleRuleAttributeID;

      final MigrationPair<InternalRuleAttribute, CREOLERuleAttributeDtls> spuriousRowMigrationPair = new MigrationPairImpl<>(
        databaseID, null, spuriousRuleAttributeDtls, null, null);

      ruleAttributeMigrationPairs.add(spuriousRowMigrationPair);

    }

    // The result holds, in order, pairs matched by internal ID, the remaining current attributes,
    // unmatched to-be additions, and spurious rows.
    return new MetadataMigrationCollection<>(ruleAttributeMigrationPairs);

  }

  /**
   * Identifies the set of rule classes that are no longer present in the toBe
   * version of the metadata.
   *
   * @param ruleClassMigrationCollection
   *          the collection of rule class migration pairs between the two
   *          versions of the metadata. Must not be <code>null</code>.
   *
   * @return the set of rule classes that are no longer present in the toBe
   *         version of the metadata.
   */
  private Collection<InternalRuleClass> identifyRuleClassesNoLongerAvailable(
    final MetadataMigrationCollection<InternalRuleClass, CREOLERuleClassDtls> ruleClassMigrationCollection) {

    // Each returned pair's current logical item is collected below, so these pairs are expected to
    // have a current side.
    final Collection<MigrationPair<? extends InternalRuleClass, ? extends CREOLERuleClassDtls>> toRemoveRuleClassMigrationPairs = ruleClassMigrationCollection
      .toLogicallyRemoveMigrationPairs();

    final Collection<InternalRuleClass> ruleClassesNoLongerAvailable = new ArrayList<>(
      toRemoveRuleClassMigrationPairs.size());

    for (MigrationPair<? extends InternalRuleClass, ? extends CREOLERuleClassDtls> toRemoveRuleClassMigrationPair : toRemoveRuleClassMigrationPairs) {

      ruleClassesNoLongerAvailable
        .add(toRemoveRuleClassMigrationPair.currentLogicalItem());

    }

    return ruleClassesNoLongerAvailable;

  }

}
