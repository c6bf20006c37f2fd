package norvora.creole.storage.database;

import norvora.creole.database.struct.CREOLEAttributeAvailabilityDtls;
import norvora.creole.database.struct.CREOLEAttributeInheritanceDtls;
import norvora.creole.database.struct.CREOLERuleAttributeDtls;
import norvora.creole.database.struct.CREOLERuleClassDtls;
import norvora.creole.message.RULEITEMRULESET;
import norvora.creole.ruleitem.InternalRuleAttribute;
import norvora.creole.ruleitem.InternalRuleAttributeAvailability;
import norvora.creole.ruleitem.InternalRuleClass;
import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.UniqueID;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

@AccessLevel(AccessLevelType.INTERNAL)
public final class RuleSetWriter {
  /**
   * Every listener here is notified of abstractness changes in rule classes.
   */
  private Collection<Listener> listeners = new ArrayList<>();

  /**
   * Supplies the map key for each item when a row collection is turned into a map.
   */
  private interface KeyGetter<KEY, ITEM> {
    public KEY getKey(ITEM item);
  }

  /**
   * Pairs up each rule class's current and to-be attribute availabilities with their database
   * rows. For example, a class with current attributes {a, b} and to-be attributes {b, c} yields
   * three pairs: a is current-only (logical deletion), b is matched, and c is new with a fresh
   * row. Database rows that no attribute matched are added last as deletion-only pairs.
   */
  private MetadataMigrationCollection<InternalRuleAttributeAvailability, CREOLEAttributeAvailabilityDtls> identifyAttributeAvailabilityMigrations(
      MetadataMigrationCollection<? extends InternalRuleClass, ? extends CREOLERuleClassDtls> ruleClassMigrationCollection,
      MetadataMigrationCollection<InternalRuleAttribute, CREOLERuleAttributeDtls> ruleAttributeMigrationCollection,
      Collection<CREOLEAttributeAvailabilityDtls> currentAttributeAvailabilityDtlsCollection)
      throws AppException {
    // Get a map of compound key to database entity
    final Map<AttributeAvailabilityCompoundKey, CREOLEAttributeAvailabilityDtls> attributeAvailabilityDatabaseDtlsCompoundKeyMap = getMap(
        currentAttributeAvailabilityDtlsCollection,
        new KeyGetter<AttributeAvailabilityCompoundKey, CREOLEAttributeAvailabilityDtls>() {

          // The key is (rule class ID, available attribute ID). Lookups further down must build it
          // from the same two values to find the row.
          @Override
          public AttributeAvailabilityCompoundKey getKey(CREOLEAttributeAvailabilityDtls item) {
            final long creoleRuleClassID = item.creoleRuleClassID;
            final long availableRuleAttributeID = item.availableRuleAttributeID;
            return new AttributeAvailabilityCompoundKey(creoleRuleClassID,
                availableRuleAttributeID);
          }
        });

    // Calculate attribute availability migration pairs on a per-rule class
    // basis by working out attribute availability migration pairs for all
    // rule classes that we know about in the rule class migration pairs
    final Collection<MigrationPair<InternalRuleAttributeAvailability, CREOLEAttributeAvailabilityDtls>> attributeAvailabilityMigrationPairs = new LinkedList<>();
    // This covers every rule class pair, including classes that only exist on the current side or
    // only on the to-be side.
    for (MigrationPair<? extends InternalRuleClass, ? extends CREOLERuleClassDtls> ruleClassMigrationPair : ruleClassMigrationCollection.allMigrationPairs()) {

      // rule class ID is nullable, but will be present
      Long ruleClassID = ruleClassMigrationPair.databaseID();

      // Rule classes may be deleted or newly added, but not both, so we need
      // to determine current and to be rule class attributes separately
      InternalRuleClass currentRuleClass = ruleClassMigrationPair.currentLogicalItem();
      InternalRuleClass toBeRuleClass = ruleClassMigrationPair.toBeLogicalItem();

      // Determine current rule class attribute availabilities

      final Set<MigrationPair<? extends InternalRuleAttribute, ? extends CREOLERuleAttributeDtls>> currentAttributeMigrationPairs;

      // A missing current class gives an empty set, so the matching loop below does nothing for it
      // and all of its to-be attributes are treated as new.
      if (currentRuleClass == null) {

        // Create an empty set if there isn't one

        currentAttributeMigrationPairs = new HashSet<>(0);
      } else {

        // Get the current description logical rule attributes

        final Set<? extends InternalRuleAttribute> currentAttributes = currentRuleClass
            .allAttributes();

        currentAttributeMigrationPairs = new HashSet<>(
            currentAttributes.size());

        for (final InternalRuleAttribute currentAttribute : currentAttributes) {
          // Get the current migration pair

          MigrationPair<? extends InternalRuleAttribute, ? extends CREOLERuleAttributeDtls> currentAttributeMigrationPair = ruleAttributeMigrationCollection
              .getByCurrentLogicalItem(currentAttribute);

          // Every attribute of the current rule class must already have a pair in the attribute
          // migration collection. A missing one is wrapped in an unchecked AppRuntimeException
          // rather than thrown as the declared AppException.
          if (currentAttributeMigrationPair == null) {
            AppException ae = new AppException(
                RULEITEMRULESET.ERR_RULE_ATTRIBUTE_NOT_FOUND_FOR_CURRENT_RULE);
            ae.arg(currentAttribute.qualifiedName());
            throw new AppRuntimeException(ae);
          }
          // Because this is a set, an attribute pair reached twice is recorded only once.
          currentAttributeMigrationPairs.add(currentAttributeMigrationPair);
        }
      }

      // Determine to be attributes that are available (for this rule class)

      final Set<MigrationPair<? extends InternalRuleAttribute, ? extends CREOLERuleAttributeDtls>> toBeAttributeMigrationPairs;

      // A missing to-be class gives an empty set, so every current attribute of it becomes a
      // current-only pair.
      if (toBeRuleClass == null) {
        // Create an empty set if there isn't one
        toBeAttributeMigrationPairs = new HashSet<>(0);

      } else {
        // Get the to be description logical rule attributes
        final Set<? extends InternalRuleAttribute> toBeAttributes = toBeRuleClass
            .allAttributes();

        toBeAttributeMigrationPairs = new HashSet<>(toBeAttributes.size());

        for (final InternalRuleAttribute toBeAttribute : toBeAttributes) {
          // Get the to be migration pair
          MigrationPair<? extends InternalRuleAttribute, ? extends CREOLERuleAttributeDtls> toBeAttributeMigrationPair = ruleAttributeMigrationCollection
              .getByToBeLogicalItem(toBeAttribute);

          // The same rule applies on the to-be side: an unpaired to-be attribute aborts the whole
          // calculation.
          if (toBeAttributeMigrationPair == null) {
            AppException ae = new AppException(
                RULEITEMRULESET.ERR_RULE_ATTRIBUTE_NOT_FOUND_FOR_TO_BE_RULE);
            ae.arg(toBeAttribute.qualifiedName());
            throw new AppRuntimeException(ae);
          }
          toBeAttributeMigrationPairs.add(toBeAttributeMigrationPair);
        }
      }

      // Now work out matching attribute availability pairs

      // Find corresponding to be rule class attribute availabilities

      // All deletions will be logical because identifying the correct
      // to be attributes is non-trivial
      for (final MigrationPair<? extends InternalRuleAttribute, ? extends CREOLERuleAttributeDtls> currentAttributeMigrationPair : currentAttributeMigrationPairs) {

        // Try to obtain the corresponding to be attribute availability

        final InternalRuleAttribute currentAttribute = currentAttributeMigrationPair
            .currentLogicalItem();
        // currentRuleClass is non-null here, because the set being iterated is empty whenever
        // currentRuleClass is null.
        final InternalRuleAttributeAvailability currentAttributeAvailability = currentRuleClass
            .getAttributeAvailability(currentAttribute.name());

        final AttributeAvailabilityCompoundKey attributeAvailabilityCompoundKey = new AttributeAvailabilityCompoundKey(
            ruleClassID, currentAttributeMigrationPair.databaseID());
        // Removing the matched row from the map is what marks it as accounted for. Whatever is
        // still in the map after all rule classes are processed is emitted as a spurious row
        // below, so this removal must stay before that final loop.
        final CREOLEAttributeAvailabilityDtls currentAttributeAvailabilityDtls = attributeAvailabilityDatabaseDtlsCompoundKeyMap
            .remove(attributeAvailabilityCompoundKey);

        // Did we find a suitable to be attribute to compare against?
        final boolean matchingToBeAvailableAttributeExists = toBeAttributeMigrationPairs
            .remove(currentAttributeMigrationPair);

        // The earlier remove from the to-be set has a side effect. Matched attributes drop out of
        // that set, so only unmatched to-be attributes are left for the "new" loop below.
        MigrationPair<InternalRuleAttributeAvailability, CREOLEAttributeAvailabilityDtls> attributeAvailabilityMigrationPair;
        if (matchingToBeAvailableAttributeExists) {

          final InternalRuleAttribute toBeAttribute = currentAttributeMigrationPair
              .toBeLogicalItem();
          // toBeRuleClass is non-null here, because a match means the to-be set was populated, and
          // that only happens when toBeRuleClass is non-null.
          final InternalRuleAttributeAvailability toBeAttributeAvailability = toBeRuleClass
              .getAttributeAvailability(toBeAttribute.name());
          final CREOLEAttributeAvailabilityDtls toBeAttributeAvailabilityDtls;
          // We found a corresponding pair
          if (currentAttributeAvailabilityDtls == null) {
            // Special handling because of the lack of an attribute
            // availability ID when inserting attributes
            toBeAttributeAvailabilityDtls = new CREOLEAttributeAvailabilityDtls();
            toBeAttributeAvailabilityDtls.creoleAttributeAvailabilityID = UniqueID
                .nextUniqueID();
            toBeAttributeAvailabilityDtls.creoleRuleClassID = ruleClassID;
            toBeAttributeAvailabilityDtls.availableRuleAttributeID = currentAttributeMigrationPair
                .databaseID();
            toBeAttributeAvailabilityDtls.migrationAction = "";
          } else {
            toBeAttributeAvailabilityDtls = currentAttributeAvailabilityDtls;
          }

          // The pair's ID is the to-be row's ID. That is either the existing row's ID or the one
          // just generated, so it is never null on this branch.
          attributeAvailabilityMigrationPair = new MigrationPairImpl<>(
              toBeAttributeAvailabilityDtls.creoleAttributeAvailabilityID,
              currentAttributeAvailability, currentAttributeAvailabilityDtls,
              toBeAttributeAvailability, toBeAttributeAvailabilityDtls);

        } else {
          // Only the current attribute exists
          final Long currentAttributeAvailabilityID = currentAttributeAvailabilityDtls == null
              ? null
              : Long.valueOf(currentAttributeAvailabilityDtls.creoleAttributeAvailabilityID);

          // The ID is null when no database row matched this attribute, so a current-only pair may
          // carry no ID.
          attributeAvailabilityMigrationPair = new MigrationPairImpl<>(
              currentAttributeAvailabilityID, currentAttributeAvailability,
              currentAttributeAvailabilityDtls, null, null);
        }

        attributeAvailabilityMigrationPairs
            .add(attributeAvailabilityMigrationPair);
      }

      // Find any remaining to be attribute availabilities that should be
      // added as this is the only missing match
      for (final MigrationPair<? extends InternalRuleAttribute, ? extends CREOLERuleAttributeDtls> toBeAttributeMigrationPair : toBeAttributeMigrationPairs) {

        // Whatever happens, the to be attribute is new
        final InternalRuleAttribute toBeAttribute = toBeAttributeMigrationPair
            .toBeLogicalItem();
        // toBeRuleClass is non-null here for the same reason: the to-be set is only populated from
        // a non-null to-be rule class.
        final InternalRuleAttributeAvailability toBeAttributeAvailability = toBeRuleClass
            .getAttributeAvailability(toBeAttribute.name());

        // A to-be attribute that matched nothing always gets a new row with a fresh ID, even if a
        // row with the same class and attribute is still left in the map.
        final CREOLEAttributeAvailabilityDtls toBeAttributeAvailabilityDtls = new CREOLEAttributeAvailabilityDtls();
        toBeAttributeAvailabilityDtls.creoleAttributeAvailabilityID = UniqueID
            .nextUniqueID();
        toBeAttributeAvailabilityDtls.creoleRuleClassID = ruleClassID;
        toBeAttributeAvailabilityDtls.availableRuleAttributeID = toBeAttributeMigrationPair
            .databaseID();
        toBeAttributeAvailabilityDtls.migrationAction = "";

        // The pair has no current side, which marks it as an addition.
        final MigrationPairImpl<InternalRuleAttributeAvailability, CREOLEAttributeAvailabilityDtls> attributeAvailabilityMigrationPair = new MigrationPairImpl<>(
            toBeAttributeAvailabilityDtls.creoleAttributeAvailabilityID,
            null, null, toBeAttributeAvailability, toBeAttributeAvailabilityDtls);

        // Add the new one to the collection
        attributeAvailabilityMigrationPairs
            .add(attributeAvailabilityMigrationPair);
      }
    }

    // Now process any spurious attribute availability rows still in the
    // database
    for (final CREOLEAttributeAvailabilityDtls spuriousAttributeAvailabilityDtls : attributeAvailabilityDatabaseDtlsCompoundKeyMap
        .values()) {

      // Create a migration pair for the deleted row
      final long databaseID = spuriousAttributeAvailabilityDtls.creoleAttributeAvailabilityID;

      // A leftover row has no current or to-be logical item, so this pair only describes removing
      // the database row.
      final MigrationPair<InternalRuleAttributeAvailability, CREOLEAttributeAvailabilityDtls> spuriousRowMigrationPair = new MigrationPairImpl<>(
          databaseID, null, spuriousAttributeAvailabilityDtls, null, null);

      // Store the migration pair
      attributeAvailabilityMigrationPairs.add(spuriousRowMigrationPair);
    }

    return new MetadataMigrationCollection<>(attributeAvailabilityMigrationPairs);
  }

