package norvora.creole.value;

import norvora.creole.calculator.Calculator;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * <code>OnDemandList</code> is an immutable list. The elements of the list must
 * be exposed by {@link Calculator}s in order to provide lazy evaluation (i.e.
 * the elements are only evaluated when they are accessed through the
 * {@link #get(int)}).
 * 
 *
 * @param <LIST_ITEM_TYPE> The type of the items in the list
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public final class OnDemandList<LIST_ITEM_TYPE>
  extends AbstractList<LIST_ITEM_TYPE> {
  /**
   * Variable name used to store the on demand list flag which indicates list is
   * on-demand.
   */
  public static final String USE_ON_DEMAND_LIST =
    "_useOnDemandList";

  /**
   * The list of calculators for which executing the method
   * {@link Calculator#getValue()} will obtain the value for the item at the
   * corresponding index in the list.
   */
  private final List<Calculator<? extends LIST_ITEM_TYPE>> calculators;

  /**
   * Constructor for a {@link OnDemandList}.
   * 
   * @param calculators The calculators which are used to calculate the values
   * for each of the elements in the list
   */
  public OnDemandList(
    Collection<Calculator<? extends LIST_ITEM_TYPE>> calculators) {
    // Copied, so later changes to the caller's collection do not reach this list; order follows
    // that collection's iteration. Mutators come from AbstractList and throw
    // UnsupportedOperationException.
    this.calculators = new ArrayList<Calculator<? extends LIST_ITEM_TYPE>>(
      calculators);
  }

  /**
   * Gets the value at the specified index in this list.
   * 
   * @param index The index at which the value is required
   * 
   * @return the value at the specified index in the list
   */
  @Override
  public LIST_ITEM_TYPE get(int index) {
    // Calls getValue on every access, holding no result in this list; an index out of range throws
    // before any evaluation.
    return calculators.get(index).getValue();
  }

  /**
   * Gets the size of the list.
   * 
   * @return the size of the list.
   */
  @Override
  public int size() {
    // Counts calculators without evaluating any element.
    return calculators.size();
  }
}
