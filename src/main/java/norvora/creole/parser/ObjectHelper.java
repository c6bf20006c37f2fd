package norvora.creole.parser;

import norvora.creole.type.NullType;
import norvora.creole.value.CREOLENumber;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

@AccessLevel(AccessLevelType.INTERNAL)
public abstract class ObjectHelper {

  /** 
   * Compares 2 Comparable objects but trying to leave typing safety at the 
   * callsite.
   * 
   * Handles the case where one of the parameter is null 
   * by putting null before any not null object.
   * 
   * @param lhs the left-hand object, may be null
   * @param rhs the right-hand object, may be null
   * @return a negative, zero or positive value as lhs is less than, equal to
   * or greater than rhs
   */
  public static <T> int compare(final Comparable<T> lhs, final T rhs) {
  
    // Two nulls compare equal and a single null sorts first, e.g. compare(null, 5) is -1 and
    // compare(5, null) is 1.
    if (lhs == null) {
      return rhs == null ? 0 : -1;
    } else if (rhs == null) {
      return 1;
    } else {
      // With both non-null, the result is lhs.compareTo(rhs) unchanged, magnitude included.
      return lhs.compareTo(rhs);
    }
  }

  /**
   * 
   * Convert any number (objects) to CREOLE numbers.
   * 
   * By doing this we "merge" the value space of the various java
   * implementations of the Number abstract class.
   * 
   * @param object an object that can be a number or not.
   * @return the object with converted number to CREOLE number, otherwise the
   * same object
  */
  public static Object convertNumber(final Object object){
    
    Object result;
    if (object instanceof Number) {
      // Any Number subclass becomes a CREOLENumber, so hashCode and toString below see one
      // representation whatever numeric type was passed.
      result = CREOLENumber.toCREOLENumber((Number) object);
    } else {
      result = object;
    }
    
    return result;
  }
  
  /**
   * Returns the hash code for the specified object, 
   * or zero if the object is null. 
   * Numbers are converted to CREOLE numbers first.
   * Similar to {@link java.lang.Object#hashCode() }
   *   
   * @param object an object that can be null
   * @return it's hash code if the object is not null, or zero otherwise.
   */
  public static int hashCode(final Object object) {
  
    int result;
  
    if (object == null){
      // identityHashCode(null) is 0, which gives the documented zero for null.
      result = System.identityHashCode(null);
    } else {
      final Object convertedObject = convertNumber(object);
      result = convertedObject.hashCode();
    }
  
    return result;
  }
  
  /**
   * Returns the string representation of the specified object, 
   * or the name of the null type if the object is null. 
   * Numbers are converted to CREOLE numbers first.
   * Similar to {@link java.lang.Object#toString() }
   *   
   * @param object an object that can be null
   * @return it's string representation if the object is not null
   * , or {@link NullType#NULL_NAME} if the object is null.
   */
  public static String toString(final Object object){
    
    String result;
    
    if (object == null){
      result = NullType.NULL_NAME;
    } else {
      final Object convertedObject = convertNumber(object);
      result = convertedObject.toString();
    }
    
    return result;
  }
}
