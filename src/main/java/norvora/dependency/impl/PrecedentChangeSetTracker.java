package norvora.dependency.impl;

import com.google.inject.Inject;
import com.google.inject.Provider;

import norvora.dependency.codetable.impl.PRECEDENT_TYPEEntry;
import norvora.dependency.message.DEPENDENCY;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.exception.LocalisableString;
import norvora.util.persistence.TransactionScope;
import norvora.util.resources.Configuration;
import norvora.util.resources.Trace;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.Collection;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

/**
 * A transactionally scoped object which tracks changes to dependencies in order
 * that they may be output for persisting to the database within a single
 * precedent change set.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class PrecedentChangeSetTracker implements PreCommitAction {

  /** The configuration property enabling dependency monitor logging. */
  private static final String NORVORA_DEPENDENCY_MONITOR_LOG =
    "norvora.dependency.monitor.log";

  /**
   * The ID value, in a precedent ID of the form <code>type = id</code>, which
   * refers to no object.
   */
  private final static String ZERO_ID = "0";

  /**
   * The separator between the elements of a precedent ID of the form
   * <code>type = id</code>.
   */
  private final static String ID_SEPARATOR = "=";

  /**
   * Tracker of the current precedent change handler.
   */
  @Inject
  private PrecedentChangeHandlerTracker precedentChangeHandlerTracker;

  /**
   * Transaction attached instance.
   */
  @Inject
  private Provider<TransactionInformation> transactionInformationProvider;

  /**
   * Add a precedent change. This will be added to a set of <i>accumulated
   * precedent changes</i>.
   *
   * @param precedent Precedent change.
   * @throws AppException Exception while processing changed precedent.
   * @throws InformationalException Informational message while processing
   *     changed precedent.
   */
  public void addChangedPrecedent(final Precedent precedent) throws AppException,
      InformationalException {

    // Precedents whose ID part is exactly "0" are dropped rather than stored or passed to the
    // change handler. A warning is traced only when the monitor log property is true; otherwise
    // the drop is silent.
    if (isPrecedentIdNonZero(precedent)) {
      // The transaction's set is a TreeSet, so a precedent equal by compareTo to one already added
      // is stored only once. The change handler is still notified on each call.
      transactionInformationProvider.get().add(precedent);
      precedentChangeHandlerTracker.currentChangeHandler().precedentChangeAdded(
        precedent);
    } else if (Configuration.getBooleanProperty(NORVORA_DEPENDENCY_MONITOR_LOG)) {
      Trace.warn(
        "Trace",
        new LocalisableString(
          DEPENDENCY.WARN_PRECEDENT_WITH_ZERO_ID_NOT_STORED).arg(
          precedent.precedentType().getCodeTableItemIdentifier()).arg(
          precedent.precedentID()).getMessage());
    }
  }

  /**
   * Checks that the ID is a real ID of an entity or dependent. An ID of 0 is
   * treated as referring to no object.
   *
   * @param precedent precedent to be added
   * @return true if the precedent is actually pointing to an object via its ID
   */
  private boolean isPrecedentIdNonZero(final Precedent precedent) {

    // Special case: the read-all-match kind of precedent is always kept.
    if (!precedent.precedentType().equals(
      PRECEDENT_TYPEEntry.CREOLE_READ_ALL_MATCH)) {
      // A limit of 2 means only the first "=" separates type from ID. For example, "X = 0" splits
      // into "X " and " 0", which strips to "0" and is rejected.
      final String[] splitString = StringUtils.split(
        precedent.precedentID(), ID_SEPARATOR, 2);
      // A precedent ID with no "=" gives one token and falls through to be kept.
      if (splitString.length == 2) {
        final String id = StringUtils.strip(splitString[1]);
        // Only the exact string "0" counts as no object, so "00" or "-0" are kept.
        final boolean zero = ZERO_ID.equals(id);
        return !zero;
      }
    }
    // Read-all-match precedents and IDs not in the type = id form are always kept.
    return true;
  }

  /**
   * Processes the accumulated precedent changes with the precedent change set
   * pre-commit action.
   *
   * @deprecated Clients should not call this method.
   * @return True if any precedents were queued for processing, false if none
   *     were queued.
   * @throws AppException Exception while processing changed precedents.
   * @throws InformationalException Informational message while processing
   *     changed precedents.
   */
  @Deprecated
  @Override
  public boolean doActions() throws AppException, InformationalException {

    final TransactionInformation transactionInformation =
      transactionInformationProvider.get();
    // reset() hands over the accumulated set and clears it, so a second call in the same
    // transaction finds nothing unless more precedents were added.
    final SortedSet<? extends Precedent> changedPrecedents =
      transactionInformationProvider.get().reset();
    // Null means nothing was added. add() never leaves an empty set behind, so process() only ever
    // receives a non-empty set from here.
    if (changedPrecedents == null) {
      return false;
    }
    // Uses the override if one was set, otherwise the default action.
    transactionInformation.getPrecedentChangeSetPreCommitAction().process(
      changedPrecedents);
    return true;
  }

  /**
   * <p>
   * Returns the accumulated precedent changes, if any have been added.
   * </p>
   *
   * @return Precedent changes (possibly null).
   */
  public Collection<? extends Precedent> getPrecedentChangeItems() {

    // This also clears the accumulated set. If it is called before commit, doActions() will find
    // nothing to process.
    return transactionInformationProvider.get().reset();
  }

  /**
   * Sets the pre-commit action to be used when committing precedent changes.
   * This overrides the current single transaction pre-commit action.
   *
   * @param precedentChangeSetPreCommitAction Precedent change set pre-commit
   *     action.
   */
  public void setPrecedentChangeSetPreCommitAction(
    final PrecedentChangeSetPreCommitAction precedentChangeSetPreCommitAction) {

    // The override lives on the transaction-scoped object, so it lasts only for the current
    // transaction.
    transactionInformationProvider.get().setPrecedentChangeSetPreCommitAction(
      precedentChangeSetPreCommitAction);
  }

  /**
   * Tracks precedent changes for a single transaction.
   */
  @TransactionScope
  private static final class TransactionInformation {

    /**
     * A set of changes accumulated through subscriber calls to add change
     * items. Invariant: null if no accumulated precedents or contains the
     * accumulated precedents.
     */
    private SortedSet<Precedent> changedPrecedents = null;

    /**
     * Defaults providing the precedent change set pre-commit action.
     */
    @Inject
    private PrecedentChangeHandlerDefaults precedentChangeHandlerDefaults;

    /**
     * Precedent change set pre-commit action override; null unless set, in
     * which case the default action is used.
     */
    private PrecedentChangeSetPreCommitAction precedentChangeSetPreCommitAction;

    /**
     * Pre-commit action obtained from the defaults on first use.
     */
    private PrecedentChangeSetPreCommitAction defaultPrecedentChangeSetPreCommitAction;

    /**
     * Creates a new instance of
     * {@link PrecedentChangeSetTracker.TransactionInformation}.
     */
    @Inject
    private TransactionInformation() {

      super();
    }

    /**
     * Add a changed precedent to the accumulated precedent changes.
     *
     * @param changedPrecedent Changed precedent to be cached.
     */
    public void add(final Precedent changedPrecedent) {

      // The set is created lazily to keep the invariant that null means no precedents are held.
      if (changedPrecedents == null) {
        changedPrecedents = new TreeSet<Precedent>();
      }
      changedPrecedents.add(changedPrecedent);
    }

    /**
     * Precedent change set pre-commit action. This may have been set as an
     * override.
     *
     * @return The precedent change set pre-commit action for this transaction.
     */
    public PrecedentChangeSetPreCommitAction getPrecedentChangeSetPreCommitAction() {

      // A null override, including one cleared by setting null, falls back to the default.
      return precedentChangeSetPreCommitAction == null
        ? getDefaultPrecedentChangeSetPreCommitAction()
        : precedentChangeSetPreCommitAction;
    }

    /**
     * Default precedent change set pre-commit action.
     *
     * @return The precedent change set pre-commit action for this transaction.
     */
    private PrecedentChangeSetPreCommitAction getDefaultPrecedentChangeSetPreCommitAction() {

      // The defaults are consulted at most once per transaction, and the result is cached.
      if (defaultPrecedentChangeSetPreCommitAction == null) {
        defaultPrecedentChangeSetPreCommitAction =
          precedentChangeHandlerDefaults.getPrecedentChangeSetPreCommitAction();
      }
      return defaultPrecedentChangeSetPreCommitAction;
    }

    /**
     * Retrieves the precedent change items that have accumulated during this
     * transaction. This also resets the {@link #changedPrecedents} as a side
     * effect.
     *
     * @return Collection of precedent change items (possibly null).
     */
    public SortedSet<? extends Precedent> reset() {

      final SortedSet<? extends Precedent> currentChangedPrecedents =
        changedPrecedents;
      // Nulling the field gives the caller sole ownership of the returned set. A later add() then
      // starts a fresh set.
      changedPrecedents = null;
      return currentChangedPrecedents;
    }

    /**
     * Sets the pre-commit action used to persist changed precedents. Calling
     * this method sets an override of the default behaviour.
     *
     * @param precedentChangeSetPreCommitAction Precedent change set pre-commit
     *     action.
     */
    public void setPrecedentChangeSetPreCommitAction(
      final PrecedentChangeSetPreCommitAction precedentChangeSetPreCommitAction) {

      // Passing null removes the override, so the default action applies again.
      this.precedentChangeSetPreCommitAction =
        precedentChangeSetPreCommitAction;
    }

  }
}
