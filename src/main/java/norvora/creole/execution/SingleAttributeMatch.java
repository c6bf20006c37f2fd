package norvora.creole.execution;

import norvora.creole.expression.Equals;
import norvora.creole.message.impl.EXPRESSIONSEARCHExceptionCreator;
import norvora.creole.parser.ObjectHelper;
import norvora.creole.ruleitem.RuleClass;
import norvora.util.exception.AppRuntimeException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/* A simple criteria for retrieving rule objects by some attribute value. */
@AccessLevel(AccessLevelType.EXTERNAL)
public final class SingleAttributeMatch implements RuleObjectSearchCriteria {

  /** A cached hash code to avoid unnecessary calculation. */
  private Integer hashCode;

  /** The attribute of the searched for object to be matched on. */
  private final String ruleAttributeName;

  /** The rule class of the objects being sought. */
  private final RuleClass ruleClass;

  /** The value of the attribute searched for to be matched on. */
  private final Object value;

  /**
   * Create an instance of this class
   *
   * @param ruleClass the rule class of the objects being sought.
   * @param ruleAttributeName the name of the attribute to be matched on.
   * @param value the value of the attribute to be matched on.
   */
  public SingleAttributeMatch(final RuleClass ruleClass, final String ruleAttributeName,
    final Object value) {

    // Nulls are accepted here and reported only by validate(). Until then, equals, hashCode and
    // toString throw on a null rule class or attribute name.
    this.ruleClass = ruleClass;
    this.ruleAttributeName = ruleAttributeName;
    this.value = value;

  }

  /** {@inheritDoc} */
  @Override
  public boolean equals(final Object obj) {

    if (this == obj) {
      return true;
    } else if (obj instanceof SingleAttributeMatch) {

      final SingleAttributeMatch singleAttributeMatch = (SingleAttributeMatch) obj;
      return singleAttributeMatch.ruleClass.equals(ruleClass) &&
        singleAttributeMatch.ruleAttributeName.equals(ruleAttributeName) &&
        Equals.calculate(singleAttributeMatch.value, value);

    }

    return false;

  }

  /** {@inheritDoc} */
  @Override
  public int hashCode() {

    // Computed on first use and cached. Concurrent first calls may compute it twice but get the
    // same result.
    if (hashCode == null) {

      // An unweighted sum, unlike SearchCriteria. For example, hashes 10, 3 and 5 give 18.
      hashCode = ruleClass.hashCode() + ruleAttributeName.hashCode() +
        ObjectHelper.hashCode(value);

    }

    return hashCode;

  }

  /**
   * The name of the rule attribute that the values of rule objects being
   * sought must match.
   *
   * @return the name of the rule attribute that the values of rule objects
   * being sought must match.
   */
  public String ruleAttributeName() {

    return ruleAttributeName;

  }

  /**
   * The class of the rule objects being searched for.
   *
   * @return the class of the rule objects being searched for.
   */
  public RuleClass ruleClass() {

    return ruleClass;

  }

  /** {@inheritDoc} */
  @Override
  public String toString() {

    return ruleClass.qualifiedName() + "[" + ruleAttributeName + "=" +
      ObjectHelper.toString(value) + "]";

  }

  /**
   * Validate that the rule class and attribute name are set and that the rule
   * class contains the attribute.
   */
  @Override
  public void validate() {

    // The rule class is checked first so the attribute lookup below never dereferences null.
    if (ruleClass == null) {
      throw new AppRuntimeException(EXPRESSIONSEARCHExceptionCreator.RULE_CLASS_MUST_BE_SPECIFIED());
    }

    if (ruleAttributeName == null) {
      throw new AppRuntimeException(
        EXPRESSIONSEARCHExceptionCreator.RULE_ATTRIBUTE_NAME_MUST_BE_SPECIFIED());
    }

    // A name is valid only if the rule class, including what getAttribute resolves through it,
    // knows the attribute.
    if (ruleClass.getAttribute(ruleAttributeName) == null) {

      throw new AppRuntimeException(
        EXPRESSIONSEARCHExceptionCreator.RULE_CLASS_DOES_NOT_CONTAIN_RULE_ATTRIBUTE_NAME(
          ruleAttributeName, ruleClass.qualifiedName()));

    }
  }

  /**
   * The value of the attribute that it is desired to match.
   *
   * @return the value of the attribute that it is desired to match.
   */
  public Object value() {

    return value;

  }

}
