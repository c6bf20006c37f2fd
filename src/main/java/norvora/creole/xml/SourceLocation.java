package norvora.creole.xml;

import norvora.creole.expression.Equals;
import norvora.creole.parser.ObjectHelper;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.io.File;

/**
 * Location information for thing being parsed - for example a file, URL or
 * Java.
 */
@AccessLevel(AccessLevelType.EXTERNAL)
public final class SourceLocation implements Comparable<SourceLocation> {

  /**
   * The source column. Starts at 1.
   */
  private final int column;

  /**
   * Cached hash code.
   */
  private Integer hashCode;

  /**
   * The source line. Starts at 1.
   */
  private final int line;

  /**
   * An optional identifier for the thing being parsed.
   */
  private final String sourceIdentifier;

  /**
   * Constructs an identifier for a whole source without a specific file,
   * line and column location.
   *
   * @param sourceIdentifier
   *          The identifier for the thing being parsed. If the source
   *          identifier corresponding to a physical file on the disk then this
   *          should be the path of the file.
   */
  @AccessLevel(AccessLevelType.RESTRICTED)
  public SourceLocation(final String sourceIdentifier) {
    // A line and column of 0 mark a location that covers the whole source.
    this.sourceIdentifier = sourceIdentifier;
    this.line = 0;
    this.column = 0;
  }

  /**
   * Construct an identifier for the thing being parsed
   *
   * @param sourceIdentifier
   *          The identifier for the thing being parsed. If the source
   *          identifier corresponding to a physical file on the disk then this
   *          should be the path of the file.
   * @param lineNumber
   *          The 1-based line number within the thing being parsed. If
   *          zero then the location relates to the whole source.
   * @param columnNumber
   *          The 1 based column within the thing being parsed. If zero then the
   *          location relates to the whole source of the event occurred at the
   *          end-of-line (position 0). May be zero if the line number is zero.
   */
  @AccessLevel(AccessLevelType.RESTRICTED)
  public SourceLocation(final String sourceIdentifier, final int lineNumber,
    final int columnNumber) {
    this.sourceIdentifier = sourceIdentifier;
    this.line = lineNumber;
    this.column = columnNumber;
  }

  /**
   * @see java.lang.Comparable#compareTo(java.lang.Object)
   */
  @AccessLevel(AccessLevelType.RESTRICTED)
  @Override
  public int compareTo(final SourceLocation rhs) {
    // Locations order by identifier text, then line, then column. For non-negative lines and
    // columns the subtractions cannot overflow.
    final int compareSourceIdentifier = ObjectHelper
      .compare(sourceIdentifier, rhs.sourceIdentifier);
    if (compareSourceIdentifier != 0) {
      return compareSourceIdentifier;
    }
    final int compareLineNumber = line - rhs.line;
    if (compareLineNumber != 0) {
      return compareLineNumber;
    }
    final int compareColumnNumber = column - rhs.column;
    if (compareColumnNumber != 0) {
      return compareColumnNumber;
    }
    return 0;
  }

  /**
   * Tests to see if the two objects are equal.
   *<p>
   * If the two objects are both source locations and have the same source
   * identifier, line and column then they are equal.
   *
   * @param obj
   *          The object for equality comparison. May be null in which case they
   *          are not equal.
   *
   * @return Returns whether the two objects are equal.
   */
  @AccessLevel(AccessLevelType.RESTRICTED)
  @Override
  public boolean equals(final Object obj) {
    if (this == (obj)) {
      return true;
    }
    if (obj instanceof SourceLocation) {
      final SourceLocation rhs = (SourceLocation) obj;
      // Identifiers are compared as File objects, so spellings that File normalizes to the same
      // path count as equal. Line and column must match exactly.
      return (Equals.calculate(rhs.sourceIdentifierAsFile(),
        sourceIdentifierAsFile())) && (rhs.line == line)
          && (rhs.column == column);
    }
    return false;
  }

  /**
   * Returns the column of source identified by sourceIdentifier. Starts at 1 for
   * the first column but may be zero if the source location does not relate to
   * a specific line and column.
   *
   * @return the column
   */
  public int getColumn() {
    return column;
  }

  /**
   * Returns the line of source identified by source location identifier. Starts
   * at 1 for the first line but may be zero if the source location does not
   * relate to a specific line and column.
   *
   * @return the line
   */
  public int getLine() {
    return line;
  }

  /**
   * Returns the source identifier for this source location.
   *
   * @return see description. May be null.
   */
  public String getSourceIdentifier() {
    return sourceIdentifier;
  }

  /**
   * @see java.lang.Object#hashCode()
   */
  @AccessLevel(AccessLevelType.RESTRICTED)
  @Override
  public int hashCode() {
    // The hash is computed once and cached, which holds because every field it reads is final. It
    // uses the File form so that equal locations hash alike. For line 3 and column 5 it adds 3 *
    // 79 + 5 = 242 to the identifier's hash.
    if (hashCode == null) {
      hashCode = ObjectHelper.hashCode(sourceIdentifierAsFile()) + line
        * 79 + column;
    }
    return hashCode;
  }

  /**
   * This is here to normalize the source identifiers, as they may
   * vary by slashes when the source location was constructed.
   *
   * @return The source identifier as a file object. May be null.
   */
  private File sourceIdentifierAsFile() {
    // A new File is built on every call; a null identifier gives null.
    return sourceIdentifier == null ? null : new File(sourceIdentifier);
  }

  /**
   * @see java.lang.Object#toString()
   */
  @AccessLevel(AccessLevelType.RESTRICTED)
  @Override
  public String toString() {
    // "rules.xml" at line 3, column 5 prints as "rules.xml(3, 5)". With line 0 only the identifier
    // prints, and a null identifier prints as "null".
    return sourceIdentifier
      + (line == 0 ? "" : "(" + line + ", " + column + ")");
  }


}
