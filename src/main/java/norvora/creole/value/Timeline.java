package norvora.creole.value;

import norvora.creole.expression.Equals;
import norvora.creole.message.TIMELINE;
import norvora.creole.parser.ListHelper;
import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.Date;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * A temporal datatype whose values are bounded intervals, representing ranges
 * of dates over which the timeline is equal to a given value. A timeline
 * logically extends indefinitely both into the past and into the future. A
 * timeline is normalized if each consecutive pair of intervals in its
 * (non-empty) sequence of intervals have different values.
 *
 * @param <VALUE_TYPE>
 * The Class of values carried by this timeline.
 *
 */
@AccessLevel(AccessLevelType.EXTERNAL)
public final class Timeline<VALUE_TYPE> {

  /** A date comparator that sorts null-valued dates first. */
  private static final Comparator<Date> timelineDateComparator =
    new Comparator<Date>() {

      // Null sorts before every date, so the interval with a null start date is always first in
      // the map and in the start-date array.
      @Override
      public int compare(final Date lhs, final Date rhs) {

        if (lhs == null && rhs == null) {
          return 0;
        }

        if (lhs == null) {
          return -1;
        }

        if (rhs == null) {
          return 1;
        }

        return lhs.compareTo(rhs);
      }

    };

  /**
   * The FALSE_FOREVER timeline.
   */
  static public final Timeline<Boolean> FALSE_FOREVER =
    new Timeline<Boolean>(false);

  /**
   * The NULL_FOREVER timeline.
   */
  static public final Timeline<Object> NULL_FOREVER =
    new Timeline<Object>((Object) null);

  /**
   * The TRUE_FOREVER timeline.
   */
  static public final Timeline<Boolean> TRUE_FOREVER =
    new Timeline<Boolean>(true);

  /**
   * The ZERO_FOREVER timeline.
   */
  static public final Timeline<Number> ZERO_FOREVER =
    new Timeline<Number>(0);

  /**
   * A non-empty sequence of intervals. The start dates of the intervals
   * increase from first to last element (the first element has no start
   * date), and the last one has no end date.
   */
  private final List<BoundedInterval<VALUE_TYPE>> boundedIntervals;

  /**
   * The hash code of this object. The field is initialized lazily to ensure
   * that the same value is returned on each invocation of the
   * {@code hashCode} method.
   */
  private Integer hashCode;

  /**
   * An array of the start dates of all the intervals in {@link
   * #boundedIntervals}, so that the {@link #valueOn} method has easy access to
   * the start dates and so does not need to extract them itself. The field is
   * initialized lazily by the {@link #intervalDates} method.
   */
  private volatile Date[] intervalDates;

  /**
   * Creates a timeline from a sequence of contiguous intervals. Where
   * consecutive intervals in that sequence have the same value, they are
   * normalized, ie, replaced with a single interval with that value over the
   * joint range of those intervals.
   *
   * @param intervals
   * An array of intervals. The order of entries in the array does not matter.
   * No two intervals may have the same start date. The intervals will be
   * reordered so that their start dates are monotonically increasing. One
   * interval must specify a {@code null} start date to represent the default
   * value. It is then considered to have started at the beginning of the
   * universe.
   *
   * @throws AppRuntimeException
   * Multiple values specified as valid from the same start date, no intervals
   * provided, or no interval valid from the start of the universe.
   */
  @SuppressWarnings("unchecked")
  public Timeline(final Interval<? extends VALUE_TYPE>... intervals) {
    this(Arrays.asList(intervals));
  }

