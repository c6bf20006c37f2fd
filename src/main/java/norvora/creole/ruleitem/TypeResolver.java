/*
 * Declares resolving a type against the rule sets keyed by name and a current rule set, strictly
 * or not, failing with TypeResolutionException.
 */
package norvora.creole.ruleitem;

import norvora.creole.type.Type;
import norvora.creole.validation.TypeResolutionException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.Map;

@AccessLevel(AccessLevelType.INTERNAL)
public interface TypeResolver {

  public Type resolveType(final Map<String, RuleSet> ruleSetsMap,
    final RuleSet ruleSet, final boolean strict)
    throws TypeResolutionException;
}
