package norvora.creole.execution;

import norvora.creole.expression.Equals;
import norvora.creole.parser.ObjectHelper;
import norvora.creole.ruleitem.RuleClass;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * The SearchCriteria class provides an abstraction of the ways in which
 * queries of the data storage mechanism are to be performed. Instances
 * of this class specify a matching value for some attribute of a rule
 * object.
 *
 *
 */
@AccessLevel(AccessLevelType.INTERNAL)
public class SearchCriteria {

  /** A cached hash code to avoid unnecessary calculation. */
  private final int hashCode;

  /** The attribute of the searched for object to be matched on. */
  private final String matchingAttributeName;

  /** The value of the attribute searched for to be matched on. */
  private final Object matchingValue;

  /** The rule class of the objects being sought. */
  private final RuleClass soughtRuleClass;

  /** Create an instance of this class. */
  public SearchCriteria(final RuleClass soughtRuleClass, final String matchingAttributeName,
    final Object matchingValue) {

    this.soughtRuleClass = soughtRuleClass;
    this.matchingAttributeName = matchingAttributeName;
    this.matchingValue = matchingValue;

    // Computed eagerly, so the rule class and attribute name must not be null. The weights 1, 2
    // and 4 make the parts count differently. For example, hashes 10, 3 and 5 give 10 + 6 + 20 =
    // 36. Overflow wraps silently.
    this.hashCode = soughtRuleClass.hashCode() + 2 * matchingAttributeName.hashCode() +
      4 * ObjectHelper.hashCode(matchingValue);

  }

  /** {@inheritDoc} */
  @Override
  public boolean equals(final Object obj) {

    if (this == obj) {
      return true;
    } else if (obj instanceof SearchCriteria) {

      final SearchCriteria searchCriteria = (SearchCriteria) obj;
      // Values are compared with Equals.calculate. For hash-based lookups to work, values it
      // treats as equal must also give equal ObjectHelper hash codes.
      return searchCriteria.soughtRuleClass.equals(soughtRuleClass) &&
        searchCriteria.matchingAttributeName.equals(matchingAttributeName) &&
        Equals.calculate(searchCriteria.matchingValue, matchingValue);

    }

    return false;

  }

  /** {@inheritDoc} */
  @Override
  public int hashCode() {

    return hashCode;

  }

  /**
   * The name of the rule attribute that the values of rule objects being
   * sought must match.
   *
   * @return the name of the rule attribute that the values of rule objects
   * being sought must match.
   */
  public String matchingAttributeName() {

    return matchingAttributeName;

  }

  /**
   * The value of the attribute that it is desired to match.
   *
   * @return the value of the attribute that it is desired to match.
   */
  public Object matchingValue() {

    return matchingValue;

  }

  /**
   * The class of the rule objects being searched for.
   *
   * @return the class of the rule objects being searched for.
   */
  public RuleClass soughtRuleClass() {

    return soughtRuleClass;

  }

  /** {@inheritDoc} */
  @Override
  public String toString() {

    return "Search " + soughtRuleClass.qualifiedName() + ", where " + matchingAttributeName + " = " +
      ObjectHelper.toString(matchingValue);

  }

}
