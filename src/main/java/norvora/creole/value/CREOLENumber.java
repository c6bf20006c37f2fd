package norvora.creole.value;

import norvora.creole.execution.typehandler.ValueHandler;
import norvora.creole.execution.typehandler.plugin.String_TypeHandler;
import norvora.creole.type.JavaType;
import norvora.creole.type.Type;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Numbers are required to be numerically equivalent.
 * e.g. 1.0 and 1.00 are considered to be equivalent
 */
@AccessLevel(AccessLevelType.EXTERNAL)
public final class CREOLENumber extends Number implements Comparable<Number> {

  static public Type NUMBER_TYPE =
    new JavaType(Number.class);

  private static final long serialVersionUID = 1L;

  /**
   * Null yields null; a CREOLENumber comes back as the same instance, anything else is wrapped.
   */
  static public CREOLENumber toCREOLENumber(final Number originalNumber) {
    if (originalNumber == null) {
      return null;
    } else {
      final CREOLENumber result;

      if (originalNumber instanceof CREOLENumber) {
        result = (CREOLENumber) originalNumber;
      } else {
        result = new CREOLENumber(originalNumber);
      }

      return result;
    }
  }

  private final BigDecimal value;

  /**
   * As this class should be immutable we can compute the hash code and cache
   * it for speed
   */
  private Integer hashCode;

  /**
   * @param number The initial value to use to construct this
   *     {@link CREOLENumber}.
   */
  public CREOLENumber(final Number number) {
    BigDecimal b;
    if ((number instanceof Integer) || (number instanceof Long) || (number instanceof Byte) || 
    (number instanceof Short)) {
      b = new BigDecimal(number.longValue());
    } else if (number instanceof BigDecimal) {

      b = ((BigDecimal) number);

    } else if (number instanceof BigInteger) {

      BigInteger bigInteger = (BigInteger) number;
      b = new BigDecimal(bigInteger);
    } else {

      // Other types, such as Double, go through their decimal text, so 0.1 becomes exactly 0.1
      // rather than its binary expansion; NaN and infinities throw NumberFormatException.
      b = new BigDecimal(String.valueOf(number));

    }

    // Scale is kept as given here, unlike the String constructor; toString, equals and hashCode
    // reduce it anyway.
    value = b;
  }

  /**
   * @param number The textual representation of the number
   */
  public CREOLENumber(final String number) {

    BigDecimal bigDecimal = new BigDecimal(number);
    value = reduceScale(bigDecimal);

  }

  /**
   * Returns this number as {@link BigDecimal}
   *
   * @return this number as {@link BigDecimal}
   */
  public BigDecimal bigDecimalValue() {
    return value;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int compareTo(Number otherNumber) {
    final CREOLENumber o = toCREOLENumber(otherNumber);
    // Compares reduced values, so otherNumber must not be null.
    BigDecimal bigDecimal1 = new BigDecimal(toString());
    BigDecimal bigDecimal2 = new BigDecimal(o.toString());
    return bigDecimal1.compareTo(bigDecimal2);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public double doubleValue() {

    return value.doubleValue();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean equals(Object other) {

    if (this == other) {
      return true;
    }

    if (other instanceof CREOLENumber) {
      CREOLENumber otherNumber = (CREOLENumber) other;
      // Equality is on reduced text, so 1.0 and 1.00 both read "1" and are equal.
      return toString().equals(otherNumber.toString());
    }

    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public float floatValue() {

    return value.floatValue();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int hashCode() {

    if(hashCode == null) {
      // Hash comes from that same reduced text, keeping it consistent with equals.
      String_TypeHandler string_TypeHandler = new String_TypeHandler();
      ValueHandler<String> valueHandler =
          string_TypeHandler.getHandlerForValue(toString());
      hashCode = Long.valueOf(valueHandler.getStorageHashCode()).hashCode();
    }

    return hashCode;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int intValue() {

    return value.intValue();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public long longValue() {

    return value.longValue();
  }

  /**
   * Removes any trailing zeros from the fractional part.
   *
   * @param bigDecimal The value to reduce
   * @return The value with the smallest scale that keeps it exact
   */
  private BigDecimal reduceScale(BigDecimal bigDecimal) {

    BigDecimal result = bigDecimal;

    int scale = result.scale();

    BigDecimal old;

    // Lowers the scale one step while no digit is lost; setScale without rounding throws once one
    // would be. Example: 1.2300 becomes 1.230, then 1.23, and 1.2 fails, leaving 1.23.
    while (scale > 0) {
      scale--;
      old = result;

      try {
        result = result.setScale(scale);
      } catch (ArithmeticException e) {
        result = old;
        break;
      }
    }

    // Also turns 100 into 1E+2; toPlainString later shows it as "100".
    return result.stripTrailingZeros();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {
    return reduceScale(value).toPlainString();
  }
}
