package norvora.creole.xml;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Simplified Attributes implementation that does not associate namespace and
 * prefix information with the attribute name.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class SimpleAttributes implements Attributes {

  /**
   * All storage and lookups go to this instance; the class only changes how attributes are added.
   */
  private final AttributesImpl attributesImpl = new AttributesImpl();

  /**
   * Add a name-value pair.
   *
   * @param name
   *          Attribute name
   * @param value
   *          Attribute value
   */
  public void addAttribute(final String name, final String value) {
    // A null value adds nothing, so getLength counts only attributes that were given a value, and
    // a null attribute looks the same as an absent one.
    if (value != null) {
      // The namespace URI and type are empty, and the name is used as both the local and the
      // qualified name. That lets getIndex(name), getValue(name) and the two-argument forms with
      // an empty URI all find it. A repeated name is appended again rather than replacing the
      // first.
      attributesImpl.addAttribute("", name, name, "", value);
    }
  }

  /**
   * @see org.xml.sax.Attributes#getIndex(java.lang.String)
   */
  @Override
  public int getIndex(final String qName) {
    return attributesImpl.getIndex(qName);
  }

  /**
   * @see org.xml.sax.Attributes#getIndex(java.lang.String, java.lang.String)
   */
  @Override
  public int getIndex(final String uri, final String localName) {
    return attributesImpl.getIndex(uri, localName);
  }

  /**
   * @see org.xml.sax.Attributes#getLength()
   */
  @Override
  public int getLength() {
    return attributesImpl.getLength();
  }

  /**
   * @see org.xml.sax.Attributes#getLocalName(int)
   */
  @Override
  public String getLocalName(final int index) {
    return attributesImpl.getLocalName(index);
  }

  /**
   * @see org.xml.sax.Attributes#getQName(int)
   */
  @Override
  public String getQName(final int index) {
    return attributesImpl.getQName(index);
  }

  /**
   * @see org.xml.sax.Attributes#getType(int)
   */
  @Override
  public String getType(final int index) {
    return attributesImpl.getType(index);
  }

  /**
   * @see org.xml.sax.Attributes#getType(java.lang.String)
   */
  @Override
  public String getType(final String qName) {
    return attributesImpl.getType(qName);
  }

  /**
   * @see org.xml.sax.Attributes#getType(java.lang.String, java.lang.String)
   */
  @Override
  public String getType(final String uri, final String localName) {
    return attributesImpl.getType(uri, localName);
  }

  /**
   * @see org.xml.sax.Attributes#getURI(int)
   */
  @Override
  public String getURI(final int index) {
    return attributesImpl.getURI(index);
  }

  /**
   * @see org.xml.sax.Attributes#getValue(int)
   */
  @Override
  public String getValue(final int index) {
    return attributesImpl.getValue(index);
  }

  /**
   * @see org.xml.sax.Attributes#getValue(java.lang.String)
   */
  @Override
  public String getValue(final String qName) {
    return attributesImpl.getValue(qName);
  }

  /**
   * @see org.xml.sax.Attributes#getValue(java.lang.String, java.lang.String)
   */
  @Override
  public String getValue(final String uri, final String localName) {
    return attributesImpl.getValue(uri, localName);
  }

}
