package norvora.dependency.impl;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.SortedSet;

/**
 * Processor in the pre-commit phase of the transaction life cycle that hands
 * changed precedents to the immediate precedent change handler.
 */
@AccessLevel(AccessLevelType.INTERNAL)
@Singleton
public final class ProcessPrecedentChangesAtPreCommit implements
    PrecedentChangeSetPreCommitAction {

  /**
   * Immediate processor of precedent changes.
   */
  @Inject
  private PrecedentChangeHandlerImmediate precedentChangeHandlerImmediate;

  /**
   * Processes changed precedents immediately.
   *
   * @param changedPrecedents Changed precedents.
   * @throws AppException Exception while processing changed precedents.
   * @throws InformationalException Informational message while processing
   *     changed precedents.
   */
  @Override
  public void process(final SortedSet<? extends Precedent> changedPrecedents)
      throws AppException, InformationalException {

    // The whole sorted set goes in one call. When it comes from
    // PrecedentChangeSetTracker.doActions() it is never null or empty.
    precedentChangeHandlerImmediate.processPrecedentChanges(changedPrecedents);
  }

}
