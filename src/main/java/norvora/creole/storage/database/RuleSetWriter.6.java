package norvora.creole.storage.database;

import norvora.creole.CREOLE_MIGRATION_ACTION;
import norvora.creole.database.fact.CREOLEMigrationControlFactory;
import norvora.creole.database.fact.CREOLERuleSetSnapshotFactory;
import norvora.creole.database.intf.CREOLEMigrationControl;
import norvora.creole.database.intf.CREOLERuleSetSnapshot;
import norvora.creole.database.struct.CREOLEMigrationControlDtls;
import norvora.creole.database.struct.CREOLERuleSetDependencyDtls;
import norvora.creole.database.struct.CREOLERuleSetDtls;
import norvora.creole.database.struct.CREOLERuleSetKey;
import norvora.creole.database.struct.RuleSetVersion;
import norvora.creole.message.RULEITEMRULESET;
import norvora.creole.parser.MultipleRuleSetXmlReader;
import norvora.creole.ruleitem.InternalRuleSet;
import norvora.creole.ruleitem.RootRuleSet;
import norvora.creole.ruleitem.RuleSet;
import norvora.creole.validation.ValidationLevel;
import norvora.creole.validation.ValidationProblemCollection;
import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;
import norvora.util.exception.InformationalException;
import norvora.util.exception.RecordNotFoundException;
import norvora.util.persistence.ValidationHelper;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.DateTime;
import norvora.util.type.UniqueID;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.InputSource;

