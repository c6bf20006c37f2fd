// Stand-in for the platform class norvora.common.util.xml.dom.Element, written for this project.
package norvora.common.util.xml.dom;

import java.util.ArrayList;
import java.util.List;

/**
 * An XML element: a thin layer over a JDOM 2 element.
 */
public class Element {

  /** The JDOM element all calls are handed on to. */
  final org.jdom2.Element element;

  /**
   * Creates an element without namespace.
   *
   * @param name the element name
   */
  public Element(final String name) {
    this(new org.jdom2.Element(name));
  }

  /** Wraps an existing JDOM element. */
  Element(final org.jdom2.Element element) {
    this.element = element;
  }

  /**
   * Sets (or replaces) an attribute.
   *
   * @return this element
   */
  public Element setAttribute(final String name, final String value) {
    element.setAttribute(name, value);
    return this;
  }

  /**
   * @return the value of the attribute, or null if the element has no such attribute
   */
  public String getAttributeValue(final String name) {
    return element.getAttributeValue(name);
  }

  /**
   * @return the first child element of that name, or null if there is none
   */
  public Element getChild(final String name) {
    final org.jdom2.Element child = element.getChild(name);
    return child == null ? null : new Element(child);
  }

  /**
   * @return the child elements of that name, in document order (a new list; may be empty)
   */
  public List<Element> getChildren(final String name) {
    final List<Element> children = new ArrayList<>();
    for (final org.jdom2.Element child : element.getChildren(name)) {
      children.add(new Element(child));
    }
    return children;
  }

  /**
   * Appends a child element.
   *
   * @return this element
   */
  public Element addContent(final Element child) {
    element.addContent(child.element);
    return this;
  }

  /**
   * Appends text.
   *
   * @return this element
   */
  public Element addContent(final String text) {
    element.addContent(text);
    return this;
  }
}
