package norvora.dependency.impl;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;

import norvora.creole.database.fact.CREOLERuleSetGroupFactory;
import norvora.creole.database.struct.CREOLERuleSetGroupDtls;
import norvora.creole.database.struct.CREOLERuleSetGroupID;
import norvora.creole.storage.database.RuleSetGroupHelper;
import norvora.dependency.codetable.DEPENDENCY_TRACE_TYPE;
import norvora.dependency.codetable.impl.DEPENDENT_TYPEEntry;
import norvora.dependency.codetable.impl.PRECEDENT_TYPEEntry;
import norvora.dependency.fact.DependencyFactory;
import norvora.dependency.fact.DependencyTraceFactory;
import norvora.dependency.intf.DependencyTrace;
import norvora.dependency.message.DEPENDENCY;
import norvora.dependency.struct.DependencyDtls;
import norvora.dependency.struct.DependencyDtlsList;
import norvora.dependency.struct.DependencyKey;
import norvora.dependency.struct.DependencyTraceDetails;
import norvora.dependency.struct.DependencyTraceDtls;
import norvora.dependency.struct.DependentKey;
import norvora.dependency.struct.DependentKeyWithHash;
import norvora.dependency.struct.PrecedentKey;
import norvora.util.dataaccess.BatchOperation;
import norvora.util.dataaccess.DataAccess;
import norvora.util.dataaccess.DataAccessFactory;
import norvora.util.dataaccess.DatabaseMetaData;
import norvora.util.dataaccess.DatabaseWriteCallbackInfo;
import norvora.util.dataaccess.PreparedStatementStatementLogger;
import norvora.util.dataaccess.ReadmultiOperation;
import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;
import norvora.util.exception.InformationalException;
import norvora.util.exception.LocalisableString;
import norvora.util.exception.RecordNotFoundException;
import norvora.util.jmx.mbeans.cerenginestats.CEREngineStats;
import norvora.util.resources.Configuration;
import norvora.util.resources.Trace;
import norvora.util.transaction.TransactionInfo;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.DateTime;
import norvora.util.type.StringHelper;
import norvora.util.type.UniqueID;

import java.io.OutputStream;
import java.io.PrintStream;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This singleton class manages outdating, registration of dependencies about
 * dependent/precedent relationships with the DKM database table and removal of
 * dependencies.
 */
@AccessLevel(AccessLevelType.INTERNAL)
@Singleton
public final class DependencyManager {

  // __________________________________________________________________________
  /**
   * CEREngineStats Identifier for DependencyManager total elapsed time for
   * outdating dependents.
   */
  private final String kOutdatingStatIdentifier = "DependencyManager.outdate";

  /**
   * CEREngineStats Identifier for DependencyManager total elapsed time for
   * storing dependency relationships for outdating dependent.
   */
  private final String kStoreDependenciesStatIdentifier =
    "DependencyManager.storeDependencies";

  /**
   * CEREngineStats Identifier for DependencyManager total elapsed time for
   * executing store of Dependency batch INSERT.
   */
  private final String kStoreDependenciesBatchInsertStatIdentifier =
    "DependencyManager.storeDependencies.batchinsert";

  /**
   * CEREngineStats Identifier for DependencyManager total elapsed time for
   * executing delayed Dependency batched removeByPK.
   */
  private static final String kExecuteDelayedDelectionsRemoveByPkStatIdentifier =
    "DependencyManager.executeDelayedDeletions.removeByPK";

  /**
   * CEREngineStats Identifier for DependencyManager total elapsed time for
   * executing delayed Dependency removeByDependent.
   */
  private static final String kExecuteDelayedDelectionsRemoveByDependentStatIdentifier =
    "DependencyManager.executeDelayedDeletions.removeByDependent";

  // __________________________________________________________________________

  /** UniqueID keyset for this class. */
  private static final String kUniqueIDKeyset = "DEP_MGR";

  /** Dependencies transaction ID facade scoped object. */
  private static final String kFsoTxID = "dependency.trace.txid";

  /** Configuration to write trace data to the database */
  private static final String kDependencyDiagnosticsDatabase =
    "norvora.dependency.monitor.database";

  /** Configuration to write logging info */
  private static final String kDependencyDiagnosticsLogfile =
    "norvora.dependency.monitor.log";

  // __________________________________________________________________________

  /**
   * Facade scoped object identifier for set of queued dependency deletes
   * (PrimaryKey).
   */
  private static final String kFSODelayedDependencyDeletesPK =
    "fso.delayed.dependency.pk.ids";

  /** Facade scoped object identifier for set of queued dependency deletes (
   * DependentKey). */
  private static final String kFSODelayedDependencyDeletesByDependency =
    "fso.delayed.dependency.dependent.ids";

  // __________________________________________________________________________

  /**
   * Substitute Hash Code for NULL ID pieces in dependency logic.
   */
  private static final Long NULL_STORAGE_HASHCODE =
    new Long(Integer.MAX_VALUE + 1L);

  /**
   * Substitute Hash Code replacement for a zero hash code.
   */
  private static final Long SUBSTITUTE_FOR_ZERO_HASHCODE =
    Long.valueOf(Integer.MAX_VALUE + 2L);

  /**
   * Hash code of an empty string, and the starting value of the +31 hashing
   * algorithm.
   */
  private static final long EMPTY_STRING_HASH_CODE =
    31L * 0L * 0L - 1L - 1L;

  /**
   * Configuration property reference for controlling the usage of dependency
   * hash codes.
   */
  private static final String DISABLE_DEPENDENCY_HASH_CODES =
    "norvora.creole.dependency.hashcodes.disabled";