  /**
   * Builds inheritance links for each availability by walking its ancestor chain on both the
   * current and the to-be side. Links present on both sides are matched, current-only links become
   * logical deletions, and to-be-only links get new rows. Database rows that no link matched
   * become deletion-only pairs.
   */
  private MetadataMigrationCollection<AttributeInheritance, CREOLEAttributeInheritanceDtls> identifyAttributeInheritanceMigrations(
      MetadataMigrationCollection<InternalRuleAttributeAvailability, CREOLEAttributeAvailabilityDtls> attributeAvailabilityMigrationCollection,
      Collection<CREOLEAttributeInheritanceDtls> currentAttributeInheritanceDtlsCollection)
      throws AppException {

    // Get a modifiable map from the supplied collection so that we can track
    // what has been deleted from the database already
    final Map<AttributeInheritanceCompoundKey, CREOLEAttributeInheritanceDtls> attributeInheritanceDatabaseDtlsCompoundKeyMap = getMap(
        currentAttributeInheritanceDtlsCollection,
        new KeyGetter<AttributeInheritanceCompoundKey, CREOLEAttributeInheritanceDtls>() {

          // The key is (ancestor availability ID, descendant availability ID).
          @Override
          public AttributeInheritanceCompoundKey getKey(
              CREOLEAttributeInheritanceDtls item) {
            final long ancestorAttrAvailabilityID = item.ancestorAttrAvailabilityID;
            final long descendantAttrAvailabilityID = item.descendantAttrAvailabilityID;
            return new AttributeInheritanceCompoundKey(
                ancestorAttrAvailabilityID, descendantAttrAvailabilityID);
          }
        });

    // Calculate attribute inheritance migration pairs on a per-rule class
    // attribute availability basis by working out attribute availability
    // inheritance migration pairs for all attribute availabilities that we
    // know about in the attribute availability migration pairs
    final Collection<MigrationPair<AttributeInheritance, CREOLEAttributeInheritanceDtls>> attributeInheritanceMigrationPairs = new LinkedList<>();
    for (MigrationPair<? extends InternalRuleAttributeAvailability, ? extends CREOLEAttributeAvailabilityDtls> attributeAvailabilityMigrationPair : attributeAvailabilityMigrationCollection.allMigrationPairs()) {

      // Attribute availability ID is nullable, but will be present
      final Long attributeAvailabilityID = attributeAvailabilityMigrationPair
          .databaseID();

      // Attribute availabilities may be deleted or newly added, but not both
      final InternalRuleAttributeAvailability currentAttributeAvailability = attributeAvailabilityMigrationPair
          .currentLogicalItem();
      final InternalRuleAttributeAvailability toBeAttributeAvailability = attributeAvailabilityMigrationPair
          .toBeLogicalItem();

      // Determine current attribute inheritance links
      final Set<MigrationPair<? extends InternalRuleAttributeAvailability, ? extends CREOLEAttributeAvailabilityDtls>> currentAttributeAvailabilityMigrationPairs;

      // A to-be-only availability has no current links, so all of its to-be links end up as new
      // rows.
      if (currentAttributeAvailability == null) {

        // Create an empty set if there isn't one
        currentAttributeAvailabilityMigrationPairs = new HashSet<>(0);
      } else {

        // Walk up the current attribute availability and its ancestors
        currentAttributeAvailabilityMigrationPairs = new HashSet<>(0);
        // The walk starts at the availability itself, so its own pair is in the set as well as
        // each ancestor's. For an availability X whose class extends B, which extends A, the set
        // holds the pairs for X and for X's availabilities in B and A, giving three links.
        InternalRuleAttributeAvailability ancestorAttributeAvailability = currentAttributeAvailability;
        // The walk ends only when superRuleClassAttributeAvailability returns null. Adding to the
        // set does not stop it.
        while (ancestorAttributeAvailability != null) {

          // Get the current migration pair
          MigrationPair<? extends InternalRuleAttributeAvailability, ? extends CREOLEAttributeAvailabilityDtls> ancestorAttributeAvailabilityMigrationPair = attributeAvailabilityMigrationCollection
              .getByCurrentLogicalItem(ancestorAttributeAvailability);

          // Every ancestor on the current side must have a pair in the availability collection. If
          // one is missing, the failure is thrown unchecked despite the declared AppException.
          if (ancestorAttributeAvailabilityMigrationPair == null) {
            AppException ae = new AppException(
                RULEITEMRULESET.ERR_ANCESTOR_ATTRIBUTE_AVAILABILITY_NOT_FOUND_FOR_CURRENT_ATTRIBUTE);
            // The message names the availability the walk started from, not the ancestor whose
            // pair was missing.
            ae.arg(currentAttributeAvailability.toString());
            throw new AppRuntimeException(ae);
          }
          currentAttributeAvailabilityMigrationPairs
              .add(ancestorAttributeAvailabilityMigrationPair);
          ancestorAttributeAvailability = ancestorAttributeAvailability
              .superRuleClassAttributeAvailability();
        }
      }

      // Determine to be attribute ancestors that exist
      final Set<MigrationPair<? extends InternalRuleAttributeAvailability, ? extends CREOLEAttributeAvailabilityDtls>> toBeAttributeAvailabilityMigrationPairs;

      // A current-only availability has no to-be links, so every current link becomes a
      // current-only pair.
      if (toBeAttributeAvailability == null) {

        // Create an empty set if there isn't one

        toBeAttributeAvailabilityMigrationPairs = new HashSet<>(0);
      } else {

        // Walk up the to be attribute availability and its ancestors
        toBeAttributeAvailabilityMigrationPairs = new HashSet<>(0);
        InternalRuleAttributeAvailability ancestorAttributeAvailability = toBeAttributeAvailability;
        while (ancestorAttributeAvailability != null) {
          // Get the to be migration pair
          MigrationPair<? extends InternalRuleAttributeAvailability, ? extends CREOLEAttributeAvailabilityDtls> ancestorAttributeAvailabilityMigrationPair = attributeAvailabilityMigrationCollection
              .getByToBeLogicalItem(ancestorAttributeAvailability);

          if (ancestorAttributeAvailabilityMigrationPair == null) {
            AppException ae = new AppException(
                RULEITEMRULESET.ERR_ANCESTOR_ATTRIBUTE_AVAILABILITY_NOT_FOUND_FOR_TO_BE_ATTRIBUTE);
            ae.arg(toBeAttributeAvailability.toString());
            throw new AppRuntimeException(ae);
          }
          toBeAttributeAvailabilityMigrationPairs
              .add(ancestorAttributeAvailabilityMigrationPair);
          ancestorAttributeAvailability = ancestorAttributeAvailability
              .superRuleClassAttributeAvailability();
        }
      }

      // Now work out matching attribute inheritance links

      // Find corresponding to be attribute inheritance links

      // Work over current attributes to determine how to change inheritance
      // links. All deletions will be logical because identifying the correct
      // to be links is non-trivial
      for (final MigrationPair<? extends InternalRuleAttributeAvailability, ? extends CREOLEAttributeAvailabilityDtls> currentAttributeAvailabilityMigrationPair : currentAttributeAvailabilityMigrationPairs) {

        // Try to obtain the corresponding to be attribute inheritance link
        final AttributeInheritance currentAttributeInheritance = new AttributeInheritance(
            currentAttributeAvailability,
            currentAttributeAvailabilityMigrationPair.currentLogicalItem());

        final AttributeInheritanceCompoundKey attributeInheritanceCompoundKey = new AttributeInheritanceCompoundKey(
            attributeAvailabilityID,
            currentAttributeAvailabilityMigrationPair.databaseID());
        // As with availabilities, removing the matched row here keeps it out of the spurious-row
        // loop below.
        final CREOLEAttributeInheritanceDtls currentAttributeInheritanceDtls = attributeInheritanceDatabaseDtlsCompoundKeyMap
            .remove(attributeInheritanceCompoundKey);

        // Did we find a suitable to be attribute to compare against?
        final boolean matchingToBeAvailableAttributeExists = toBeAttributeAvailabilityMigrationPairs
            .remove(currentAttributeAvailabilityMigrationPair);

        MigrationPair<AttributeInheritance, CREOLEAttributeInheritanceDtls> attributeInheritanceMigrationPair;
        if (matchingToBeAvailableAttributeExists) {

          final AttributeInheritance toBeAttributeInheritance = new AttributeInheritance(
              toBeAttributeAvailability,
              currentAttributeAvailabilityMigrationPair.toBeLogicalItem());
          final CREOLEAttributeInheritanceDtls toBeAttributeInheritanceDtls;
          // We found a corresponding pair
          if (currentAttributeInheritanceDtls == null) {
            // Create a new attribute inheritance row for the link
            toBeAttributeInheritanceDtls = new CREOLEAttributeInheritanceDtls();
            // The new link row points from the ancestor availability's ID to the availability
            // being processed, which is the descendant.
            toBeAttributeInheritanceDtls.creoleAttributeInheritanceID = UniqueID
                .nextUniqueID();
            toBeAttributeInheritanceDtls.ancestorAttrAvailabilityID = currentAttributeAvailabilityMigrationPair
                .databaseID();
            toBeAttributeInheritanceDtls.descendantAttrAvailabilityID = attributeAvailabilityID;
            toBeAttributeInheritanceDtls.migrationAction = "";
          } else {
            toBeAttributeInheritanceDtls = currentAttributeInheritanceDtls;
          }

          attributeInheritanceMigrationPair = new MigrationPairImpl<>(
              toBeAttributeInheritanceDtls.creoleAttributeInheritanceID,
              currentAttributeInheritance, currentAttributeInheritanceDtls,
              toBeAttributeInheritance, toBeAttributeInheritanceDtls);
        } else {
          // Only the current attribute exists
          attributeInheritanceMigrationPair = new MigrationPairImpl<>(
              currentAttributeAvailabilityMigrationPair.databaseID(),
              currentAttributeInheritance, currentAttributeInheritanceDtls,
              null, null);
        }

        attributeInheritanceMigrationPairs.add(attributeInheritanceMigrationPair);
      }

      // Find any remaining to be attribute availabilities that should be
      // added as this is the only missing match
      for (final MigrationPair<? extends InternalRuleAttributeAvailability, ? extends CREOLEAttributeAvailabilityDtls> toBeAttributeAvailabilityMigrationPair : toBeAttributeAvailabilityMigrationPairs) {

        // Whatever happens, the to be attribute link is new

        final AttributeInheritance toBeAttributeInheritance = new AttributeInheritance(
            toBeAttributeAvailability,
            toBeAttributeAvailabilityMigrationPair.toBeLogicalItem());
        final CREOLEAttributeInheritanceDtls toBeAttributeInheritanceDtls = new CREOLEAttributeInheritanceDtls();
        toBeAttributeInheritanceDtls.creoleAttributeInheritanceID = UniqueID
            .nextUniqueID();
        toBeAttributeInheritanceDtls.ancestorAttrAvailabilityID = toBeAttributeAvailabilityMigrationPair
            .databaseID();
        toBeAttributeInheritanceDtls.descendantAttrAvailabilityID = attributeAvailabilityID;
        toBeAttributeInheritanceDtls.migrationAction = "";

        final MigrationPairImpl<AttributeInheritance, CREOLEAttributeInheritanceDtls> attributeInheritanceMigrationPair = new MigrationPairImpl<>(
            toBeAttributeAvailabilityMigrationPair.databaseID(), null, null,
            toBeAttributeInheritance, toBeAttributeInheritanceDtls);

        // Add the new one to the collection
        attributeInheritanceMigrationPairs.add(attributeInheritanceMigrationPair);
      }
    }

    // Now process any spurious attribute inheritance rows
    for (final CREOLEAttributeInheritanceDtls spuriousAttributeInheritanceDtls : attributeInheritanceDatabaseDtlsCompoundKeyMap
        .values()) {

      // Create a migration pair for the deleted row
      final long databaseID = spuriousAttributeInheritanceDtls.creoleAttributeInheritanceID;

      // Leftover inheritance rows likewise get pairs with no logical items on either side.
      final MigrationPair<AttributeInheritance, CREOLEAttributeInheritanceDtls> spuriousRowMigrationPair = new MigrationPairImpl<>(
          databaseID, null, spuriousAttributeInheritanceDtls, null, null);

      // Store the migration pair
      attributeInheritanceMigrationPairs.add(spuriousRowMigrationPair);
    }

    return new MetadataMigrationCollection<>(attributeInheritanceMigrationPairs);
  }

