package norvora.creole.ruleitem;

import norvora.creole.xml.LocatedElement;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Abstract base annotation class.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public abstract class AbstractAnnotation extends AbstractRuleItem implements
  RuleItemAnnotation {

  /**
   * The rule element that is annotated.
   */
  private RuleItem annotatedRuleItem;

  /**
   * @return The rule element that is annotated.
   */
  public RuleItem annotatedRuleItem() {
    return annotatedRuleItem;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public RuleSet owningRuleSet() {
    // Throws NullPointerException until setAnnotatedRuleItem has been called, because readXML
    // never sets the annotated rule item; the rule set always comes from the annotated item.
    return annotatedRuleItem.owningRuleSet();
  }

  /**
   * Check for annotation equality
   * 
   * @param obj
   * 
   * @return true, if 'obj' is logically identical to this annotation
   */
  public abstract boolean equals(Object obj);

  /**
   * @return a hash code consistent with the {@code equals} method.
   */
  public abstract int hashCode();

  /**
   * Read rule annotation from the given XML element. The annotated rule item is
   * not set.
   * 
   * @param xmlElement
   *          XML to read from.
   */
  protected abstract void readAnnotationXML(LocatedElement xmlElement);

  /**
   * {@inheritDoc}
   */
  @Override
  public void readXML(LocatedElement xmlElement) {
    // The location is recorded before the subclass reads its data, so every annotation read from
    // XML carries a source location.
    setSourceLocation(xmlElement.sourceLocation());
    readAnnotationXML(xmlElement);

  }

  /**
   * {@inheritDoc}
   */
  public void setAnnotatedRuleItem(RuleItem annotatedRuleItem) {
    this.annotatedRuleItem = annotatedRuleItem;
  }

  /**
   * A hash code of the text that agrees with {@link String#equalsIgnoreCase}: texts that differ
   * only in letter case get the same hash code.
   *
   * @param value
   *          The text.
   * @return The hash code.
   */
  protected static int caseInsensitiveHash(final String value) {
    int hash = 0;
    for (int i = 0; i < value.length();) {
      final int codePoint = value.codePointAt(i);
      hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(codePoint));
      i += Character.charCount(codePoint);
    }
    return hash;
  }

}