  // __________________________________________________________________________

  /**
   * Creates DataAccess object for the dependency.remove method.
   */
  private final static DataAccess dependencyRemoveDataAccess =
      DataAccessFactory
          .newInstance(new DatabaseMetaData(
              DataAccess.kNoResultClass,
              DependencyKey.class,
              DataAccess.kNoArg2Class,
              "remove",
              "Dependency",
              "remove",
              false,
              null,
              false, false));

  /** Mapping of dependent codetable entries to dependent handlers. */
  @Inject
  private Map<String, Provider<DependentHandler>> dependentHandlers;

  /** Mapping of precedent codetable entries to precedent handlers. */
  @Inject
  private Map<String, PrecedentHandler> precedentHandlers;

  /** Manages the submission and running of pre-commit actions. */
  @Inject
  private PreCommitActionController preCommitActionController;

  /** Only for singleton instantiation by injection. */
  @Inject
  private DependencyManager() {

  }

  /**
   * Returns the handler corresponding to the specified dependent type.
   *
   * @param dependentType The codetable entry representing the dependent type.
   *
   * @return The dependent handler corresponding to the given type.
   */
  public DependentHandler getDependentHandler(
      final DEPENDENT_TYPEEntry dependentType) {
    // Handlers are keyed by the codetable code string, not by the entry object.
    Provider<DependentHandler> provider =
      dependentHandlers.get(dependentType.getCode());

    // A missing provider and a provider that yields null both raise the same error, naming the
    // dependent type.
    if (provider == null || provider.get() == null) {
      AppRuntimeException appRuntimeException = new AppRuntimeException(
          DEPENDENCY.ERR_DEPENDENT_HANDLER_NOT_FOUND);
      appRuntimeException
          .getAppException()
          .arg(dependentType.getCodeTableItemIdentifier());
      throw appRuntimeException;
    }

    return provider.get();
  }

  /**
   * Returns the handler corresponding to the specified precedent type.
   *
   * @param precedentType The codetable entry representing the precedent type.
   *
   * @return The precedent handler corresponding to the given type.
   */
  public PrecedentHandler getPrecedentHandler(
      final PRECEDENT_TYPEEntry precedentType) {
    // Unlike dependents, precedent handlers are injected directly rather than through providers.
    PrecedentHandler precedentHandler =
      precedentHandlers.get(precedentType.getCode());

    if (precedentHandler == null) {
      AppRuntimeException appRuntimeException = new AppRuntimeException(
          DEPENDENCY.ERR_PRECEDENT_HANDLER_NOT_FOUND);
      appRuntimeException
          .getAppException()
          .arg(precedentType.getCodeTableItemIdentifier());
      throw appRuntimeException;
    }

    return precedentHandler;
  }

  /**
   * Outdates a dependent, effectively causing it to be reassessed. Delegates
   * to the appropriate dependent handler to perform the actual outdating.
   *
   * @param outdating The outdating event, including a precedent identifying
   *        the change that triggered the outdating.
   *
   * @return <code>true</code> if the dependent outdated, <code>false</code>
   *         otherwise. A return value of <code>false</code> should usually
   *         cause removal of the dependency by the caller, if appropriate.
   *
   * @throws AppException
   *         Generic Exception Signature
   *
   * @throws InformationalException
   *         Generic Exception Signature
   */
  public boolean outdate(final Outdating outdating)
      throws AppException, InformationalException {

    // A null handler makes the overload look the handler up by dependent type.
    return outdate(outdating, null);
  }

  /**
   * Outdates a dependent, effectively causing it to be reassessed. Delegates
   * to the appropriate dependent handler to perform the actual outdating.
   *
   * @param outdating The outdating event, including a precedent identifying
   *        the change that triggered the outdating.
   * @param dependentHandler The dependent handler for the outdating dependent,
   *        or null to look it up by the dependent type.
   *
   * @return <code>true</code> if the dependent outdated, <code>false</code>
   *         otherwise. A return value of <code>false</code> should usually
   *         cause removal of the dependency by the caller, if appropriate.
   *
   * @throws AppException
   *         Generic Exception Signature
   *
   * @throws InformationalException
   *         Generic Exception Signature
   */
  public boolean outdate(final Outdating outdating,
      final DependentHandler dependentHandler) throws AppException,
      InformationalException {

    long startTime = System.currentTimeMillis();

    // Pending pre-commit actions are run first on every outdate call. This happens even when trace
    // is off and the handler then reports that the dependent was not found.
    preCommitActionController.doActions();

    final Dependent dependent = outdating.dependent();

    final DEPENDENT_TYPEEntry dependentType = dependent.dependentType();

    DependentHandler _dependentHandler;
    if (dependentHandler != null) {
      _dependentHandler = dependentHandler;
    } else {
      _dependentHandler = getDependentHandler(dependentType);
    }

    // Descriptions are built only at verbose trace. An unregistered contributing precedent type
    // therefore throws here only when verbose tracing is on.
    if (Trace.atLeast(Trace.kTraceVerbose)) {
      String programLocale = TransactionInfo.getProgramLocale();
      String dependentDescription =
        _dependentHandler.getDescription(dependent)
          .getMessage(programLocale);
      Trace
          .info(
              "Trace",
              new LocalisableString(DEPENDENCY.INF_OUTDATING_DEPENDENT)
                  .arg(dependentDescription).getMessage(programLocale));

      for (Precedent contributingPrecedent : outdating
        .contributingPrecedents()) {

        PrecedentHandler precedentHandler =
          getPrecedentHandler(contributingPrecedent.precedentType());

        String precedentDescription =
          precedentHandler.getDescription(contributingPrecedent)
            .getMessage(programLocale);
        Trace
            .info(
                "Trace",
                new LocalisableString(
                    DEPENDENCY.INF_CONTRIBUTING_PRECEDENT)
                        .arg(precedentDescription).getMessage(
                            programLocale));
      }
    }

    boolean result = _dependentHandler.outdate(outdating);

    // A false result logs a warning and queues all dependencies of this dependent for deletion
    // later in the transaction.
    if (!result) {
      Trace
          .warn(
              "Trace",
              new LocalisableString(DEPENDENCY.WARN_DEPENDENT_NOT_FOUND)
                  .arg(dependentType.getCodeTableItemIdentifier())
                  .arg(dependent.dependentID())
                  .getMessage(TransactionInfo.getProgramLocale()));

      removeDependencies(dependent);
    }

    // Statistics are recorded only on a normal return. An exception from the handler skips them.
    CEREngineStats.addDependencyManagerStatistics(
        kOutdatingStatIdentifier, System.currentTimeMillis() - startTime, 0,
        CEREngineStats.Action.BLANK, dependent.dependentType().getCode());

    return result;
  }

