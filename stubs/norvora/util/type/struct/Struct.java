// Stand-in for the platform class norvora.util.type.struct.Struct, written for this project.
package norvora.util.type.struct;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import norvora.util.exception.AppRuntimeException;
import norvora.util.type.DeepCloneable;
import norvora.util.type.ValueList;

/**
 * Base of the structs: plain records whose public fields are the data. Two structs of the same
 * class are equal when all their public fields are.
 *
 * @param <T> The struct class itself
 */
public abstract class Struct<T> implements DeepCloneable, Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * The public instance fields of each struct class, in declaration order.
   */
  private static final Map<Class<?>, Field[]> stFields = new ConcurrentHashMap<Class<?>, Field[]>();

  /**
   * Copies into this struct every field of the source struct that has the same name as a field of
   * this one and a type that fits it; other fields are left as they are.
   *
   * @param source The struct copied from, usually of another class
   */
  public void assign(final Struct<?> source) {
    final Map<String, Field> sourceFields = new HashMap<String, Field>();
    for (final Field field : fields(source.getClass())) {
      sourceFields.put(field.getName(), field);
    }
    try {
      for (final Field field : fields(getClass())) {
        final Field sourceField = sourceFields.get(field.getName());
        if (sourceField != null && !Modifier.isFinal(field.getModifiers())
          && fits(field.getType(), sourceField.getType())) {
          field.set(this, sourceField.get(source));
        }
      }
    } catch (final IllegalAccessException e) {
      throw new AppRuntimeException(e);
    }
  }

  /**
   * Returns a copy of this struct; nested structs and lists are copied too.
   */
  @Override
  @SuppressWarnings("unchecked")
  public T deepClone() {
    try {
      final Constructor<?> constructor = getClass().getDeclaredConstructor();
      constructor.setAccessible(true);
      final Object copy = constructor.newInstance();
      for (final Field field : fields(getClass())) {
        final Object value = field.get(this);
        if (!Modifier.isFinal(field.getModifiers())) {
          field.set(copy, copyOf(value));
        } else if (value instanceof ValueList) {
          final ValueList<Object> copyList = (ValueList<Object>) field.get(copy);
          copyList.clear();
          for (final Object element : (ValueList<?>) value) {
            copyList.add(copyOf(element));
          }
        }
      }
      return (T) copy;
    } catch (final ReflectiveOperationException e) {
      throw new AppRuntimeException(e);
    }
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj == null || obj.getClass() != getClass()) {
      return false;
    }
    for (final Field field : fields(getClass())) {
      if (!Objects.equals(valueOf(field, this), valueOf(field, obj))) {
        return false;
      }
    }
    return true;
  }

  @Override
  public int hashCode() {
    int hash = getClass().hashCode();
    for (final Field field : fields(getClass())) {
      hash = 31 * hash + Objects.hashCode(valueOf(field, this));
    }
    return hash;
  }

  /**
   * The class name and the fields, e.g. "RecordCount{count=3}".
   */
  @Override
  public String toString() {
    final StringBuilder text = new StringBuilder(getClass().getSimpleName()).append('{');
    final Field[] fields = fields(getClass());
    for (int i = 0; i < fields.length; i++) {
      text.append(i == 0 ? "" : ", ").append(fields[i].getName()).append('=')
        .append(valueOf(fields[i], this));
    }
    return text.append('}').toString();
  }

  /**
   * The public instance fields of a struct class, in declaration order.
   */
  private static Field[] fields(final Class<?> structClass) {
    return stFields.computeIfAbsent(structClass, c -> {
      final List<Field> result = new ArrayList<Field>();
      for (final Field field : c.getDeclaredFields()) {
        final int modifiers = field.getModifiers();
        if (Modifier.isPublic(modifiers) && !Modifier.isStatic(modifiers)) {
          field.setAccessible(true);
          result.add(field);
        }
      }
      return result.toArray(new Field[result.size()]);
    });
  }

  /**
   * Whether a value of one field type may be stored in a field of another.
   */
  private static boolean fits(final Class<?> target, final Class<?> source) {
    return target.isPrimitive() ? target == source : target.isAssignableFrom(source);
  }

  /**
   * Copies a field value: deep-cloneable values are cloned, the others (primitives, strings and
   * the immutable Blob and DateTime) are shared.
   */
  private static Object copyOf(final Object value) {
    return value instanceof DeepCloneable ? ((DeepCloneable) value).deepClone() : value;
  }

  /**
   * Reads a field.
   */
  private static Object valueOf(final Field field, final Object struct) {
    try {
      return field.get(struct);
    } catch (final IllegalAccessException e) {
      throw new AppRuntimeException(e);
    }
  }
}
