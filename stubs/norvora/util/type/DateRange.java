// Stand-in for the platform class norvora.util.type.DateRange, written for this project.
package norvora.util.type;

/**
 * A range of dates; a missing start or end means the range is unbounded on that side.
 */
public final class DateRange {

  /**
   * The first date, or null.
   */
  private final Date start;

  /**
   * The last date, or null.
   */
  private final Date end;

  /**
   * Creates a range.
   *
   * @param start The first date, or null for "from the beginning of time"
   * @param end The last date, or null for "to the end of time"
   */
  public DateRange(final Date start, final Date end) {
    this.start = start;
    this.end = end;
  }

  /**
   * Whether the range has a start date.
   *
   * @return true when bounded at the start
   */
  public boolean isStarted() {
    return start != null;
  }

  /**
   * Whether the range has an end date.
   *
   * @return true when bounded at the end
   */
  public boolean isEnded() {
    return end != null;
  }

  /**
   * Returns the start date.
   *
   * @return The start, or null
   */
  public Date start() {
    return start;
  }

  /**
   * Returns the end date.
   *
   * @return The end, or null
   */
  public Date end() {
    return end;
  }
}