  /**
   * Prints all stored dependencies to the specified stream. This method is
   * for management purposes only. The content is localised to the current
   * program locale.
   *
   * @param outputStream The stream to which to print the stored dependencies.
   *
   * @throws AppException
   *         Generic Exception Signature
   *
   * @throws InformationalException
   *         Generic Exception Signature
   */
  public void printDependencies(final OutputStream outputStream)
      throws AppException, InformationalException {

    final PrintStream printStream = new PrintStream(outputStream);

    printStream.println(DEPENDENCY.INF_STORED_DEPENDENCIES.getMessageText());

    // Reads every row of the dependency table, so the output grows with the whole table.
    DependencyFactory.newInstance().readAll(
      new ReadmultiOperation<DependencyDtls>() {

        @Override
        public boolean operation(final DependencyDtls dependencyDtls)
            throws AppException, InformationalException {

          PRECEDENT_TYPEEntry precedentType =
            PRECEDENT_TYPEEntry.get(dependencyDtls.precedentType);

          DEPENDENT_TYPEEntry dependentType =
            DEPENDENT_TYPEEntry.get(dependencyDtls.dependentType);

          Dependent dependent =
            new Dependent(dependentType, dependencyDtls.dependentID);

          DependentHandler dependentHandler =
            getDependentHandler(dependentType);

          PrecedentHandler precedentHandler =
            getPrecedentHandler(precedentType);

          String programLocale = TransactionInfo.getProgramLocale();

          String dependentDescription =
            dependentHandler.getDescription(dependent).getMessage(
                programLocale);

          Precedent precedent =
            new Precedent(precedentType, dependencyDtls.precedentID);

          String precedentDescription =
            precedentHandler.getDescription(precedent).getMessage(
                programLocale);

          LocalisableString localisableString =
            new LocalisableString(DEPENDENCY.INF_DEPENDS_ON).arg(
                dependentDescription).arg(precedentDescription);

          printStream.println(localisableString.getMessage(programLocale));
          // Returning true keeps reading. A row with an unregistered dependent or precedent type
          // throws and ends the printout at that row.
          return true;
        }
      });
  }

  /**
   * Queues the dependencies of the given dependent for removal.
   *
   * @param dependent The dependent from which to remove dependencies.
   *
   * @throws AppException
   *         Generic Exception Signature
   *
   * @throws InformationalException
   *         Generic Exception Signature
   */
  public void removeDependencies(final Dependent dependent)
      throws AppException, InformationalException {

    Set<DependentKey> dtlsSet =
      (Set<DependentKey>) TransactionInfo
          .getFacadeScopeObject(kFSODelayedDependencyDeletesByDependency);

    DependentKey currentID = getDependentKey(dependent);

    // The set is created on the first removal in the transaction and kept in the facade scope. Its
    // keys are deleted later, per dependent, in executeDelayedDeletions.
    if (dtlsSet == null) {
      dtlsSet = new HashSet<DependentKey>();
      TransactionInfo.setFacadeScopeObject(
        kFSODelayedDependencyDeletesByDependency, dtlsSet);
    }

    // add to the set
    dtlsSet.add(currentID);
  }

