package norvora.creole.storage.database;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import norvora.creole.execution.AttributeValue;
import norvora.creole.execution.ErrorValue;
import norvora.creole.execution.InternalAttributeValue;
import norvora.creole.execution.SingleAttributeMatch;
import norvora.creole.ruleitem.InternalRuleAttributeAvailability;
import norvora.creole.ruleitem.InternalRuleClass;
import norvora.dependency.impl.Precedent;
import norvora.dependency.impl.PrecedentChangeSetTracker;
import norvora.util.exception.AppRuntimeException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Utility singleton class containing functions to handle dependency storage.
 */
@Singleton
@AccessLevel(AccessLevelType.INTERNAL)
public final class DependencyStorerUtility {

  @Inject
  private PrecedentChangeSetTracker precedentChangeSetTracker;

  /**
   * Private constructor of singleton.
   */
  @Inject
  private DependencyStorerUtility() {

  }

  /**
   * Outdates all available dependants and super-dependants {@link InternalRuleClass}s.
   * @param ruleClass - modified RuleClass
   */
  public void outdateReadAllDependents(final InternalRuleClass ruleClass) {
    /*
     * Every read-all precedent of the rule class and its ancestors is
     * outdated, rather than working out which read-all queries are affected.
     */
    InternalRuleClass ancestorRuleClass = ruleClass;
    // The walk runs from the modified class up through superclass() until it returns null, so
    // read-all precedents on every ancestor are outdated too.
    while (ancestorRuleClass != null) {
      if (ancestorRuleClass.hasReadall()) {
        final Precedent precedent = ReadAllPrecedentHandler
          .fromRuleClass(ancestorRuleClass);
        try {
          // An AppRuntimeException is rethrown unchanged so it is not wrapped twice. Any other
          // exception is wrapped so this method only throws unchecked exceptions.
          precedentChangeSetTracker.addChangedPrecedent(precedent);
        } catch (final AppRuntimeException e1) {
          throw e1;
        } catch (final Exception e1) {
          throw new AppRuntimeException(e1);
        }
      }
      ancestorRuleClass = ancestorRuleClass.superclass();
    }
  }

  /**
   * Outdates all available dependants and super-dependants of a {@link Precedent}.
   * @param attributeValue - modified AttributeValue
   * @param matchValue - value of match attribute
   */
  public void outdateSearchDependents(final AttributeValue<?> attributeValue,
    final Object matchValue) {
    // An error value is never used as a match value. The method returns without outdating any
    // search precedent.
    if (matchValue instanceof ErrorValue) {
      return;
    }

    final InternalAttributeValue<?> internalAttributeValue = (InternalAttributeValue<?>) attributeValue;
    final InternalRuleClass ruleClass = internalAttributeValue
      .owningRuleObject().getRuleClass();
    // The same attribute name and match value are reused at every ancestor level. Only the rule
    // class in the match changes.
    final String ruleAttributeName = attributeValue.definition().name();
    final InternalRuleAttributeAvailability ruleAttributeAvailability = ruleClass
      .getAttributeAvailability(ruleAttributeName);

    InternalRuleAttributeAvailability ancestorAttributeAvailability = ruleAttributeAvailability;
    // Levels without a read-all match are skipped, but the walk carries on to the super rule class
    // availability until it is null.
    while (ancestorAttributeAvailability != null) {

      if (ancestorAttributeAvailability.hasReadallMatch()) {
        final SingleAttributeMatch singleAttributeMatch = new SingleAttributeMatch(
          ancestorAttributeAvailability.ruleClass(),
          ruleAttributeName,
          matchValue);
        final Precedent precedent = ReadAllMatchPrecedentHandler
          .fromSearchCriteria(singleAttributeMatch);

        try {
          precedentChangeSetTracker.addChangedPrecedent(precedent);
        } catch (final AppRuntimeException e1) {
          throw e1;
        } catch (final Exception e1) {
          throw new AppRuntimeException(e1);
        }
      }

      ancestorAttributeAvailability = ancestorAttributeAvailability
        .superRuleClassAttributeAvailability();
    }
  }
}
