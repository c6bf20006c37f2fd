/*
 * Resolves a type tied to a named code table. readTypeResolverXML stores the value of the table
 * attribute, and resolveType wraps that name in a new CodeTableEntryType. It ignores the rule set
 * map, the owning rule set and the strict-checking flag.
 */
package norvora.creole.type.plugin;

import norvora.creole.expression.Equals;
import norvora.creole.ruleitem.RuleSet;
import norvora.creole.type.AbstractTypeResolver;
import norvora.creole.type.CodeTableEntryType;
import norvora.creole.type.Type;
import norvora.creole.validation.TypeResolutionException;
import norvora.creole.xml.LocatedElement;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.Map;

@AccessLevel(AccessLevelType.RESTRICTED)
final class Type_codetableentry extends AbstractTypeResolver {

  /** Name of the "table" element. */
  private static final String ELEMENT_TABLE = "table";

  private String tableName;

  Type_codetableentry() {
  }

  @Override
  public boolean equals(Object obj) {

    if (this == obj) {
      return true;
    } else if (obj instanceof Type_codetableentry) {
      Type_codetableentry type_codetableentry = (Type_codetableentry) obj;
      // Two resolvers are equal when their table names match. The names stay null until
      // readTypeResolverXML has run.
      return Equals.calculate(tableName, type_codetableentry.tableName);
    } else {
      return false;
    }
  }

  @Override
  protected void readTypeResolverXML(LocatedElement xmlElement) {
    String tablename = xmlElement.getAttributeValue(ELEMENT_TABLE);
    tableName = tablename;
  }

  @Override
  public Type resolveType(Map<String, RuleSet> ruleSetsMap,
      RuleSet owningRuleSet, boolean strictChecking)
      throws TypeResolutionException {
    // Each call builds a new type object from the stored name, so no result is cached and no
    // lookup can fail here.
    return new CodeTableEntryType(tableName);
  }
}
