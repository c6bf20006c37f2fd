package norvora.creole.xml;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * An element that has annotations.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class AnnotatedElement {

  /**
   * Removes Annotations subelements from the specified subelements.
   *
   * @param <NODE>
   * The specific subclass of Node that the input is.
   * @param subelements
   * The list of subelements (either child elements or child nodes).
   *
   * @return An unmodifiable list of subelements with Annotations ones removed.
   */
  private static <NODE extends Node> List<NODE> removeAnnotationElements(
    final List<NODE> subelements) {
    // The input list is copied first, so it is left untouched. Removal goes through the iterator
    // so the loop can continue after each removal.
    final List<NODE> result = new ArrayList<NODE>(subelements);

    for (final Iterator<NODE> iterator = result.iterator(); iterator.hasNext();) {
      final NODE node = iterator.next();

      // Only element nodes named exactly "Annotations" are dropped. Character nodes and other
      // elements are kept in their original order.
      if (node instanceof LocatedElement) {
        final LocatedElement element = (LocatedElement) node;

        if (element.getName()
          .equals("Annotations")) { //$NON-NLS-1$
          iterator.remove();
        }
      }
    }

    return Collections.unmodifiableList(result);
  }

  /**
   * The element in the document that is to be annotated.
   */
  private LocatedElement locatedElement;

  /**
   * Creates an element to be annotated.
   *
   * @param locatedElement
   * The element in the document that is being annotated.
   */
  public AnnotatedElement(final LocatedElement locatedElement) {
    this.locatedElement = locatedElement;
  }

  /**
   * {@return the first non-Annotations child of the annotated element, or
   * null}
   */
  public LocatedElement firstNonAnnotationChildElement() {
    // The child list is filtered again on every call. The result is null when every child is an
    // Annotations element or there are no children.
    final List<LocatedElement> nonAnnotationChildElements =
      nonAnnotationChildElements();

    return nonAnnotationChildElements.isEmpty()
      ? null : nonAnnotationChildElements.get(0);
  }

  /**
   * {@return the list of non-Annotations child elements of the annotated
   * element}
   */
  public List<LocatedElement> nonAnnotationChildElements() {
    // This delegates to childElements, which gives an empty list for an element with no children,
    // so the result is never null.
    return removeAnnotationElements(locatedElement.childElements());
  }

  /**
   * {@return the list of non-Annotations child nodes of the annotated element}
   */
  public List<Node> nonAnnotationChildNodes() {
    return removeAnnotationElements(locatedElement.childNodes());
  }

}