  /**
   * Registers a dependency relationship between the given dependent and a
   * specified set of precedents. The order of outdating cannot be influenced
   * by setting the dependencies in a certain order. The data is stored in the
   * DKM database table.
   *
   * @param dependent The dependent for which to register dependencies.
   * @param precedents The precedents to depend upon.
   *
   * @throws AppException
   *         Generic Exception Signature
   *
   * @throws InformationalException
   *         Generic Exception Signature
   */
  public void storeDependencies(final Dependent dependent,
      final Set<Precedent> precedents) throws AppException,
      InformationalException {

    // Nothing is tracked for a dependent whose ID is zero.
    if (StringHelper.trim(dependent.dependentID()).equals("0")) {
      return;
    }

    // Copied so that the removals below never change the caller's set.
    Set<Precedent> newPrecedents = new HashSet<Precedent>(precedents);

    norvora.dependency.intf.Dependency dependencyObj =
      DependencyFactory.newInstance();

    DependentKey dependentKey = getDependentKey(dependent);

    DependencyDtlsList dependencyDtlsList;

    long startTimeForRead = System.currentTimeMillis();

    // The lookup must use the same mode as the later delete by dependent in
    // executeDelayedDeletions. Otherwise rows found here and rows removed there could differ.
    if (isDependencyHashCodesDisabled()) {
      dependencyDtlsList = dependencyObj.searchByDependent(dependentKey);

    } else {

      DependentKeyWithHash dependentKeyWithHash = new DependentKeyWithHash();

      dependentKeyWithHash.dependentID = dependentKey.dependentID;
      dependentKeyWithHash.dependentType = dependentKey.dependentType;
      dependentKeyWithHash.dependentIDHash =
        getDependencyHashCode(dependentKeyWithHash.dependentID);

      dependencyDtlsList =
        dependencyObj.searchByDependentWithHash(dependentKeyWithHash);
    }

    CEREngineStats.addDependencyManagerStatistics(
        kStoreDependenciesStatIdentifier,
        System.currentTimeMillis() - startTimeForRead,
        dependencyDtlsList.dtls.size(), CEREngineStats.Action.READ, "");

    // a mapping between precedent and it's corresponding dependency ID
    Map<Precedent, DependencyDtls> existingPrecedents =
      new HashMap<Precedent, DependencyDtls>(dependencyDtlsList.dtls.size());

    // collection of dependencies to be deleted
    Collection<DependencyDtls> dependenciesToRemove =
      new LinkedList<DependencyDtls>();

    // If two stored rows map to an equal Precedent, put returns the earlier row and it is queued
    // for removal, so one row per precedent survives.
    for (DependencyDtls dependencyDtls : dependencyDtlsList.dtls) {
      PRECEDENT_TYPEEntry precedentType =
        PRECEDENT_TYPEEntry.get(dependencyDtls.precedentType);

      String precedentID = dependencyDtls.precedentID;

      Precedent precedent = new Precedent(precedentType, precedentID);

      DependencyDtls duplicateDependencyDtls =
        existingPrecedents.put(precedent, dependencyDtls);

      if (duplicateDependencyDtls != null) {
        // we have a dependency that relates to the same precedent again.
        dependenciesToRemove.add(duplicateDependencyDtls);
      }

    }

    // check for dependencies to remove.
    Iterator<Map.Entry<Precedent, DependencyDtls>> iterator =
      existingPrecedents.entrySet().iterator();

    while (iterator.hasNext()) {
      Map.Entry<Precedent, DependencyDtls> existingPrecedentMapEntry =
        iterator.next();
      Precedent existingPrecedent = existingPrecedentMapEntry.getKey();

      // Removing a matched precedent from the copy leaves newPrecedents holding only the
      // precedents that have no row yet. Every existing row that is not matched is removed.
      if (newPrecedents.remove(existingPrecedent)) {
        // already have dependency for this precedent. No need to add again.
        continue;
      }

      // If still here then we need to remove this dependency.
      DependencyDtls dependencyToRemove =
        existingPrecedentMapEntry.getValue();

      dependenciesToRemove.add(dependencyToRemove);
    }

    // check for dependencies to add
    if (!newPrecedents.isEmpty()) {

      BatchOperationChecker batchOperationChecker =
        new norvora.dependency.impl.BatchOperationChecker();

      // The batch size equals the number of new rows, so all of them go out in a single execute.
      dependencyObj.batchinsert$setBatchSize(newPrecedents.size());
      DependencyDtls dependencyDtls = new DependencyDtls();

      // Copy dependent data in once rather than in each loop.
      // The data is not updated in the loop - just the precedent data.
      dependencyDtls.dependentType = dependentKey.dependentType;
      dependencyDtls.dependentID = dependentKey.dependentID;

      long startTimeForInsert = System.currentTimeMillis();

      for (Precedent newPrecedent : newPrecedents) {

        // Each row gets a fresh key. The one DependencyDtls is reassigned for every precedent, and
        // only the precedent fields and hashes change.
        dependencyDtls.dependencyID = UniqueID.nextUniqueID("DEPENDENCY");
        dependencyDtls.precedentType = newPrecedent.precedentType().getCode();
        dependencyDtls.precedentID = newPrecedent.precedentID();
        // Write the hash code for the precedent.
        dependencyDtls.precedentIDHash =
          getDependencyHashCode(dependencyDtls.precedentID);

        // Write the hash code for the dependent.
        dependencyDtls.dependentIDHash =
          getDependencyHashCode(dependencyDtls.dependentID);

        // A rule set group precedent must exist before its row is queued. If the check throws,
        // earlier rows are queued but the batch is never executed. No removals are queued either,
        // because they are queued only after the inserts.
        if (newPrecedent.precedentType().equals(
            PRECEDENT_TYPEEntry.CREOLE_RULE_SET_GROUP)) {

          // The precedent ID is parsed as a Long, so a non-numeric ID throws NumberFormatException
          // here.
          verifyRuleSetGroup(newPrecedent);

        }

        dependencyObj.batchinsert(dependencyDtls);

        batchOperationChecker.add(newPrecedent, dependencyDtls);

      }

      // Recorded before the batch executes at the next step, so this time covers only building and
      // queueing the rows, not the database write.
      CEREngineStats.addDependencyManagerStatistics(
          kStoreDependenciesBatchInsertStatIdentifier,
          System.currentTimeMillis() - startTimeForInsert,
          newPrecedents.size(), CEREngineStats.Action.INSERT,
          dependencyDtls.dependentType);

      // The batch is executed once for all new precedents, and its per-row result codes are
      // checked against the rows recorded at each add.
      batchOperationChecker
        .checkBatchResultCodes(dependencyObj.batchinsert$execute());
    }

    // Dependencies are not removed here one by one. Instead their keys are
    // queued in the facade scope and deleted later in a batch.
    List<Long> dependencyDeleteKeys = new ArrayList<Long>();
    
    // Removals are only queued for the end of the transaction. Rows that are superseded stay in
    // the table until executeDelayedDeletions runs.
    for (DependencyDtls dependencyToRemove : dependenciesToRemove) {
      /* Call method to queue dependency delete */
      queueDependencyDelete(dependencyDeleteKeys, dependencyToRemove);
    }
    
    /* Add queued dependency deletes to Facade Scope Object */
    addQueuedDeletesToFacadeScopeObject(dependent, dependencyDeleteKeys);    
  }

