package norvora.creole.expression;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Implements the <code>max</code> operation. This returns the maximum value in
 * a list. The values contained within the list must implement the
 * Comparable<T> interface where T is the type of the values in the list (or
 * some superclass). All values must be mutually comparable.
 * <p>
 * This class implements the creole max function. Generated Java code may use
 * this class to compute the result of such a function.
 *
 *
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public abstract class Max {

  /**
   * Calculate the maximum value in the supplied list.
   *
   * @param list
   * the list to compute the maximum value for.
   *
   * @return the maximum value in the list or <code>null</code> if the list is
   * empty or contains only <code>null</code> values.
   */
  public static <ITEM> ITEM calculate(Iterable<? extends ITEM> list) {
    // init to not found
    ITEM result = null;
    // A null list throws NullPointerException. While result is still null the item is taken
    // without comparing, so leading nulls are skipped over.
    for (ITEM item : list) {
      // if item is greater than result, then promote to result
      if (result == null || Compare.compare(item, result) > 0) {
        // Strict greater-than keeps the first of several equal maxima.
        result = item;
      }
    }
    return result;
  }
}