/**
 * Works out the migrations between the rule sets and dependencies currently stored and those that
 * will exist after applying a set of write details. Each change is expressed as a pair of current
 * and to-be items.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class RuleSetWriter {

  /**
   * Used only to find the highest snapshot version when a rule set is restored under its old ID.
   */
  private final CREOLERuleSetSnapshot creoleRuleSetSnapshotObj = CREOLERuleSetSnapshotFactory.newInstance();

  /**
   * Extracts the map key of an item.
   */
  private interface KeyGetter<KEY, ITEM> {

    KEY getKey(ITEM item);
  }

  /**
   * Given a list of rule set loader written details and the old rule sets
   * current details, will determine the rule set migrations.
   *
   * @param currentRuleSetDefinitions
   * @param currentRuleSetsNameMap
   * @param writeDetailsCollection
   * @param restoredRuleSetNamesMap
   * @return
   * @throws InformationalException
   */
  private MetadataMigrationCollection<InternalRuleSet, CREOLERuleSetDtls> identifyRuleSetMigrations(
      Collection<CREOLERuleSetDtls> currentRuleSetDefinitions,
      Map<String, RuleSet> currentRuleSetsNameMap,
      Collection<? extends RuleSetWriteDetails> writeDetailsCollection,
      Map<String, Long> restoredRuleSetNamesMap)
          throws InformationalException, AppException {

    // Map rule set name to rule set details of current and new rule sets
    Map<String, CREOLERuleSetDtls> toBeItemsNameMap = getMap(
        currentRuleSetDefinitions,
        new KeyGetter<String, CREOLERuleSetDtls>() {

          @Override
          public String getKey(
              CREOLERuleSetDtls item) {

            return item.name;
          }
        });

    // Removed rule sets
    Collection<CREOLERuleSetDtls> toRemoveDefinitions = new LinkedList<>();

    // toModifyDefinitions map current rule set to to-be rule set
    Map<CREOLERuleSetDtls, CREOLERuleSetDtls> toModifyDefinitions = new IdentityHashMap<>(
        toBeItemsNameMap.size());

    // Add all the current rule sets to the map of to-be which will correspond
    // to unmodified rule sets
    for (CREOLERuleSetDtls creoleRuleSetDtls : toBeItemsNameMap.values()) {
      toModifyDefinitions.put(creoleRuleSetDtls, creoleRuleSetDtls);
    }

    // Identify modified and removed rule sets
    for (RuleSetWriteDetails ruleSetWriteDetails : writeDetailsCollection) {
      // Write details with an old name rename, modify or remove an existing rule set. Those
      // without one are handled as additions below.
      if (ruleSetWriteDetails.oldRuleSetName != null) {

        // Retrieve the rule set definition
        // Remove the current rule set write details item from the map of
        // rule set definitions, so remaining definitions are those to add
        CREOLERuleSetDtls currentRuleSetDtls = toBeItemsNameMap
            .remove(ruleSetWriteDetails.oldRuleSetName);

        // Each old name can be consumed only once. An unknown name, or the same old name given by
        // two write details, fails the whole migration here.
        if (currentRuleSetDtls == null) {
          AppException ae = new AppException(
              RULEITEMRULESET.ERR_CURRENT_RULE_SET_DETAILS_NOT_FOUND_FOR_RULE_SET);
          ae.arg(ruleSetWriteDetails.oldRuleSetName);
          throw new AppRuntimeException(ae);
        }

        // Remove the current rule set from the unmodified definitions
        // map, so it is not added as a to-be definition
        toModifyDefinitions.remove(currentRuleSetDtls);

        if (ruleSetWriteDetails.newRuleSetName == null) {

          // No new rule set name specified, remove rule set
          toRemoveDefinitions.add(currentRuleSetDtls);

        } else {

          // A new rule set name has been specified
          // Generate a to-be rule set definition
          CREOLERuleSetDtls toBeRuleSetDtls = new CREOLERuleSetDtls();
          // A modified or renamed rule set keeps its database ID, rule set version and versionNo.
          // Dependency rows keyed by that ID therefore still refer to it after a rename.
          toBeRuleSetDtls.creoleRuleSetID = currentRuleSetDtls.creoleRuleSetID;
          toBeRuleSetDtls.migrationAction = "";
          toBeRuleSetDtls.name = ruleSetWriteDetails.newRuleSetName;
          toBeRuleSetDtls.ruleSetDefinition = ruleSetWriteDetails.newRuleSetDefinition;
          toBeRuleSetDtls.ruleSetVersion = currentRuleSetDtls.ruleSetVersion;
          // Zero means no new description. For example, current 42 with written 0 gives 42, while
          // written 7 gives 7.
          toBeRuleSetDtls.descriptionID = (ruleSetWriteDetails.descriptionID == 0)
              ? currentRuleSetDtls.descriptionID
              : ruleSetWriteDetails.descriptionID;
          toBeRuleSetDtls.versionNo = currentRuleSetDtls.versionNo;
          // The entry is keyed by the new name. For a rename, the old name's entry has already
          // been removed above.
          toBeItemsNameMap.put(toBeRuleSetDtls.name, toBeRuleSetDtls);

          // Remap the current rule set definition to the new to-be rule set
          // definition
          toModifyDefinitions.put(currentRuleSetDtls, toBeRuleSetDtls);
        }
      }
    }

    // Write details without an old rule set name are new rule sets
    Collection<CREOLERuleSetDtls> toAddDefinitions = new LinkedList<>();

    // Additions are handled in a second pass so that every old name has already been removed from
    // the name map. A new rule set that reuses the name of a removed or renamed one is therefore
    // never consumed by an earlier removal.
    for (RuleSetWriteDetails ruleSetWriteDetails : writeDetailsCollection) {
      if (ruleSetWriteDetails.oldRuleSetName == null) {

        // Generate a to-be rule set definition
        CREOLERuleSetDtls toBeRuleSetDtls = new CREOLERuleSetDtls();

        // Case of restoring an existing rule set set creoleRuleSetID to old ID.
        int ruleSetVersion;
        long creoleRuleSetID;
        Long restoreCreoleRuleSetID = restoredRuleSetNamesMap
            .get(ruleSetWriteDetails.newRuleSetName);
        // A missing or zero ID in the restore map means a brand new rule set, with a fresh unique
        // ID and version 0.
        if ((restoreCreoleRuleSetID == null)
            || (restoreCreoleRuleSetID == 0)) {
          creoleRuleSetID = UniqueID.nextUniqueID();
          ruleSetVersion = 0;
        } else {
          // restore case
          creoleRuleSetID = restoreCreoleRuleSetID;
          // Retrieve the highest rule set version from the snapshot table
          CREOLERuleSetKey creoleRuleSetKey = new CREOLERuleSetKey();
          creoleRuleSetKey.creoleRuleSetID = creoleRuleSetID;
          try {
            // A restored rule set reuses its old ID and carries on from the highest version held
            // in the snapshot table.
            RuleSetVersion ruleSetVersionDetails = creoleRuleSetSnapshotObj
                .getHighestRuleSetVersionByRuleSetID(creoleRuleSetKey);
            ruleSetVersion = ruleSetVersionDetails.ruleSetVersion;
          } catch (RecordNotFoundException e) {
            // No record found, so 0 it is
            ruleSetVersion = 0;
          }
        }
        toBeRuleSetDtls.creoleRuleSetID = creoleRuleSetID;
        toBeRuleSetDtls.ruleSetVersion = ruleSetVersion;
        toBeRuleSetDtls.migrationAction = "";
        toBeRuleSetDtls.name = ruleSetWriteDetails.newRuleSetName;
        toBeRuleSetDtls.ruleSetDefinition = ruleSetWriteDetails.newRuleSetDefinition;
        toBeRuleSetDtls.descriptionID = ruleSetWriteDetails.descriptionID;
        // A new row starts at versionNo 0. A restored rule set also restarts at 0 here, while its
        // rule set version is carried on.
        toBeRuleSetDtls.versionNo = 0;

        toBeItemsNameMap.put(ruleSetWriteDetails.newRuleSetName,
            toBeRuleSetDtls);

        toAddDefinitions.add(toBeRuleSetDtls);
      }
    }

    // The root rule set must always be in the to-be set. If absent, it is added with the fixed ID
    // 1 and an explicit INSERT action, unlike the empty action given to the other generated rows.
    if (!toBeItemsNameMap.containsKey("RootRuleSet")) {
      // No definition in table, but the rule set requires it

      // Generate a new rule set definition, for the Root rule set
      CREOLERuleSetDtls insertRootRuleSetDefinition = new CREOLERuleSetDtls();
      insertRootRuleSetDefinition.creoleRuleSetID = 1;
      insertRootRuleSetDefinition.migrationAction = CREOLE_MIGRATION_ACTION.INSERT;
      insertRootRuleSetDefinition.name = "RootRuleSet";
      insertRootRuleSetDefinition.ruleSetDefinition = RootRuleSet
          .getRootRuleSetDefinition();
      insertRootRuleSetDefinition.ruleSetVersion = 0;
      insertRootRuleSetDefinition.versionNo = 0;
      toBeItemsNameMap.put(insertRootRuleSetDefinition.name,
          insertRootRuleSetDefinition);
      toAddDefinitions.add(insertRootRuleSetDefinition);
    }

    // Every to-be rule set is parsed together: unchanged, modified and added. References between
    // rule sets can then be resolved and validated as one group. The public ID carries the rule
    // set name for each source.
    List<InputSource> toBeRuleSetInputSources = new ArrayList<>(
        toBeItemsNameMap.size());
    for (CREOLERuleSetDtls toBeItem : toBeItemsNameMap.values()) {
      byte[] blobBytes = toBeItem.ruleSetDefinition.copyBytes();
      InputStream inputStream = new ByteArrayInputStream(blobBytes);
      InputSource inputSource = new InputSource(inputStream);
      inputSource.setPublicId(toBeItem.name);
      toBeRuleSetInputSources.add(inputSource);
    }

    InputSource[] inputSources = toBeRuleSetInputSources
        .toArray(new InputSource[0]);
    MultipleRuleSetXmlReader multipleRuleSetXmlReader = new MultipleRuleSetXmlReader(
        ValidationLevel.FULL, inputSources);

    ValidationProblemCollection validationProblemCollection = multipleRuleSetXmlReader
        .validationProblemCollection();

    // A general migration error is recorded before the individual validation problems are raised,
    // and nothing is paired when the to-be rule sets are invalid.
    if (validationProblemCollection.containsErrors()) {

      ValidationHelper.addValidationError(
          RULEITEMRULESET.ERR_TO_BE_RULE_SET_MIGRATION_VALIDATION_ERRORS
              .getMessageText());

      validationProblemCollection.failIfErrorsExist();
    }

    Map<String, RuleSet> toBeRuleSetsNameMap = multipleRuleSetXmlReader
        .getRuleSetsMap();

    Collection<MigrationPair<InternalRuleSet, CREOLERuleSetDtls>> ruleSetMigrationPairs = new LinkedList<>();

    // A removal pair has a current side only. A definition row without a parsed current rule set
    // is an inconsistency and aborts the migration.
    for (CREOLERuleSetDtls creoleRuleSetDtls : toRemoveDefinitions) {

      RuleSet toRemoveRuleSet = currentRuleSetsNameMap
          .get(creoleRuleSetDtls.name);
      if (toRemoveRuleSet == null) {
        AppException ae = new AppException(
            RULEITEMRULESET.ERR_TO_REMOVE_RULE_SET_NOT_FOUND_FOR_RULE_SET);
        ae.arg(creoleRuleSetDtls.name);
        throw new AppRuntimeException(ae);
      }

      MigrationPair<InternalRuleSet, CREOLERuleSetDtls> removeRuleSetMigrationPair = new MigrationPairImpl<>(
          creoleRuleSetDtls.creoleRuleSetID, (InternalRuleSet) toRemoveRuleSet,
          creoleRuleSetDtls, null, null);

      ruleSetMigrationPairs.add(removeRuleSetMigrationPair);
    }

    Map<String, InternalRuleSet> result = new HashMap<>(
        multipleRuleSetXmlReader.getRuleSetsMap().size());

    for (Map.Entry<String, RuleSet> entry : multipleRuleSetXmlReader
        .getRuleSetsMap().entrySet()) {
      result.put(entry.getKey(), (InternalRuleSet) entry.getValue());
    }

    // An addition pair has a to-be side only. The root rule set added above goes through this loop
    // as well.
    for (CREOLERuleSetDtls creoleRuleSetDtls : toAddDefinitions) {

      RuleSet toAddRuleSet = toBeRuleSetsNameMap.get(creoleRuleSetDtls.name);
      if (toAddRuleSet == null) {
        AppException ae = new AppException(
            RULEITEMRULESET.ERR_TO_ADD_RULE_SET_NOT_FOUND_FOR_RULE_SET);
        ae.arg(creoleRuleSetDtls.name);
        throw new AppRuntimeException(ae);
      }

      MigrationPair<InternalRuleSet, CREOLERuleSetDtls> addRuleSetMigrationPair = new MigrationPairImpl<>(
          creoleRuleSetDtls.creoleRuleSetID, null, null,
          (InternalRuleSet) toAddRuleSet, creoleRuleSetDtls);

      ruleSetMigrationPairs.add(addRuleSetMigrationPair);
    }

    // This loop covers both unchanged rule sets, where the key and value are the same object, and
    // modified or renamed ones. Both sides must resolve to a parsed rule set.
    for (Map.Entry<CREOLERuleSetDtls, CREOLERuleSetDtls> toModifyEntry : toModifyDefinitions
        .entrySet()) {
      CREOLERuleSetDtls currentRuleSetDtls = toModifyEntry.getKey();
      CREOLERuleSetDtls toBeRuleSetDtls = toModifyEntry.getValue();

      RuleSet currentRuleSet = currentRuleSetsNameMap
          .get(currentRuleSetDtls.name);
      if (currentRuleSet == null) {
        AppException ae = new AppException(
            RULEITEMRULESET.ERR_CURRENT_RULE_SET_NOT_FOUND_FOR_RULE_SET);
        ae.arg(currentRuleSetDtls.name);
        throw new AppRuntimeException(ae);
      }

      RuleSet toBeRuleSet = toBeRuleSetsNameMap.get(toBeRuleSetDtls.name);
      if (toBeRuleSet == null) {
        AppException ae = new AppException(
            RULEITEMRULESET.ERR_TO_BE_RULE_SET_NOT_FOUND_FOR_RULE_SET);
        ae.arg(toBeRuleSetDtls.name);
        throw new AppRuntimeException(ae);
      }

      MigrationPair<InternalRuleSet, CREOLERuleSetDtls> modifyRuleSetMigrationPair = new MigrationPairImpl<>(
          currentRuleSetDtls.creoleRuleSetID, (InternalRuleSet) currentRuleSet,
          currentRuleSetDtls, (InternalRuleSet) toBeRuleSet, toBeRuleSetDtls);

      ruleSetMigrationPairs.add(modifyRuleSetMigrationPair);
    }

    return new MetadataMigrationCollection<>(ruleSetMigrationPairs);
  }

  /**
   * Given rule set database migration collection and the current rule set
   * dependency definitions in the database, identify the required rule set
   * dependency migrations.
   *
   * @param ruleSetMigrationCollection
   * @param ruleSetDependencyDatabaseDtlsRows
   * @return
   * @throws AppException
   */
  private MetadataMigrationCollection<RuleSetDependency, CREOLERuleSetDependencyDtls> identifyRuleSetDependencyMigrations(
      MetadataMigrationCollection<InternalRuleSet, CREOLERuleSetDtls> ruleSetMigrationCollection,
      Collection<CREOLERuleSetDependencyDtls> ruleSetDependencyDatabaseDtlsRows)
          throws AppException {

    // Store them in a map with the rule set dependency foreign key columns as
    // the compound key
    Map<RuleSetDependencyCompoundKey, CREOLERuleSetDependencyDtls> ruleSetDependencyCompoundDatabaseDtlsKeyMap = getMap(
        ruleSetDependencyDatabaseDtlsRows,
        new KeyGetter<RuleSetDependencyCompoundKey, CREOLERuleSetDependencyDtls>() {

          @Override
          public RuleSetDependencyCompoundKey getKey(
              CREOLERuleSetDependencyDtls item) {

            return new RuleSetDependencyCompoundKey(item.dependentRuleSetID,
                item.precedentRuleSetID);
          }
        });

    Collection<MigrationPair<RuleSetDependency, CREOLERuleSetDependencyDtls>> ruleSetDependencyMigrationPairs = new LinkedList<>();

    for (MigrationPair<? extends InternalRuleSet, ? extends CREOLERuleSetDtls> ruleSetMigrationPair : ruleSetMigrationCollection
        .allMigrationPairs()) {

      // The rule set's database ID serves as the dependent ID of every dependency row built for
      // this pair.
      Long dependentRuleSetID = ruleSetMigrationPair.databaseID();

      InternalRuleSet currentRuleSet = ruleSetMigrationPair
          .currentLogicalItem();

      InternalRuleSet toBeRuleSet = ruleSetMigrationPair.toBeLogicalItem();

      Set<MigrationPair<? extends InternalRuleSet, ? extends CREOLERuleSetDtls>> currentPrecedentRuleSetMigrationPairs;

      // A rule set being added has no current precedents, so all of its to-be precedents end up as
      // new dependencies.
      if (currentRuleSet == null) {

        currentPrecedentRuleSetMigrationPairs = new HashSet<>(0);

      } else {

        Set<? extends InternalRuleSet> precedentRuleSets = currentRuleSet
            .precedentRuleSets();

        currentPrecedentRuleSetMigrationPairs = new HashSet<>(
            precedentRuleSets.size());

        for (InternalRuleSet precedentRuleSet : precedentRuleSets) {

          MigrationPair<? extends InternalRuleSet, ? extends CREOLERuleSetDtls> currentPrecedentRuleSetMigrationPair = ruleSetMigrationCollection
              .getByCurrentLogicalItem(precedentRuleSet);

          // A current precedent with no migration pair is skipped rather than treated as an error.
          // This differs from the to-be side below.
          if (currentPrecedentRuleSetMigrationPair == null) {
            // migrated out
            continue;
          }

          currentPrecedentRuleSetMigrationPairs
              .add(currentPrecedentRuleSetMigrationPair);
        }
      }

      Set<MigrationPair<? extends InternalRuleSet, ? extends CREOLERuleSetDtls>> toBePrecedentRuleSetMigrationPairs;

      if (toBeRuleSet == null) {

        toBePrecedentRuleSetMigrationPairs = new HashSet<>(0);

      } else {

        Set<? extends InternalRuleSet> precedentRuleSets = toBeRuleSet
            .precedentRuleSets();

        toBePrecedentRuleSetMigrationPairs = new HashSet<>(
            precedentRuleSets.size());

        for (InternalRuleSet precedentRuleSet : precedentRuleSets) {

          MigrationPair<? extends InternalRuleSet, ? extends CREOLERuleSetDtls> toBePrecedentRuleSetMigrationPair = ruleSetMigrationCollection
              .getByToBeLogicalItem(precedentRuleSet);

          // A to-be rule set must not depend on a rule set that is being removed. This aborts
          // rather than silently dropping the dependency.
          if (toBePrecedentRuleSetMigrationPair == null) {

            // Case of a rule item trying to reference a rule set that is being
            // migrated out
            AppException ae = new AppException(
                RULEITEMRULESET.ERR_RULE_SET_NOT_FOUND_FOR_TO_BE_RULE_SET);
            ae.arg(precedentRuleSet.name());
            throw new AppRuntimeException(ae);
          }

          toBePrecedentRuleSetMigrationPairs
              .add(toBePrecedentRuleSetMigrationPair);
        }
      }

      // Each current dependency consumes its database row and its to-be counterpart. This matching
      // relies on the collection returning the same pair object for a rule set's current and to-be
      // items.
      for (MigrationPair<? extends InternalRuleSet, ? extends CREOLERuleSetDtls> currentPrecedentRuleSetMigrationPair : currentPrecedentRuleSetMigrationPairs) {

        RuleSetDependency currentRuleSetDependency = new RuleSetDependency(
            currentRuleSet, currentPrecedentRuleSetMigrationPair
                .currentLogicalItem());

        RuleSetDependencyCompoundKey ruleSetDependencyCompoundKey = new RuleSetDependencyCompoundKey(
            dependentRuleSetID, currentPrecedentRuleSetMigrationPair
                .databaseID());

        // Remove it from the map of rows read from the database, so the
        // remaining ones are known to be spurious at the end
        CREOLERuleSetDependencyDtls currentRuleSetDependencyDtls = ruleSetDependencyCompoundDatabaseDtlsKeyMap
            .remove(ruleSetDependencyCompoundKey);

        // Remove the matching to-be precedent, so the ones left in the
        // collection are those to be added
        boolean matchingToBeRuleSetDependencyExists = toBePrecedentRuleSetMigrationPairs
            .remove(currentPrecedentRuleSetMigrationPair);

        MigrationPairImpl<RuleSetDependency, CREOLERuleSetDependencyDtls> ruleSetDependencyMigrationPair;

        // The dependency survives the migration. An existing row is reused as it stands; otherwise
        // a row with a fresh ID is generated.
        if (matchingToBeRuleSetDependencyExists) {

          RuleSetDependency toBeRuleSetDependency = new RuleSetDependency(
              toBeRuleSet, currentPrecedentRuleSetMigrationPair
                  .toBeLogicalItem());

          CREOLERuleSetDependencyDtls toBeRuleSetDependencyDtls;

          if (currentRuleSetDependencyDtls == null) {

            toBeRuleSetDependencyDtls = new CREOLERuleSetDependencyDtls();
            toBeRuleSetDependencyDtls.creoleRuleSetDependencyID = UniqueID
                .nextUniqueID();
            toBeRuleSetDependencyDtls.dependentRuleSetID = dependentRuleSetID;
            toBeRuleSetDependencyDtls.precedentRuleSetID = currentPrecedentRuleSetMigrationPair
                .databaseID();
            toBeRuleSetDependencyDtls.migrationAction = "";

          } else {

            toBeRuleSetDependencyDtls = currentRuleSetDependencyDtls;
          }

          ruleSetDependencyMigrationPair = new MigrationPairImpl<>(
              toBeRuleSetDependencyDtls.creoleRuleSetDependencyID,
              currentRuleSetDependency, currentRuleSetDependencyDtls,
              toBeRuleSetDependency, toBeRuleSetDependencyDtls);

        } else {

          // The dependency is dropped. The database ID stays null when no row existed for it.
          Long currentRuleSetDependencyID = currentRuleSetDependencyDtls == null
              ? null
              : Long.valueOf(currentRuleSetDependencyDtls.creoleRuleSetDependencyID);

          ruleSetDependencyMigrationPair = new MigrationPairImpl<>(
              currentRuleSetDependencyID, currentRuleSetDependency,
              currentRuleSetDependencyDtls, null, null);
        }

        ruleSetDependencyMigrationPairs.add(ruleSetDependencyMigrationPair);
      }

      // To-be precedents left unmatched by the loop above are new dependencies, each given a new
      // row and unique ID.
      for (MigrationPair<? extends InternalRuleSet, ? extends CREOLERuleSetDtls> toBePrecedentRuleSetMigrationPair : toBePrecedentRuleSetMigrationPairs) {

        RuleSetDependency toBeRuleSetDependency = new RuleSetDependency(
            toBeRuleSet, toBePrecedentRuleSetMigrationPair.toBeLogicalItem());

        CREOLERuleSetDependencyDtls toBeRuleSetDependencyDtls = new CREOLERuleSetDependencyDtls();

        toBeRuleSetDependencyDtls.creoleRuleSetDependencyID = UniqueID
            .nextUniqueID();
        toBeRuleSetDependencyDtls.dependentRuleSetID = dependentRuleSetID;
        toBeRuleSetDependencyDtls.precedentRuleSetID = toBePrecedentRuleSetMigrationPair
            .databaseID();
        toBeRuleSetDependencyDtls.migrationAction = "";

        MigrationPairImpl<RuleSetDependency, CREOLERuleSetDependencyDtls> ruleSetDependencyMigrationPair = new MigrationPairImpl<>(
            toBeRuleSetDependencyDtls.creoleRuleSetDependencyID, null, null,
            toBeRuleSetDependency, toBeRuleSetDependencyDtls);

        ruleSetDependencyMigrationPairs.add(ruleSetDependencyMigrationPair);
      }
    }

    // Rows never matched to a current dependency are paired with no logical item on either side,
    // so they only have a database side to migrate.
    for (CREOLERuleSetDependencyDtls spuriousRuleSetDependencyDtls : ruleSetDependencyCompoundDatabaseDtlsKeyMap
        .values()) {

      long databaseID = spuriousRuleSetDependencyDtls.creoleRuleSetDependencyID;

      MigrationPair<RuleSetDependency, CREOLERuleSetDependencyDtls> spuriousRowMigrationPair = new MigrationPairImpl<>(
          databaseID, null, spuriousRuleSetDependencyDtls, null, null);

      ruleSetDependencyMigrationPairs.add(spuriousRowMigrationPair);
    }

    return new MetadataMigrationCollection<>(ruleSetDependencyMigrationPairs);
  }

  /**
   * Reads the single control row with the lock flag set and writes it back. Concurrent migrations
   * therefore contend on this one row, and each one increments the count and records the time.
   */
  private void lockControlRow()
      throws AppException, InformationalException {

    CREOLEMigrationControl creoleMigrationControlObj = CREOLEMigrationControlFactory
        .newInstance();
    CREOLEMigrationControlDtls creoleMigrationControlDtls = creoleMigrationControlObj
        .readOne(true);

    creoleMigrationControlDtls.migrationCount++;
    creoleMigrationControlDtls.lastMigrationDateTime = DateTime
        .getCurrentDateTime();
    creoleMigrationControlObj.modifyAll(creoleMigrationControlDtls);
  }

}
