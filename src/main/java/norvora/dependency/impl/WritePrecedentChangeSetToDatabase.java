package norvora.dependency.impl;

import norvora.dependency.codetable.DEPENDENCY_TRACE_TYPE;
import norvora.dependency.fact.PrecedentChangeItemFactory;
import norvora.dependency.intf.PrecedentChangeItem;
import norvora.dependency.struct.DependencyTraceDetails;
import norvora.dependency.struct.PrecedentChangeItemDtls;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.transaction.TransactionInfo;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.DateTime;
import norvora.util.type.UniqueID;

import java.util.SortedSet;

/**
 * Pre-commit action which writes a precedent change set to the database.
 */
@AccessLevel(AccessLevelType.INTERNAL)
final class WritePrecedentChangeSetToDatabase implements
    PrecedentChangeSetPreCommitAction {

  /**
   * Precedent change set key factory.
   */
  private PrecedentChangeSetIDFactory precedentChangeSetIDFactory;

  /**
   * Creates a new instance of {@link WritePrecedentChangeSetToDatabase}.
   *
   * @param precedentChangeSetIDFactory Precedent change set key factory.
   */
  WritePrecedentChangeSetToDatabase(
    final PrecedentChangeSetIDFactory precedentChangeSetIDFactory) {

    super();
    this.precedentChangeSetIDFactory = precedentChangeSetIDFactory;
  }

  /**
   * Persists a sequence of precedent change items. A precedent change set ID
   * is obtained from the key factory and then the sequence of changed
   * precedents is batch inserted into the database. If a chained change set
   * has been encountered then this is logged.
   *
   * @param changedPrecedents Changed precedents.
   * @throws AppException Exception while processing changed precedents.
   * @throws InformationalException Informational message, not expected.
   */
  @Override
  public void process(final SortedSet<? extends Precedent> changedPrecedents)
      throws AppException, InformationalException {

    // One change set ID is obtained per call, and every item written below shares it.
    final long precedentChangeSetID =
      precedentChangeSetIDFactory.getPrecedentChangeSetID();

    // Logged before the inserts, using the ID of any change set already being processed in facade
    // scope.
    logChainedChangeSet(precedentChangeSetID);

    final BatchOperationChecker batchOperationChecker =
      new BatchOperationChecker();
    final PrecedentChangeItem precedentChangeItemObj =
      PrecedentChangeItemFactory.newInstance();
    // The batch size equals the number of items, so every row is sent in the single execute below.
    precedentChangeItemObj.batchinsert$setBatchSize(changedPrecedents.size());
    for (final Precedent precedent : changedPrecedents) {
      final PrecedentChangeItemDtls precedentChangeItemDtls =
        new PrecedentChangeItemDtls();
      precedentChangeItemDtls.precedentChangeItemID = UniqueID.nextUniqueID();
      precedentChangeItemDtls.precedentChangeSetID = precedentChangeSetID;
      precedentChangeItemDtls.precedentType = precedent.precedentType().getCode();
      precedentChangeItemDtls.precedentID = precedent.precedentID();
      // The user and time are read separately for each item rather than once for the whole set.
      precedentChangeItemDtls.changedByUserName = TransactionInfo.getProgramUser();
      precedentChangeItemDtls.changedDateTime = DateTime.getCurrentDateTime();
      // The hash is computed from the precedent ID with the same function used to build lookup
      // keys.
      precedentChangeItemDtls.precedentIDHash = DependencyManager.getDependencyHashCode(precedentChangeItemDtls.precedentID);

      precedentChangeItemObj.batchinsert(precedentChangeItemDtls);
      // Each precedent is recorded with its row so the batch result codes can be checked against
      // them.
      batchOperationChecker.add(precedent, precedentChangeItemDtls);
    }
    // Nothing is written until this single execute, and its result codes are checked afterwards.
    batchOperationChecker.checkBatchResultCodes(precedentChangeItemObj.batchinsert$execute());
  }

  /**
   * Logs when a chained precedent change set has been created as part of the
   * processing of the current precedent change set.
   *
   * @param precedentChangeSetID Current Precedent change set ID.
   */
  private void logChainedChangeSet(final long precedentChangeSetID) {

    final long pcsID = getFacadeScopeLong("dependency.pcsID");
    // Zero means no change set is being processed in this facade scope, so there is no chain to
    // log.
    if (pcsID == 0) {
      return;
    }
    final DependencyTraceDetails dtls = new DependencyTraceDetails();
    DependencyManager.populateDependencyTraceDetailsFromTx(dtls);
    dtls.determinationID = 0;
    dtls.timestamp1 = DateTime.getCurrentDateTime();
    dtls.traceType = DEPENDENCY_TRACE_TYPE.PCS_ADD;
    dtls.pcsID = pcsID;
    // pcsID is the change set being processed, and pcsID2 is the one it caused to be created.
    dtls.pcsID2 = precedentChangeSetID;
    dtls.annotation = "Processing this changeset created another changeset.";
    DependencyManager.logInfo(dtls);
  }

  /**
   * Return a facade scope long based on an object ID.
   *
   * @param objectID Object reference.
   * @return 0 if there is no object or the long value of the referenced object.
   */
  private long getFacadeScopeLong(final String objectID) {

    final Object obj = TransactionInfo.getFacadeScopeObject(objectID);
    final long result;
    if (obj != null) {
      // The value is parsed from its string form, so both a Long 42 and the String "42" give 42. A
      // non-numeric value throws NumberFormatException.
      result = Long.valueOf("" + obj);
    } else {
      result = 0;
    }
    return result;
  }
}