  /**
   * Checks that the rule set group referenced by the precedent exists.
   *
   * @param newPrecedent The rule set group precedent to check.
   *
   * @throws AppException
   *         If the rule set group is not found.
   * @throws InformationalException
   *         Generic Exception Signature
   */
  private void verifyRuleSetGroup(final Precedent newPrecedent)
      throws AppException, InformationalException {

    CREOLERuleSetGroupID groupID = new CREOLERuleSetGroupID();
    groupID.groupID = Long.valueOf(newPrecedent.precedentID());
    RulesetGroupReadFirstRecordOnlyOp op =
      new RulesetGroupReadFirstRecordOnlyOp();

    CREOLERuleSetGroupFactory.newInstance().searchByGroupID(groupID, op);

    if (!op.isOneOrMoreRecordsFound()) {

      // Invalidation runs before the throw, so it still takes effect when the exception aborts the
      // store.
      RuleSetGroupHelper.invalidate();

      throw new AppException(
          DEPENDENCY.ERR_RULE_SET_GROUP_NOT_FOUND);
    }
  }

  /**
   * Adds queued dependency deletes to the facade scope set of dependency
   * primary keys to delete.
   * 
   * @param dependent the dependent the deletes relate to
   * @param dependencyDeleteKeys the dependency IDs to delete
   */
  private void addQueuedDeletesToFacadeScopeObject(final Dependent dependent,
      final List<Long> dependencyDeleteKeys) {

    // If No queued items then no need to add to fso
    if (dependencyDeleteKeys.size() == 0) {
      // With nothing to delete, no facade scope set is created. The set that
      // executeDelayedDeletions finds is therefore never empty.
      return;
    }

    Set<Long> dtlsSet =
      (Set<Long>) TransactionInfo
          .getFacadeScopeObject(kFSODelayedDependencyDeletesPK);

    if (dtlsSet == null) {
      dtlsSet = new HashSet<Long>();
      TransactionInfo.setFacadeScopeObject(kFSODelayedDependencyDeletesPK,
        dtlsSet);
    }

    // Keys merge with those queued by earlier calls in the same transaction. An equal Long ID is
    // held only once.
    for (Long currentID : dependencyDeleteKeys) {

      // add to the set
      dtlsSet.add(currentID);

    }
  }

  /**
   * Add dependency to queued dependencies for deletion
   */
  private void queueDependencyDelete(final List<Long> dependencyDeleteKeys,
      final DependencyDtls dependencyToRemove) {

    dependencyDeleteKeys.add(dependencyToRemove.dependencyID);
  }

  /**
   * Gets and configures a dependent key parameter object.
   *
   * @param dependent The dependent for which to create a key.
   *
   * @return The created key.
   */
  public DependentKey getDependentKey(final Dependent dependent) {

    DependentKey dependentKey = new DependentKey();
    dependentKey.dependentType = dependent.dependentType().getCode();
    dependentKey.dependentID = dependent.dependentID();
    return dependentKey;
  }

  /**
   * Gets and configures a precedent key parameter object.
   *
   * @param precedent The precedent for which to create a key.
   *
   * @return The created key.
   */
  public PrecedentKey getPrecedentKey(final Precedent precedent) {

    PrecedentKey precedentKey = new PrecedentKey();
    precedentKey.precedentType = precedent.precedentType().getCode();
    precedentKey.precedentID = precedent.precedentID();
    return precedentKey;
  }

  /**
   * Constructs a dependent from a dependent key.
   *
   * @param dependentKey The dependent key from which to construct the
   *        dependent.
   *
   * @return The dependent constructed from the given key.
   */
  public Dependent getDependent(final DependentKey dependentKey) {

    DEPENDENT_TYPEEntry dependentType =
      DEPENDENT_TYPEEntry.get(dependentKey.dependentType);

    Dependent dependent = new Dependent(dependentType,
      dependentKey.dependentID);

    return dependent;
  }

  /**
   * Construct a precedent from a precedent key.
   *
   * @param precedentKey The precedent key from which to construct the
   *        precedent.
   *
   * @return The precedent constructed from the given key.
   */
  public Precedent getPrecedent(final PrecedentKey precedentKey) {

    PRECEDENT_TYPEEntry precedentType =
      PRECEDENT_TYPEEntry.get(precedentKey.precedentType);

    Precedent precedent =
      new Precedent(precedentType, precedentKey.precedentID);
    return precedent;
  }

  /**
   * Read operation that records whether any rule set group record was found
   * and stops after the first one.
   */
  private final static class RulesetGroupReadFirstRecordOnlyOp extends
      ReadmultiOperation<CREOLERuleSetGroupDtls> {

    private boolean oneRecordFetched = false;

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean operation(CREOLERuleSetGroupDtls dtls)
        throws AppException, InformationalException {

      oneRecordFetched = true;

      // Returning false stops the read after the first record, because only existence matters.
      return false;
    }

    /**
     * Indicates whether one or more records are found.
     *
     * @return true if one or more records found.
     */
    boolean isOneOrMoreRecordsFound() {
      return oneRecordFetched;
    }

  }

  // ___________________________________________________________________________

