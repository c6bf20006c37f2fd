package norvora.creole.execution.session;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.DateTime;

/**
 * An immutable object which holds context data about a Session. The context data
 * will not function automatically - it is up to the creator of a Session
 * instance to populate this data with values that are meaningful to the code
 * making use of the Session.
 */
@AccessLevel(AccessLevelType.EXTERNAL)
public class SessionContext {

  /**
   * An enumeration of possible purposes that can be indicated by the session
   * context.
   */
  public enum Purpose {

    /**
     * UNKNOWN is what the constructor substitutes for a null purpose, so purpose is never null
     * once an instance exists.
     */
    CHECK_ELIGIBILITY, DETERMINATION, OTHER, UNKNOWN;
  }

  /**
   * The constructor substitutes this for a null createdBy. createdBy is therefore never null,
   * which lets equals call createdBy.equals without a guard.
   */
  private final static String CREATED_BY_UNKNOWN = "Unknown";
  // Format for toString() method
  private final static String TO_STRING_FORMAT = "SessionContext: caseID=%s, purpose=%s, createdBy=%s, dateTime=%s";

  /**
   * The unique ID of the relevant integrated case.
   */
  public final long caseID;

  /**
   * A generic string value identifying who or what created this session
   * context.
   */
  public final String createdBy;

  /**
   * A general purpose as to why the session context is being used (for example:
   * why is a new Session being created).
   */
  public final Purpose purpose;

  /**
   * The DateTime on which the Session Context was created.
   */
  public final DateTime dateTime;

  /**
   * Creates a new immutable distinct session context object based on the
   * supplied parameters. It represents the context for the instantiation of a
   * session via the session factory rather than the context in which a session,
   * already created, is being used.
   *
   * @param caseID
   *          The case ID for the new session context; or <code>0</code> if
   *          none.
   * @param purpose
   *          The purpose of the new session context; or <code>null</code> for
   *          {@link Purpose#UNKNOWN}.
   * @param createdBy
   *          The created by value for the new session context; or
   *          <code>null</code> for {@link #CREATED_BY_UNKNOWN}.
   */
  public SessionContext(final long caseID, final Purpose purpose,
    final String createdBy) {

    this.caseID = caseID;
    this.purpose = (purpose == null) ? Purpose.UNKNOWN : purpose;
    this.createdBy = (createdBy == null) ? CREATED_BY_UNKNOWN : createdBy;
    // Every instance is stamped with the current time. Two contexts built from identical arguments
    // therefore usually differ under equals and hashCode.
    this.dateTime = DateTime.getCurrentDateTime();
  }

  /**
   * Creates a new session context object for the default session context. This
   * is a convenience constructor.
   */
  SessionContext() {
    // This package-private form gives case ID 0, purpose UNKNOWN and createdBy "Unknown".
    // Session_Factory uses it for the default context.
    this(0, Purpose.UNKNOWN, CREATED_BY_UNKNOWN);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int hashCode() {
    final int prime = 31;

    int result = 1;

    // caseID is not hashed. Equal contexts still hash alike, but contexts that differ only by case
    // ID collide. purpose needs no null guard because the constructor never leaves it null.
    result = prime * result + (this.purpose.hashCode());
    result = prime * result + ((this.createdBy == null) ? 0 : this.createdBy
      .hashCode());
    result = prime * result + ((this.dateTime == null) ? 0 : this.dateTime
      .hashCode());

    return result;
  }

  /**
   * Returns true if the supplied object is an instance of
   * {@link SessionContext} which has all the same properties as this one, false
   * otherwise.
   * 
   * {@inheritDoc}
   */
  @Override
  public boolean equals(final Object obj) {

    // Check if it is the same reference
    if (this == obj) {
      return true;
    }

    // Check if it is an instance of our class and if all contained data
    // matches
    boolean isEqual = false;
    if (obj instanceof SessionContext) {

      final SessionContext rhs = (SessionContext) obj;

      isEqual = this.caseID == rhs.caseID && this.purpose.equals(rhs.purpose)
        && this.createdBy.equals(rhs.createdBy)
        && this.dateTime.equals(rhs.dateTime);
    }

    return isEqual;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {
    // For the default context this prints "SessionContext: caseID=0, purpose=UNKNOWN,
    // createdBy=Unknown, dateTime=" followed by the creation time.
    return String.format(TO_STRING_FORMAT, Long.valueOf(this.caseID),
      this.purpose, this.createdBy, this.dateTime);
  }

}