  /**
   * Returns the current logical item of each pair that the collection reports as to be logically
   * removed. The result is empty if there are none.
   */
  private Collection<InternalRuleAttributeAvailability> identifyAttributesNoLongerAvailable(
      MetadataMigrationCollection<InternalRuleAttributeAvailability, CREOLEAttributeAvailabilityDtls> attributeAvailabilityMigrationCollection) {

    // Create an array list of the correct size for the
    // attributes no longer available
    final Collection<MigrationPair<? extends InternalRuleAttributeAvailability, ? extends CREOLEAttributeAvailabilityDtls>> toRemoveAttributeAvailabilityMigrationPairs = attributeAvailabilityMigrationCollection
        .toLogicallyRemoveMigrationPairs();
    // The list is sized to the number of pairs, since each pair contributes exactly one item.
    final Collection<InternalRuleAttributeAvailability> attributesNoLongerAvailable = new ArrayList<>(
        toRemoveAttributeAvailabilityMigrationPairs.size());

    // Add the current rule attribute availability to the collection
    for (MigrationPair<? extends InternalRuleAttributeAvailability, ? extends CREOLEAttributeAvailabilityDtls> toRemoveAttributeAvailabilityMigrationPair : toRemoveAttributeAvailabilityMigrationPairs) {
      attributesNoLongerAvailable
          .add(toRemoveAttributeAvailabilityMigrationPair
              .currentLogicalItem());
    }

    return attributesNoLongerAvailable;
  }