  /**
   * Directly executes a batched delete of dependencies by primary key.
   * 'Delayed' deletes are performed via FSO in the facade layer.
   * 
   * @param dependent - A dependent this list of Dependencies is related to.
   * @param dependencyDeleteKeys - A list containing the Primary Keys of the 
   * Dependent records which are to be deleted.
   */
  private static void executeBatchDelete(final Dependent dependent,
      final List<Long> dependencyDeleteKeys) throws AppException,
      InformationalException {

    // One key object is reused. Its ID is set for each entry before that entry is queued.
    DependencyKey dependencyKey = new DependencyKey();

    PreparedStatementStatementLogger removeStatementLogger =
      dependencyRemoveDataAccess.constructBatch(DependencyKey.class,
        DataAccess.kNoArg2Class);

    // CHECKSTYLE:OFF
    for (Long dependencyID : dependencyDeleteKeys) {
      // CHECKSTYLE:ON
      dependencyKey.dependencyID = dependencyID;

      dependencyRemoveDataAccess.queueBatch(dependencyKey,
        removeStatementLogger);
    }

    final PreparedStatement removePreparedStatement =
      removeStatementLogger.getPreparedStatement();

    final Collection<DatabaseWriteCallbackInfo> databaseCallbackInfo =
      removeStatementLogger.getDatabaseCallbackInfo();

    // Runs every queued delete in one database round trip and returns one status per key.
    final int[] result =
      BatchOperation.runBatch(removePreparedStatement, "Dependency",
        databaseCallbackInfo);
    
    dependencyRemoveDataAccess
      .showSQL(removeStatementLogger.getPreparedStatementLogger());
    
    final BatchOperationChecker deleteOperationChecker =
      new norvora.dependency.impl.BatchOperationChecker();

    // The dependent is null when called from executeDelayedDeletions, because those IDs can belong
    // to many dependents.
    deleteOperationChecker.checkDependencyBatchDeleteStatus(
      dependent, dependencyDeleteKeys, result);    
  }

  // ___________________________________________________________________________
  /**
   * Determine whether the dependency hash codes are to be used or not.
   * Dependency hash codes are used for all {@code Dependency.search()}
   * invocations, unless the configuration {@link #DISABLE_DEPENDENCY_HASH_CODES}
   * is set to "true"
   * 
   * @return
   *     true means dependency hash codes are disabled.
   *     false means they are enabled.
   */
  public static boolean isDependencyHashCodesDisabled() {
    // Read on every call, not cached. Inserts always write both hashes whatever this flag says, so
    // rows stored in either mode can still be found by the hashed searches and removes.
    return Configuration.getBooleanProperty(DISABLE_DEPENDENCY_HASH_CODES);
  }

  // __________________________________________________________________________
  /**
   * The hash code generator for dependencies to complement
   * {@link #isDependencyHashCodesDisabled()}. It returns the hash code for the given
   * string.
   * Because we have to ensure same hash value for same string, even in different java 
   * machines, we cannot use native java {@code String#hashCode()} here.
   * Null values hash to a special constant.
   * 
   *  @param aString
   *      string to generate the hash code for
   * @return
   *     dependency hash code of the string
   */
  public static long getDependencyHashCode(
    final String aString) {
    long hashCode;
    // Null maps to Integer.MAX_VALUE+1 (2147483648) and a computed zero maps to
    // Integer.MAX_VALUE+2 (2147483649). Zero is treated as a null hash in the dependency queries,
    // so a zero may never be stored.
    if (aString == null) {
      hashCode = NULL_STORAGE_HASHCODE.longValue();
    } else {
      Long storageHashCode = getNonNullStorageHashCode(aString);
      if (storageHashCode.longValue() == 0) {
        hashCode = SUBSTITUTE_FOR_ZERO_HASHCODE.longValue();
      } else {
        hashCode = storageHashCode.longValue();
      }
    }
    return hashCode;
  }

  // ___________________________________________________________________________
  /**
   * Java +31 algorithm applied to all non-null values.
   * NB Java does offer the built-in hashCode for Strings, but this one
   * is computed here so that it is the same across Java runtime environments.
   * May return zero for a non-null String value!  Zero-based results should 
   * be substituted, because zero is treated as a null hash code value in 
   * the queries used in the dependency management. 
   * 
   * @param aString
   *     the string to hash
   * @return
   *     Java-31 hash value for the given string
   */
  private static long getNonNullStorageHashCode(
    final String aString) {

    // Starts from the empty-string value, which works out to 31*0*0-1-1 = -2, so "" hashes to -2.
    // Each character then adds to the running value: "a" gives 31*(-2)+97 = 35, and "ab" gives
    // 31*35+98 = 1183.
    long hash = EMPTY_STRING_HASH_CODE;
    char[] val = aString.toCharArray();

    int len = val.length;

    for (int i = 0; i < len; i++) {
      // Long arithmetic wraps silently on overflow for long strings. The result depends only on
      // the UTF-16 char values, so the same string always gives the same stored hash.
      hash = 31 * hash + val[i];
    }

    return hash;
  }

