package norvora.creole.xml;

import norvora.creole.message.ELEMENT;
import norvora.creole.message.impl.ELEMENTExceptionCreator;
import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * A SAX-like element collection that includes the source location and provides
 * easily navigation of the subelements of this element.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class LocatedElement implements Node {

  /**
   * Writes the XML representation of the specified element, including its
   * attributes and the XML representations of all of its child nodes. An
   * element without child nodes is written as an empty element tag.
   *
   * @param element
   * The element to be written.
   * @param writer
   * Where to write the XML representation of the element.
   */
  private static void xml(final LocatedElement element, final StringWriter writer) {
    // The name and attributes are written as stored. Attributes appear in the order SAX gave them,
    // because the map is a LinkedHashMap.
    writer.write("<" + element.name); //$NON-NLS-1$

    for (final Attribute attribute : element.getAttributes()) {
      writer.write(" " + attribute.toString()); //$NON-NLS-1$
    }

    final List<Node> theChildNodes = element.childNodes();

    // An element with no child nodes is written as "<name/>".
    if (theChildNodes.isEmpty()) {
      writer.write("/>"); //$NON-NLS-1$
    } else {
      writer.write(">"); //$NON-NLS-1$

      for (final Node childNode : theChildNodes) {
        // Each child writes its own XML, so nested elements are written depth-first.
        writer.append(childNode.xml());
      }

      writer.write("</" + element.name + ">"); //$NON-NLS-1$ //$NON-NLS-2$
    }
  }

  /** A map of the attributes of the element keyed by the attribute name. */
  private final Map<String, Attribute> attributesMap;

  /** The child nodes, or null if no child node has been added. */
  private ArrayList<Node> childNodes;

  /** The name of the element itself. */
  private final String name;

  /** The source location of this element. */
  private final SourceLocation sourceLocation;

  /**
   * Construct an Element object, with corresponding attributes for the
   * specified SAX-sourced attributes.
   *
   * @param sourceLocation
   * The source location of the element.
   * @param localName
   * The local name of the element
   * @param xmlAttributes
   * The attributes as provided by a SAX reader.
   */
  public LocatedElement(
    final SourceLocation sourceLocation,
    final String localName,
    final Attributes xmlAttributes) {

    this.sourceLocation = sourceLocation;
    // Interning makes equal element names share one String instance.
    name = localName.intern();

    final int attributesCount = xmlAttributes.getLength();

    // A null map stands for no attributes. getAttributes and getAttributeValue both check for it.
    if (attributesCount == 0) {
      attributesMap = null;
    } else {
      attributesMap =
        new LinkedHashMap<String, Attribute>(attributesCount);

      for (int i = 0; i < xmlAttributes.getLength(); i++) {

        // Use the qualified name for an attribute, in preference to the
        // local name. Then intern it.
        final String attributeQName = xmlAttributes.getQName(i);
        final String attributeLocalName = xmlAttributes.getLocalName(i);
        // The qualified name is used when it is non-empty, otherwise the local name, so "xml:lang"
        // is stored rather than "lang". A repeated name replaces the earlier value but keeps its
        // position.
        final String attributeName =
          (attributeQName.length() == 0 ? attributeLocalName
            : attributeQName).intern();
        final String attributeValue = xmlAttributes.getValue(i).intern();

        final Attribute attribute =
          new Attribute(attributeName, attributeValue);
        attributesMap.put(attributeName, attribute);
      }
    }
  }

  /**
   * Add the specified Characters instance at the end of the list of items of
   * this element.
   *
   * @param characters
   * The characters to add to this element.
   */
  void addCharacters(final Characters characters) {
    add(characters);
  }

  /**
   * Add the specified Element instance to the end of the list of items of
   * this element.
   *
   * @param locatedElement
   * The Element instance to add to this Element instance.
   */
  void addChildElement(final LocatedElement locatedElement) {
    add(locatedElement);
  }

  /**
   * Add the specified child node to the end of the list of items of this
   * element.
   *
   * @param node
   * The node to be added to this element.
   */
  private void add(final Node node) {

    // The list is created on first add, so null means the element has no children.
    if (childNodes == null) {
      childNodes = new ArrayList<Node>();
    }

    childNodes.add(node);
  }

  /**
   * Compress the space-consuming {@link #childNodes} list by trimming its
   * internal array to the actual backing list size.
   */
  void elementCompleted() {

    if (childNodes != null) {
      // This shrinks the list once parsing of the element is done. Any later add would simply grow
      // it again.
      childNodes.trimToSize();
    }
  }

  /**
   * {@inheritDoc} If the element has no children, then the resulting list is
   * empty. The resulting collection is unmodifiable. Modifying it results in
   * an unsupported operation exception.
   */
  public List<LocatedElement> childElements() {

    if (childNodes == null) {
      return Collections.emptyList();
    }

    // A new filtered list is built on each call, keeping document order.
    final List<LocatedElement> childElements =
      new ArrayList<LocatedElement>(childNodes.size());

    for (final Node node : childNodes) {

      if (node instanceof LocatedElement) {
        final LocatedElement element = (LocatedElement) node;

        childElements.add(element);
      }
    }

    return Collections.unmodifiableList(childElements);
  }

  /**
   * {@inheritDoc} If the element has no children, then the resulting list is
   * empty. The list is an unmodifiable view of the element's child nodes, so
   * if the list is modified, then it throws an {@link
   * java.lang.UnsupportedOperationException}.
   */
  public List<Node> childNodes() {

    if (childNodes == null) {
      return Collections.emptyList();
    }

    // This is a read-only view, not a copy, so it reflects children added later.
    return Collections.unmodifiableList(childNodes);
  }

  /**
   * {@inheritDoc} If the element has no children, or no children that are
   * elements, then null is returned.
   */
  public LocatedElement firstChildElement() {
    final List<LocatedElement> theChildElements = childElements();

    return theChildElements.isEmpty() ? null : theChildElements.get(0);
  }

  /**
   * {@inheritDoc} If the element has no attributes, then the resulting list is
   * empty. This list is not backed by the element's attribute map in any way,
   * so modifying the list has no effect on the element. Furthermore, if the
   * collection is modified, then it throws an {@link
   * java.lang.UnsupportedOperationException}.
   */
  public List<Attribute> getAttributes() {

    if (attributesMap == null) {
      return Collections.emptyList();
    }

    // This is a snapshot copy of the attribute values, so later map changes do not appear in it.
    return Collections.unmodifiableList(new ArrayList<Attribute>(
      attributesMap.values()));
  }

  /**
   * {@inheritDoc}
   */
  public String getAttributeValue(final String attributeName) {

    if (attributesMap == null) {
      return null;
    }

    final Attribute attribute = attributesMap.get(attributeName);
    return attribute == null ? null : attribute.value();
  }

  /**
   * {@inheritDoc}
   *
   * @throws RuntimeException
   * An item other than Characters was encountered while processing the
   * children.
   */
  public String getCharacters() {

    final List<Node> theChildNodes = childNodes();

    // No children gives null, not an empty string.
    if (theChildNodes.isEmpty()) {
      return null;
    }

    final StringBuilder result = new StringBuilder();

    for (final Node childNode : theChildNodes) {

      // Mixed content is rejected: every child must be a Characters node.
      if (!(childNode instanceof Characters)) {

        // Character nodes expected.
        throw new RuntimeException(ELEMENT.CHARACTER_NODES_EXPECTED
          .getMessageText());
      }

      final Characters characters = (Characters) childNode;
      result.append(characters.getChars());
    }

    return result.toString();
  }

  /**
   * {@inheritDoc}
   *
   * @throws AppRuntimeException
   * More than one child with the same name
   */
  public LocatedElement getChild(final String childName) {
    final List<LocatedElement> result = getChildren(childName);

    // No match gives null and one match gives that child. More than one match throws, with this
    // element's XML in the message.
    switch (result.size()) {
      case 0:
        return null;
      case 1:
        return result.get(0);
      default:
        final AppException appException =
          ELEMENTExceptionCreator.DUPLICATE_CHILD_ELEMENT_NAME(
            childName, xml());
        throw new AppRuntimeException(appException);
    }
  }

  /**
   * {@inheritDoc}
   */
  public List<LocatedElement> getChildren(final String childName) {
    final List<LocatedElement> theChildElements = childElements();
    final List<LocatedElement> result =
      new ArrayList<LocatedElement>(theChildElements.size());

    for (final LocatedElement childElement : theChildElements) {
      // Names must match exactly, and case matters.
      if (childElement.getName().equals(childName)) {
        result.add(childElement);
      }
    }

    return result;
  }

  /**
   * {@inheritDoc}
   */
  public String getName() {
    return name;
  }

  /**
   * {@inheritDoc}
   */
  public SourceLocation sourceLocation() {
    return sourceLocation;
  }

  /**
   * Returns the string representation of this object.
   *
   * @return The string representation of this object.
   */
  @Override
  public String toString() {
    // The source location and the element name are separated by a tab.
    return sourceLocation + "\t" + name; //$NON-NLS-1$
  }

  /** {@inheritDoc} The XML is written as described in the method {@link
   * #xml(LocatedElement, StringWriter)}. */
  @Override
  public String xml() {
    final StringWriter writer = new StringWriter();
    xml(this, writer);
    return writer.toString();
  }

}