  /**
   * Both rule classes must be non-null. Only a change in abstractness does anything. A class
   * becoming abstract is also added to ruleClassesBecomingAbstract, while one becoming concrete is
   * not tracked there.
   */
  private void identifyChangeInRuleClassAbstractStatus(
      Collection<Listener> listeners,
      Collection<InternalRuleClass> ruleClassesBecomingAbstract,
      InternalRuleClass postMigrationRuleClass,
      InternalRuleClass toBeRuleClass) {

    // Calculate the changes to the rule class abstractness
    if (!postMigrationRuleClass.isAbstract() && toBeRuleClass.isAbstract()) {
      // Class is becoming abstract. Update the post-migration CREOLE
      // definition ready for storage later on. Store a reference to a
      // class that is becoming abstract.
      postMigrationRuleClass.setAbstract(true);
      ruleClassesBecomingAbstract.add(postMigrationRuleClass);
      // Listeners are called after setAbstract, so they see the updated class.
      for (Listener listener : listeners) {
        listener.postRuleClassBecomingAbstract(postMigrationRuleClass);
      }
    } else if (postMigrationRuleClass.isAbstract()
        && !toBeRuleClass.isAbstract()) {
      // The class is becoming concrete; update the post-migration CREOLE
      // definition accordingly.
      postMigrationRuleClass.setAbstract(false);
      // Listeners are likewise called after the class has been made concrete.
      for (Listener listener : listeners) {
        listener.postRuleClassBecomingConcrete(postMigrationRuleClass);
      }
    }
  }

