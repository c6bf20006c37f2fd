package norvora.creole.calculator;

import norvora.creole.expression.Equals;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import junit.framework.Assert;

/**
 * This class should be used by unit tests over the whole of the rule tool
 * product. It ensures that aspects of the behavior of the calculation tests
 * occurs in a consistent way across the whole codebase.
 *
 */
@AccessLevel(AccessLevelType.EXTERNAL)
public final class CREOLETestHelper {

  /**
   * Asserts that two values are equal. If they are not, an AssertionFailedError
   * is thrown.
   *
   * There are two main use cases when asserting equality: neither object is an
   * array, in this case we expect them to correctly implement equals(), or both
   * objects are arrays, at which point we may need to compare the array items
   * in the second step of equality testing.
   *
   * @param expected
   *          expected value.
   * @param actual
   *          the value to check against expected.
   */
  public static void assertEquals(final Object expected, final Object actual) {

    // The message is built before the check, so toString runs on both values even when they are
    // equal. Equality is decided by Equals.calculate, not by expected.equals.
    Assert.assertTrue("expected: <" + expected + "> but was: <" + actual + ">",
      Equals.calculate(expected, actual));
  }

  /**
   * private constructor, so that we cannot instantiate this class.
   */
  private CREOLETestHelper() {

    // do nothing...
  }
}