  // ___________________________________________________________________________
  /**
   * True if either :
   * <p/>
   * 1) The dependency trace type is {@code DEPENDENCY_TRACE_TYPE.REASSESS} or
   * {@code DEPENDENCY_TRACE_TYPE.BATCH_FAIL} or
   * <br/>
   * 2) Configuration property <code>norvora.dependency.monitor.database=true</code>
   * 
   * @return
   *     True if dependency trace data is to be collected to database.
   */
  private static boolean isDependencyDiagnosticsToDatabase(
    final String traceType) {

    boolean isDiagnostics =
      DEPENDENCY_TRACE_TYPE.REASSESS.equals(traceType)
        || DEPENDENCY_TRACE_TYPE.BATCH_FAIL.equals(traceType)
        || Configuration.getBooleanProperty(kDependencyDiagnosticsDatabase);

    return isDiagnostics;
  }
  // ___________________________________________________________________________
  /**
   * True if configuration property <code>norvora.dependency.monitor.log=true</code>
   * means that the dependency trace data is logged.
   * 
   * @return
   *    True if dependency trace data is to be collected to log file.
   */
  private static boolean isDependencyDiagnosticsToLog() {

    boolean isDiagnostics = 
      Configuration.getBooleanProperty(kDependencyDiagnosticsLogfile);

    return isDiagnostics;
  }
  // ___________________________________________________________________________
  /**
   * This method writes the trace data to the database and/or the log file,
   * depending on configuration properties.
   * Error messages are concatenated to the annotation before writing to log.
   * 
   * @param dtlsIn
   *     dependency trace details
   */
  public static void logInfo(final DependencyTraceDetails dtlsIn) {

    // Check if either diagnostics to database or diagnostics to logfile
    boolean doWriteToDB = isDependencyDiagnosticsToDatabase(dtlsIn.traceType);
    boolean doWriteToLog = isDependencyDiagnosticsToLog();
    // When neither target is enabled, dtlsIn is returned untouched. Its timestamp, transaction ID
    // and type are not filled in.
    if (!doWriteToDB && !doWriteToLog) {
      return;
    }

    // A zero date-time counts as unset, just like null.
    if (dtlsIn.timestamp1 == null
      || dtlsIn.timestamp1.equals(DateTime.kZeroDateTime)) {
      dtlsIn.timestamp1 = DateTime.getCurrentDateTime();
    }
    // Every trace written in one transaction shares this ID, because it is held in the facade
    // scope.
    dtlsIn.txID = getTxID();
    dtlsIn.txType = getTxType();

    DependencyTraceDtls dtls = new DependencyTraceDtls();

    // The copy is what gets written. The generated trace ID is copied back only when the insert
    // succeeds.
    dtls.assign(dtlsIn);

    String dbExceptionText = "";

    if (doWriteToDB) {

      final DependencyTrace dependencyTrace =
        DependencyTraceFactory.newInstance();

      try {
        // This writes the trace row to the database
        dependencyTrace.insert(dtls);
        // Store the generated dependency trace ID in the caller's DTLS
        dtlsIn.dependencyTraceID = dtls.dependencyTraceID;
      } catch (AppException e) {
        // Database failures are not rethrown. Their text is appended to the log line, and it is
        // lost when logging is off.
        dbExceptionText = e.toString();
      } catch (InformationalException e) {
        dbExceptionText = e.toString();
      }
    }

    if (doWriteToLog) {
      // A zero ID means no ID came from the insert, either because database tracing is off or
      // because it failed. A log-only ID is then taken from the same keyset as transaction IDs.
      if (dtls.dependencyTraceID == 0) {
        try {
          dtls.dependencyTraceID = UniqueID.nextUniqueID(kUniqueIDKeyset);
        } catch (AppException e) {
          // When there was no earlier database error, the text starts with a comma.
          dbExceptionText = dbExceptionText + "," + e.toString();
        }
      }
      // log the message
      writeToLog(dtls, dtlsIn.annotation, dbExceptionText);
    }
  }

  // ___________________________________________________________________________
  /**
   * Returns a number that indicates the transaction.
   * It is generated and held in the facade scope object.
   * 
   * @return Long
   *     a transaction identifier number (or -1 on failure)
   */
  private static long getTxID() {

    Long txIDObj = (Long) TransactionInfo.getFacadeScopeObject(kFsoTxID);

    long result = 0;

    // The first call in a transaction generates and stores the ID. A failure stores -1, so later
    // calls in that transaction reuse -1 rather than retry.
    if (txIDObj == null) {
      try {
        result = UniqueID.nextUniqueID(kUniqueIDKeyset);
      } catch (Exception e) {
        result = -1;
      }
      TransactionInfo.setFacadeScopeObject(kFsoTxID, result);
    } else {
      result = txIDObj.longValue();
    }

    return result;
  }

  // ______________________________________________________________________________
  /**
   * This method formats the dependency trace details as a message and logs it 
   * to the system log.
   * 
   * @param dtls
   *        dependency trace details
   * @param annotation
   *        annotation appended to the message
   * @param dbExceptionText
   *        any error message that occurred while collecting data from the
   *        database
   */
  private static void writeToLog(final DependencyTraceDtls dtls,
      final String annotation, final String dbExceptionText) {

    // Comma-separated positional fields with the annotation last. A null annotation prints as
    // "null", and commas inside it are not escaped.
    String msg =
      new StringBuilder().append("DEPENDENCY_DIAG ")
        .append(dtls.dependencyTraceID).append(",").append(dtls.txID)
        .append(",").append(dtls.traceType).append(",").append(dtls.caseID)
        .append(",").append(dtls.pcsID).append(",").append(dtls.pcsID2)
        .append(",").append(dtls.instDataID).append(",")
        .append(dtls.instanceID).append(",").append(dtls.ticketID)
        .append(",").append(dtls.txType).append(",")
        .append(dtls.determinationID).append(",").append(dtls.status1)
        .append(",").append(dtls.status2).append(",")
        .append(dtls.count1).append(",").append(dtls.count2).append(",")
        .append(annotation).toString();

    // The error text follows " ! " after the fields, so it stays separate from them.
    if (dbExceptionText != null && dbExceptionText.length() > 0) {
      msg += " ! " + dbExceptionText;
    }

    Trace.debug("Trace", msg);
  }

