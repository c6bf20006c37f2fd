package norvora.creole.calculator;

import norvora.creole.execution.RuleObject;
import norvora.creole.message.impl.CALCULATIONEXCEPTIONExceptionCreator;
import norvora.creole.ruleitem.ExpressionContainer;
import norvora.creole.xml.SourceLocation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents an exception condition that occurs during calculation of a rule
 * set.
 *
 *
 */
@AccessLevel(AccessLevelType.INTERNAL)
public class CalculationException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  /** Owning rule set and attribute */
  public static class Location {
    private final ExpressionContainer<?> expressionContainer;
    private final long ruleObjectID;

    /**
     * Constructs a calculation in the context of a specified rule object.
     *
     * @param expressionContainer
     *          Expression container where the location resides.
     * @param ruleObject
     *          Rule object where the location is being evaluated.
     */
    public Location(ExpressionContainer<?> expressionContainer, RuleObject ruleObject) {

      this.expressionContainer = expressionContainer;
      // Only the rule object's ID is kept, not the rule object itself.
      this.ruleObjectID = ruleObject.id();
    }
    /**
     * @return Localized description of the source location, internal ID,
     *         qualified name and rule object ID.
     */
    @Override
    public String toString() {

      String internalID = this.expressionContainer.internalID();
      SourceLocation sourceLocation = this.expressionContainer
        .getSourceLocation();
      // A missing source location or internal ID renders as an empty string rather than "null".
      String sourceLocationString = sourceLocation == null ? ""
        : sourceLocation.toString();
      String internalIDLocation = internalID == null ? ""
        : "[" + internalID + "]";
      return CALCULATIONEXCEPTIONExceptionCreator.INF_LOCATION_TO_STRING(
        sourceLocationString, internalIDLocation,
        this.expressionContainer.qualifiedName(), this.ruleObjectID)
        .getLocalizedMessage();
    }
  };

  private List<Location> locations = new ArrayList<Location>();

  private final StackTraceElement[] originalStackTrace;

  /**
   * Constructs the exception from the original exception.
   *
   * @param cause
   *          Original exception
   */
  public CalculationException(Exception cause) {

    super(cause);
    // Snapshot taken at construction. Every addLocation rebuilds the trace from it, so earlier
    // location frames are never duplicated.
    this.originalStackTrace = this.getStackTrace();
  }

  /**
   * Adds a rule set location to the top of the exception. These are added
   * consecutively - most local first.
   *
   * @param location
   *          Rule set location being added to the exception
   */
  public void addLocation(Location location) {

    this.locations.add(location);

    // Rebuild stack trace
    StackTraceElement[] updatedStackTrace = new StackTraceElement[this.originalStackTrace.length
      + this.locations.size()];
    int i = 0;
    for (Location l : this.locations) {
      StackTraceElement stackTraceElement = new StackTraceElement(
        "- rule set location " + l.toString(), "", "", 0);
      updatedStackTrace[i++] = stackTraceElement;
    }
    for (StackTraceElement stackTraceElement : this.originalStackTrace) {
      updatedStackTrace[i++] = stackTraceElement;
    }
    super.setStackTrace(updatedStackTrace);
  }

  /**
   * @return Message with included locations.
   */
  @Override
  public String getMessage() {

    String message = super.getMessage();
    if (this.locations.size() > 0) {
      // Only the first, most local, location goes into the message. All locations appear in the
      // stack trace.
      message += "\n - rule set location " + this.locations.get(0);
    }
    return message;
  }

}
