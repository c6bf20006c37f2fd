package norvora.creole.rulesetdependency;

import norvora.creole.ruleitem.Expression;
import norvora.creole.ruleitem.InternalRuleClass;
import norvora.creole.ruleitem.InternalRuleSet;
import norvora.creole.ruleitem.RuleAttribute;
import norvora.creole.ruleitem.RuleClass;
import norvora.util.exception.UnimplementedException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Populates a ruleset with a list of candidate precedents.
 * Its algorithm for finding out which other rulesets a given ruleset is
 * dependant on is not exact. Rather, it takes each attribute in that ruleset's
 * classes and checks the 'top-level' types of them for any rule class
 * parameters. It then picks up expressions within each rule to see if any of
 * those 'sub-level' expressions use a rule class parameter.
 */
public class RuleSetDependencyTracker {

  /**
   * Method checks each rule class attribute contained within the specified
   * rule set to find out which rule sets the rule set being passed in is
   * dependant upon. It adds each of those dependencies to that ruleset's list
   * of internal precedents. It doesn't compile anything - it just populates
   * the specified rule set with the rule sets that it depends upon.
   * 
   * @param ruleSet
   * The rule set to find/set the dependencies for
   */
  public void populatePrecedents(InternalRuleSet ruleSet) {

    // All rule classes defined in the ruleset
    Set<? extends RuleClass> ruleClasses = ruleSet.classes();

    // Go through each of the rule class defined in the ruleset
    for (RuleClass ruleClass : ruleClasses) {

      // Gets all the attributes for the currently referenced rule class
      Set<? extends RuleAttribute> ruleAttributes = ruleClass.allAttributes();

      for (RuleAttribute ruleAttribute : ruleAttributes) {

        // Get all of the top-level parameters for the return type of this
        // attribute (ie. just inspect the 'parameters' of the return type)
        Set<RuleClass> ruleClassesFromType = ruleAttribute.returnType().ruleClassParameters();

        for (RuleClass rc : ruleClassesFromType) {

          try {
            // if the rulesets are not equal then add it....
            if (!ruleSet.name().equalsIgnoreCase(rc.owningRuleSet().name())) {

              // The cast throws ClassCastException when the owning ruleset is not an
              // InternalRuleSet. The catch skips it, so only internal rulesets become precedents.
              // The name check ignores case, so a ruleset never becomes its own precedent.
              ruleSet.addPrecedent((InternalRuleSet) rc.owningRuleSet());
            }
          } catch (final ClassCastException e) {
            // we don't care - we only want internal rulesets
          }
        }

        // Now get all rule class references within each 'sub-level'
        // expression and see if any of those are rule class references...
        if (ruleAttribute.derivation() != null) {

          final List<RuleClass> ruleClassesFromDerivation = new ArrayList<RuleClass>();

          // get all of the rule classes from the top level expression
          ruleClassesFromDerivation.addAll(ruleAttribute.derivation().getRuleClassReferences());

          // Get all rule-class references from the child expressions of the
          // derivation and add them all together
          try {
            // A terminal derivation throws UnimplementedException from childExpressions. In that
            // case only the top-level references gathered above are used.
            ruleClassesFromDerivation.addAll(getAllRuleClassDepedencies(ruleAttribute.derivation().childExpressions()));
          } catch (final UnimplementedException e) {

            // The expression doesn't support childExpressions as it is
            // terminal, so nothing more to do.
          }

          for (RuleClass rc : ruleClassesFromDerivation) {

            try {
              // if the rulesets are not equal then add it....
              if (rc != null && !ruleSet.name().equalsIgnoreCase(rc.owningRuleSet().name())) {
                ruleSet.addPrecedent((InternalRuleSet) rc.owningRuleSet());
              }
            } catch (final ClassCastException e) {
              // we don't care - we only want internal rulesets
            }
          }
        }
      }

      // rule class may extend a super class within some other ruleset
      final InternalRuleClass irc = (InternalRuleClass) ruleClass;

      // A superclass from another ruleset makes that ruleset a precedent. A superclass ruleset
      // with a null name is ignored.
      if (irc.superclass() != null) {

        final String extendsRuleSetName = irc.superclass().owningRuleSet().name();

        if (extendsRuleSetName != null
            && !ruleSet.name().equalsIgnoreCase(extendsRuleSetName)) {

          ruleSet.addPrecedent(irc.superclass().owningRuleSet());
        }
      }
    }
  }

  /**
   * Gets all the rule class dependencies at all levels of expressions
   * 
   * @param expressions
   * Expression List
   * @return the rule classes referenced by the expressions
   */
  protected List<RuleClass> getAllRuleClassDepedencies(
    List<? extends Expression<?>> expressions) {

    // Results from every nesting level go into one flat list, duplicates included. The recursion
    // depth equals the expression nesting depth.
    final List<RuleClass> result = new ArrayList<RuleClass>();

    // Go through each of the expressions in turn
    for (Expression<?> exp : expressions) {

      // ask each expression for rule class references.
      result.addAll(exp.getRuleClassReferences());

      // Include rule classes used as parameters of the return type
      if (exp.returnType() != null) {
        // Rule classes used as type parameters of the expression's result count as dependencies
        // too, as they do for attribute return types.
        result.addAll(exp.returnType().ruleClassParameters());
      }

      // Add all references from the child expressions of the expression
      // and so on, down to the terminal values.
      result.addAll(getAllRuleClassDepedencies(exp.childExpressions()));
    }
    // Return the collected rule class references
    return result;
  }
}
