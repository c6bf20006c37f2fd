package norvora.creole.parser;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@AccessLevel(AccessLevelType.RESTRICTED)
public abstract class ListHelper{

  /** 
   * Helper method that makes a defensive unmodifiable copy of the given
   * list.
   * 
   * Unlike wrapping the list directly, later changes to the given list are
   * not reflected in the copy. The elements themselves are not copied.
   */
  public static <T> List<? extends T> copyList(List<? extends T> list) {

    // Sized to the source so the copy never grows; a null list fails here on size().
    List<T> result = new ArrayList<T>(list.size());
    for (T item : list) {
      result.add(item);
    }
    return Collections.unmodifiableList(result);
  }

}
