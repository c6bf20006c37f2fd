package norvora.creole.value;

import norvora.creole.expression.Equals;
import norvora.creole.parser.ObjectHelper;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.Date;

/**
 * <code>Interval</code> is a period of time to which a particular
 * value applies. The interval extends <em>from</em> a date (specified by
 * the <code>Interval</code>) <em>onwards</em>.
 *
 */
@AccessLevel(AccessLevelType.EXTERNAL)
public class Interval<VALUE_TYPE> {

  /**
   * Printed in place of a null date, meaning that side of the interval is open.
   */
  private static final String NULL_DATE_STRING = "...";

  protected static String display(Date date) {
    return date == null ? NULL_DATE_STRING : date.toString();
  }

  /**
   * May be null; BoundedInterval.contains treats a null start as open.
   */
  private final Date startDate;

  private final VALUE_TYPE value;

  private Integer hashCode;

  /**
   * Constructor for an <code>Interval</code>.
   *
   * @param startDate The date on which the interval starts
   * @param value The value over the interval
   */
  public Interval(Date startDate, VALUE_TYPE value) {
    this.startDate = startDate;
    this.value = value;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    } else if (obj instanceof Interval<?>) {
      final Interval<?> other = (Interval<?>) obj;

      return Equals.calculate(startDate, other.startDate)
          && Equals.calculate(value, other.value);
    }
    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int hashCode() {
    if(hashCode == null) {
    
      // Computed once and reused; with hashes 10 for the start and 3 for the value it is 10 + 2 *
      // 3 = 16.
      hashCode = ObjectHelper.hashCode(startDate) + 2
          * ObjectHelper.hashCode(value);
    
    }
    
    return hashCode;
  }

  /**
   * The date on which this interval starts.
   *
   * @return The date on which this interval starts
   */
  public Date startDate() {
    return startDate;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {
    // E.g. 'x' (from '...') when the start is null.
    return "'" + value + "' (from '" + display(startDate) + "')";
  }

  /**
   * The value of this interval.
   *
   * @return The value of this interval
   */
  public VALUE_TYPE value() {
    return value;
  }
}
