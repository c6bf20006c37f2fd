package norvora.creole.xml;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * A Node collection of characters.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public final class Characters implements Node {

  /** The characters in this node. */
  private final String chars;

  /** The source location of the characters. */
  private final SourceLocation sourceLocation;

  /**
   * Constructs a Characters object.
   *
   * @param sourceLocation
   * The source location of the characters.
   * @param chars
   * The characters themselves.
   */
  public Characters(
    final SourceLocation sourceLocation,
    final String chars) {

    // Both values are stored as given and never change afterwards.
    this.sourceLocation = sourceLocation;
    this.chars = chars;
  }

  /**
   * Returns the characters in this node.
   *
   * @return the characters
   */
  public String getChars() {
    return chars;
  }

  /**
   * Returns the source location of the characters.
   *
   * @return the source location
   */
  public SourceLocation getSourceLocation() {
    return sourceLocation;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String xml() {
    // The stored text is returned unchanged, so it appears in the output of LocatedElement.xml
    // exactly as held.
    return chars;
  }

}