  // ___________________________________________________________________________
  /**
   * Returns the transaction type.
   * 
   * @return String
   *          transaction type: 
   *          N - no transaction type
   *          the first character of the transaction type name otherwise
   *          Z - empty transaction type name.
   */
  private static String getTxType() {

    TransactionInfo.TransactionType txType =
      TransactionInfo.getTransactionType();
    String result;

    if (txType != null) {
      String txString = txType.toString();
      // An empty type name gives "Z", and no transaction type at all gives "N".
      if (txString.length() > 0) {
        result = txString.substring(0, 1);
      } else {
        result = "Z";
      }
    } else {
      result = "N";
    }

    return result;
  }

  // ___________________________________________________________________________
  /**
   * This method gets the long value associated with the given name from the 
   * facade scope object.
   * 
   * @param objectID
   *        a key for the facade scope object
   * @return long
   *          the value or 0 if key not found.
   */
  private static long getFacadeScopeLong(final String objectID) {

    Object obj = TransactionInfo.getFacadeScopeObject(objectID);

    long result = 0;
    if (obj != null) {
      // Parses the string form of whatever is stored, so a Long, an Integer or a numeric String
      // all work. Any other value throws NumberFormatException.
      result = Long.valueOf("" + obj).longValue();
    }
    return result;
  }

  // ___________________________________________________________________________
  /**
   * This method reads the pcsID, ticketID, instDataID and caseID values from
   * the facade scope and writes them to the supplied dependency trace detail
   * object.
   * 
   * @param dtls dependency trace detail object to receive the values.
   */
  public static void populateDependencyTraceDetailsFromTx(
    DependencyTraceDetails dtls) {

    // Missing facade scope values leave the corresponding fields at 0.
    dtls.pcsID = getFacadeScopeLong("dependency.pcsID");
    dtls.ticketID = getFacadeScopeLong("dependency.ticketID");
    dtls.instDataID = getFacadeScopeLong("dependency.instDataID");
    dtls.caseID = getFacadeScopeLong("dependency.caseID");
  } // END populateDependencyTraceDetailsFromTx

  //___________________________________________________________________________
  /**
   * Implements the actual delete of any dependencies queued for deletion as
   * part of this transaction and stored in the facade scope object.
   * Dependencies queued by dependency record ID are deleted in a batch;
   * dependencies queued by dependent are deleted per dependent.
   * 
   * @throws AppException
   *         Generic Exception Signature
   * @throws InformationalException
   *         Generic Exception Signature
   *
   */
  public static void executeDelayedDeletions() throws AppException,
      InformationalException {

    Set<Long> dtlsSet =
      (Set<Long>) TransactionInfo
          .getFacadeScopeObject(kFSODelayedDependencyDeletesPK);

    // Primary-key deletes run as one batch before the per-dependent deletes.
    if (dtlsSet != null) {
      int dependencyCount = dtlsSet.size();

      // Create list of appropriate sized array for dependency deletes
      List<Long> dependencyDeleteKeys = new ArrayList<Long>(dependencyCount);

      // Create iterator to loop through set of queued dependencies
      Iterator<Long> iter = dtlsSet.iterator();

      // Copies the queued IDs into a list sized to the set, because the batch delete takes a list.
      while (iter.hasNext()) {
        Long currentID = iter.next();
        dependencyDeleteKeys.add(currentID);
      }
      long startTimeExecuteBatchDelete = System.currentTimeMillis();

      executeBatchDelete(null, dependencyDeleteKeys);
      CEREngineStats.addDependencyManagerStatistics(
        kExecuteDelayedDelectionsRemoveByPkStatIdentifier,
        System.currentTimeMillis() - startTimeExecuteBatchDelete,
        dependencyCount, CEREngineStats.Action.DELETE, "");
    }

    Set<DependentKey> keySet =
      (Set<DependentKey>) TransactionInfo
          .getFacadeScopeObject(kFSODelayedDependencyDeletesByDependency);

    if (keySet != null) {

      // Reused for every dependent key to avoid constructing a new key.
      DependentKeyWithHash dependentKeyWithHash = new DependentKeyWithHash();

      norvora.dependency.intf.Dependency dependencyObj =
        DependencyFactory.newInstance();

      Iterator<DependentKey> dependentIter = keySet.iterator();

      while (dependentIter.hasNext()) {

        long startTimeRemoveByDependentType = System.currentTimeMillis();
        DependentKey currentDependentKey = dependentIter.next();

        // RecordNotFoundException means no rows were left for this dependent and is ignored. Any
        // other exception stops the remaining deletes.
        try {

          if (isDependencyHashCodesDisabled()) {

            dependencyObj.removeByDependent(currentDependentKey);

          } else {

            // assign copies the dependent type and ID into the reused key, and the hash is then
            // recomputed for that ID.
            dependentKeyWithHash.assign(currentDependentKey);

            dependentKeyWithHash.dependentIDHash =
              getDependencyHashCode(dependentKeyWithHash.dependentID);

            dependencyObj.removeByDependentWithHash(dependentKeyWithHash);
          }
        }
        catch (RecordNotFoundException rnf) {
          // No dependencies left for this dependent.
        }

        CEREngineStats.addDependencyManagerStatistics(
            kExecuteDelayedDelectionsRemoveByDependentStatIdentifier,
            System.currentTimeMillis() - startTimeRemoveByDependentType, 1,
            CEREngineStats.Action.DELETE, currentDependentKey.dependentType);
      }
    } // END if (keySet != null) {
  } // END executeDelayedDeletions
}
