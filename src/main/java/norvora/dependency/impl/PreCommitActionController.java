package norvora.dependency.impl;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.Set;

/**
 * Pre-commit actions, which can be triggered from many places, are extremely
 * powerful but potentially problematic; pre-commit actions do not necessarily
 * finish at the end of their initial evaluation, they may <i>create</i> other
 * pre-commit actions as part of their processing. To ensure this additional
 * processing occurs, it's necessary to re-run the processing; this can impact
 * performance and may further recur.
 *
 */
@AccessLevel(AccessLevelType.INTERNAL)
@Singleton
public final class PreCommitActionController {

  /**
   * If this set is empty, one pass does nothing and doActions returns.
   */
  @Inject
  private Set<PreCommitAction> preCommitActions;

  @Inject
  private PreCommitActionController() {

  }

  /**
   * Process all registered pre-commit actions. This will iteratively call the
   * registered actions until no more such actions have been created.
   *
   * @throws AppException
   *           generic encapsulated application exception
   * @throws InformationalException
   *           generic encapsulated informational exception
   */
  public void doActions() throws AppException, InformationalException {
    // Full passes over every action repeat until one whole pass reports no new work. Every action
    // still runs in a pass after another returns true. An action that always returns true keeps
    // this loop from ever ending.
    boolean moreToDo = true;
    while (moreToDo) {
      moreToDo = false;
      for (PreCommitAction preCommitAction : preCommitActions) {
        boolean workDone = preCommitAction.doActions();
        if (workDone) {
          moreToDo = true;
        }
      }
    }
  }

}
