package norvora.creole.value;

import norvora.creole.expression.Equals;
import norvora.creole.parser.ObjectHelper;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.Date;

/**
 * Represents a bounded interval of a value.
 *
 */
@AccessLevel(AccessLevelType.EXTERNAL)
public final class BoundedInterval<VALUE_TYPE> extends Interval<VALUE_TYPE> {

  /**
   * Null means the interval has no end.
   */
  private Date endDate;

  private Integer hashCode;
  
  /**
   * Constructor for <code>BoundedInterval</code>.
   *
   * @param startDate The date on which the interval starts
   * @param endDate The date on which the interval ends
   * @param value The value over the interval
   */
  BoundedInterval(Date startDate, Date endDate, VALUE_TYPE value) {
    super(startDate, value);
    this.endDate = endDate;
  }

  /**
   * Tests whether or not <code>date</code> lies within the interval.
   *
   * @param date The date to test
   * @return <code>true</code> if <code>date</code> lies within the interval,
   * <code>false</code> otherwise
   */
  boolean contains(Date date) {
    if (date == null) {
      // A null date counts as inside only when the interval has no start.
      return startDate() == null;
    }

    // Both bounds are inclusive: a date equal to the start or the end is inside, and a null bound
    // leaves that side open.
    return
        (startDate() == null || (startDate().after(date) == false)) &&
        (endDate == null || (endDate.before(date) == false));
  }

  /**
   * The date on which the interval ends.
   *
   * @return The date on which the interval ends
   */
  public Date endDate() {
    return endDate;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    } else if (obj instanceof BoundedInterval<?>) {
      final BoundedInterval<?> other = (BoundedInterval<?>) obj;
      return super.equals(other) && Equals.calculate(endDate, other.endDate);
    }
    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int hashCode() {
    if(hashCode == null) {
      // Builds on Interval's hash; computed once, then reused.
      hashCode = super.hashCode() + 5 * ObjectHelper.hashCode(endDate);
    }
    return hashCode;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {
    // Open bounds print as "...", e.g. 'x' ('...' - '...').
    return

        "'" + value() + "' ('" + display(startDate()) + "' - '" +
            display(endDate) + "')";
  }
}