  /**
   * Calculates changes to the extends relationship between two rule classes.
   *
   * @param ruleClassMigrationCollection Collection which is used to
   * determine rule class migration pairs.
   * @param postMigrationRuleClass Current rule class representing the
   * "post migration" state of the metadata.
   * @param toBeRuleClass The to be rule class.
   */
  private void identifyChangeInRuleClassExtends(
      MetadataMigrationCollection<InternalRuleClass, CREOLERuleClassDtls> ruleClassMigrationCollection,
      InternalRuleClass postMigrationRuleClass,
      InternalRuleClass toBeRuleClass) {

    // get current super rule class
    final InternalRuleClass currentSuperClass = postMigrationRuleClass
        .superclass();

    ruleClassMigrationCollection.getByCurrentLogicalItem(currentSuperClass);

    // get to be super rule class
    final InternalRuleClass toBeSuperClass = toBeRuleClass.superclass();

    ruleClassMigrationCollection.getByToBeLogicalItem(toBeSuperClass);

    String newSuperRuleClassName;
    String newSuperRuleSetName;
    // With no to-be superclass, both extends names are set to null, which clears the relationship
    // on the post-migration class.
    if (toBeSuperClass == null) {
      newSuperRuleClassName = null;
      newSuperRuleSetName = null;
    } else {
      newSuperRuleClassName = toBeSuperClass.name();
      // The rule set name comes from the superclass's owning rule set, so a superclass in another
      // rule set is recorded with that rule set's name.
      newSuperRuleSetName = toBeSuperClass.owningRuleSet().name();
    }

    // update post-migration rule class to reference the new extends
    // relationship
    postMigrationRuleClass.setExtendsRuleClass(newSuperRuleClassName);
    postMigrationRuleClass.setExtendsRuleSet(newSuperRuleSetName);
  }

}
