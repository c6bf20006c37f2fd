package norvora.creole.xml;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * An immutable name-value pair for an attribute of an XML element.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class Attribute {

  /** The name of the attribute. */
  private final String name;

  /** The value of the attribute, as read (not escaped). */
  private final String value;

  /**
   * Constructs an Attribute object.
   *
   * @param name
   * The name of the attribute.
   * @param value
   * The value of the attribute.
   */
  public Attribute(final String name, final String value) {
    this.name = name;
    this.value = value;
  }

  /**
   * Returns the name of the attribute.
   *
   * @return the name
   */
  public String name() {
    return name;
  }

  /**
   * Returns the value of the attribute, unescaped.
   *
   * @return the value
   */
  public String value() {
    return value;
  }

  /**
   * Two attributes are equal when both their names and their values are equal.
   */
  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    } else if (obj instanceof Attribute) {
      final Attribute other = (Attribute) obj;
      return equal(name, other.name) && equal(value, other.value);
    } else {
      return false;
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int hashCode() {
    return 31 * (name == null ? 0 : name.hashCode())
      + (value == null ? 0 : value.hashCode());
  }

  /**
   * Returns the attribute in XML form, e.g. <code>name="value"</code>, with
   * the value escaped so that it can stand inside double quotes.
   */
  @Override
  public String toString() {
    return name + "=\"" + escape(value) + "\""; //$NON-NLS-1$ //$NON-NLS-2$
  }

  /**
   * Compares two strings, either of which may be null.
   */
  private static boolean equal(final String lhs, final String rhs) {
    return lhs == null ? rhs == null : lhs.equals(rhs);
  }

  /**
   * Escapes the characters that may not appear as they are in a
   * double-quoted XML attribute value.
   *
   * @param text
   * The text to escape; a null text is written as an empty value.
   *
   * @return The escaped text.
   */
  private static String escape(final String text) {
    if (text == null) {
      return ""; //$NON-NLS-1$
    }
    final StringBuilder escaped = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++) {
      final char c = text.charAt(i);
      // "&" must become an entity like the others, otherwise an entity in the text would be read
      // back as the character it stands for. Line breaks and tabs are kept as character
      // references, because an XML parser turns them into spaces inside attribute values.
      switch (c) {
      case '&':
        escaped.append("&amp;"); //$NON-NLS-1$
        break;
      case '<':
        escaped.append("&lt;"); //$NON-NLS-1$
        break;
      case '>':
        escaped.append("&gt;"); //$NON-NLS-1$
        break;
      case '"':
        escaped.append("&quot;"); //$NON-NLS-1$
        break;
      case '\n':
        escaped.append("&#10;"); //$NON-NLS-1$
        break;
      case '\r':
        escaped.append("&#13;"); //$NON-NLS-1$
        break;
      case '\t':
        escaped.append("&#9;"); //$NON-NLS-1$
        break;
      default:
        escaped.append(c);
      }
    }
    return escaped.toString();
  }
}
