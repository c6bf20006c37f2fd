package norvora.creole.execution.session;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.ArrayList;
import java.util.EmptyStackException;

/**
 * A plain last-in, first-out stack of items. Unlike {@link java.util.Stack}
 * it is not synchronized, because each stack is only used by one session.
 *
 * @param <T>
 * The type of the items on the stack.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
final class SimpleStack<T> {

  /** The items on the stack; the top of the stack is the last item. */
  private final ArrayList<T> items = new ArrayList<>();

  /**
   * Returns whether the stack has no items.
   *
   * @return true if the stack is empty
   */
  boolean isEmpty() {
    return items.isEmpty();
  }

  /**
   * Returns the item on the top of the stack without removing it.
   *
   * @return the top item
   *
   * @throws EmptyStackException
   * The stack is empty.
   */
  T peek() {
    if (items.isEmpty()) {
      throw new EmptyStackException();
    }
    return items.get(items.size() - 1);
  }

  /**
   * Removes the item on the top of the stack and returns it.
   *
   * @return the removed item
   *
   * @throws EmptyStackException
   * The stack is empty.
   */
  T pop() {
    if (items.isEmpty()) {
      throw new EmptyStackException();
    }
    return items.remove(items.size() - 1);
  }

  /**
   * Puts an item on the top of the stack.
   *
   * @param item
   * The item to push; may be null.
   */
  void push(final T item) {
    items.add(item);
  }
}