  /**
   * Creates a timeline from a sequence of contiguous intervals. Where
   * consecutive intervals in that sequence have the same value, they are
   * normalized, ie, replaced with a single interval with that value over the
   * joint range of those intervals.
   *
   * @param intervals
   * A sequence of intervals. The order of entries in the sequence does not
   * matter. No two intervals may have the same start date. The intervals will
   * be reordered so that their start dates are monotonically increasing. One
   * interval must specify a {@code null} start date to represent the default
   * value. It is then considered to have started at the beginning of the
   * universe.
   *
   * @throws AppRuntimeException
   * Multiple values specified as valid from the same start date, no intervals
   * provided, or no interval valid from the start of the universe.
   */
  public Timeline(
    final Iterable<? extends Interval<? extends VALUE_TYPE>> intervals) {

    // Collect the intervals into a map keyed by start date.
    final SortedMap<Date, VALUE_TYPE> intervalMap =
      new TreeMap<Date, VALUE_TYPE>(timelineDateComparator);

    for (final Interval<? extends VALUE_TYPE> interval : intervals) {
      final Date key = interval.startDate();
      final VALUE_TYPE value = interval.value();

      // Two intervals may not share a start date. The error names the start date, the new value
      // and the value already held.
      if (intervalMap.containsKey(key)) {

        // Throw an exception that explains the multiple intervals with the same
        // start date.
        final AppException ae =
          new AppException(TIMELINE.ERR_MULTIPLE_VALUES_SPECIFIED_AS_VALID_FROM_START_DATE);
        ae.arg(key);
        ae.arg(String.valueOf(value));
        ae.arg(String.valueOf(intervalMap.get(key)));
        throw new AppRuntimeException(ae);
      }

      intervalMap.put(key, value);
    }

    // The empty check comes first, so no input gives this error rather than the missing-default
    // one.
    if (intervalMap.isEmpty()) {

      // Throw an exception that explains that no intervals were specified.
      final AppException ae =
        new AppException(TIMELINE.ERR_NO_TIMELINE_INTERVALS_PROVIDED);
      throw new AppRuntimeException(ae);
    }

    // Without a null start date, dates before the earliest start would have no value and valueOn
    // could compute index -1.
    if (!intervalMap.containsKey(null)) {

      // Throw an exception that explains that none of the intervals is marked as
      // valid from the start of the universe.
      final AppException ae =
        new AppException(TIMELINE.ERR_NO_VALUE_SPECIFIED_FOR_INTERVAL);
      throw new AppRuntimeException(ae);
    }

    // Create the list of intervals, merging ones that have the same value.
    boundedIntervals = new ArrayList<BoundedInterval<VALUE_TYPE>>(intervalMap.size());

    final Iterator<Map.Entry<Date, VALUE_TYPE>> iterator =
      intervalMap.entrySet().iterator();
    // This cannot fail, because the map was shown to be non-empty above.
    final Map.Entry<Date, VALUE_TYPE> firstInterval = iterator.next();
    Date previousStartDate = firstInterval.getKey();
    VALUE_TYPE prevoiusValue = firstInterval.getValue();

    while (iterator.hasNext()) {
      final Map.Entry<Date, VALUE_TYPE> currentInterval = iterator.next();
      final VALUE_TYPE currentValue = currentInterval.getValue();

      // Equals.calculate is used so that null values can be compared. A run of equal values keeps
      // the first start date, so it collapses into one interval. For starts null→A, day 5→A, day
      // 10→B the result is [null..day 9 = A], [day 10..open = B].
      if (!Equals.calculate(currentValue, prevoiusValue)) {

        // Each closed interval ends the day before the next differing start. A next start on day
        // 10 gives an end on day 9.
        final BoundedInterval<VALUE_TYPE> boundedInterval =
          new BoundedInterval<VALUE_TYPE>(previousStartDate, currentInterval.getKey()
            .addDays(-1), prevoiusValue);
        boundedIntervals.add(boundedInterval);

        previousStartDate = currentInterval.getKey();
        prevoiusValue = currentValue;
      }
    }

    // Add the last interval.
    final BoundedInterval<VALUE_TYPE> boundedInterval =
      new BoundedInterval<VALUE_TYPE>(previousStartDate, null, prevoiusValue);
    // Only the last interval is open-ended. It always exists, because at least the null-start
    // entry was read.
    boundedIntervals.add(boundedInterval);
  }

  /**
   * Creates a timeline whose value is the specified value forever.
   *
   * @param foreverValue
   * The value of the timeline forever. May be null.
   */
  public Timeline(final VALUE_TYPE foreverValue) {
    // A single null-start interval satisfies both constructor checks, so this never throws.
    this(Collections.singletonList(new Interval<VALUE_TYPE>(null, foreverValue)));
  }

  /**
   * Returns whether the specified object is equal to this one, defined as
   * being a timeline with equal intervals.
   *
   * @param obj
   * Another object.
   *
   * @return Whether the two objects are equal.
   */
  @Override
  public boolean equals(final Object obj) {

    if (this == obj) {
      return true;
    }

    if (obj instanceof Timeline<?>) {
      final Timeline<?> rhs = (Timeline<?>) obj;

      return boundedIntervals.equals(rhs.boundedIntervals);
    } else {
      return false;
    }
  }

  /**
   * Returns the hash code of this object.
   *
   * @return The hash code.
   */
  @Override
  public int hashCode() {

    if (hashCode == null) {
      // boundedIntervals is never changed after construction, so the cached value stays valid.
      // Concurrent first calls simply compute the same number.
      hashCode = boundedIntervals.hashCode() + 1;
    }

    return hashCode.intValue();
  }

  /**
   * Returns, or creates if necessary, an array of the start dates in {@link
   * #boundedIntervals}, for use in the {@link #valueOn} method.
   *
   * @return The array of start dates.
   */
  private Date[] intervalDates() {

    // This is built on first use and matches boundedIntervals one-for-one, which valueOn relies on
    // when it maps an array index back to an interval.
    Date[] dates = intervalDates;
    if (dates == null) {
      dates = new Date[boundedIntervals.size()];

      for (int i = 0; i < dates.length; i++) {
        dates[i] = boundedIntervals.get(i).startDate();
      }
      intervalDates = dates;
    }

    return dates;
  }

  /**
   * Returns the sequence of intervals for this timeline. The intervals are
   * guaranteed to be in order of the start dates with the earliest first
   * interval having a null start date representing the start of the universe.
   *
   * @return The list of intervals.
   */
  public List<? extends BoundedInterval<VALUE_TYPE>> intervals() {
    // A copy is returned so that callers cannot alter the timeline's own list.
    return ListHelper.copyList(boundedIntervals);
  }

  /**
   * Returns the string representation of this object.
   *
   * @return The string representation of this object.
   */
  @Override
  public String toString() {
    return boundedIntervals.toString();
  }

  /**
   * Returns the value of the timeline on the specified date.
   *
   * @param date
   * The date, or null for the default value.
   *
   * @return The value on the indicated date.
   */
  public VALUE_TYPE valueOn(final Date date) {
    // Starts [null, day 5, day 10]. For day 7 the insertion point is 2, the result is -3 and the
    // index is 3 - 2 = 1, the interval starting on day 5. For day 3 the index is 0. The index is
    // never negative, because null precedes every date. A null date matches index 0 exactly.
    final int binarySearchResult =
      Arrays.binarySearch(intervalDates(), date, timelineDateComparator);
    final int intervalIndex;

    if (binarySearchResult >= 0) {

      // The search finds an exact date, so that is the interval to use.
      intervalIndex = binarySearchResult;
    } else {

      // The search finds the next larger date, so the previous interval is used.
      intervalIndex = -binarySearchResult - 2;
    }

    return boundedIntervals.get(intervalIndex).value();
  }

}
