// Stand-in for the platform class norvora.util.type.ValueList, written for this project.
package norvora.util.type;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A growable list of values of one element class, as held by the list structs.
 *
 * @param <T> The element class
 */
public class ValueList<T> extends AbstractCollection<T> implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * The element class, which gives {@link #items()} its array type.
   */
  private final Class<T> elementClass;

  /**
   * The elements, in the order added.
   */
  private final List<T> elements = new ArrayList<T>();

  /**
   * Creates an empty list.
   *
   * @param elementClass The class of the elements
   */
  public ValueList(final Class<T> elementClass) {
    this.elementClass = elementClass;
  }

  /**
   * Adds an element at the end.
   */
  @Override
  public boolean add(final T element) {
    return elements.add(element);
  }

  @Override
  public int size() {
    return elements.size();
  }

  /**
   * Returns an element.
   *
   * @param index The position, from 0
   * @return The element
   */
  public T item(final int index) {
    return elements.get(index);
  }

  /**
   * Returns the elements as a new array whose component type is the element class.
   *
   * @return The elements
   */
  @SuppressWarnings("unchecked")
  public T[] items() {
    return elements.toArray((T[]) Array.newInstance(elementClass, elements.size()));
  }

  @Override
  public Iterator<T> iterator() {
    return elements.iterator();
  }

  /**
   * Equal to another list holding equal elements in the same order.
   */
  @Override
  public boolean equals(final Object obj) {
    return obj instanceof ValueList && elements.equals(((ValueList<?>) obj).elements);
  }

  @Override
  public int hashCode() {
    return elements.hashCode();
  }
}
