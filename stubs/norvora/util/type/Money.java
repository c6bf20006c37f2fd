// Stand-in for the platform class norvora.util.type.Money, written for this project.
package norvora.util.type;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * An amount of money (used as a message argument).
 */
public final class Money implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * The amount.
   */
  private final BigDecimal amount;

  /**
   * Creates an amount.
   *
   * @param amount The amount
   */
  public Money(final BigDecimal amount) {
    this.amount = amount;
  }

  @Override
  public boolean equals(final Object obj) {
    return obj instanceof Money && amount.compareTo(((Money) obj).amount) == 0;
  }

  @Override
  public int hashCode() {
    return amount.stripTrailingZeros().hashCode();
  }

  /**
   * The amount with two decimals.
   */
  @Override
  public String toString() {
    return amount.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
  }
}
