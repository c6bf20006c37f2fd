package norvora.creole.database.struct;

import norvora.util.type.ValueList;
import norvora.util.type.struct.Struct;

/**
 * List of {@link RuleSetForDisplayDetails} rule set details.
 */
public final class RuleSetForDisplayDetailsList
  extends Struct<RuleSetForDisplayDetailsList> {

  /**
   * The list of rule set details.
   */
  public final ValueList<RuleSetForDisplayDetails> dtls = new ValueList<RuleSetForDisplayDetails>(
    RuleSetForDisplayDetails.class);

  /**
   * Default constructor for objects of class RuleSetForDisplayDetailsList
   */
  public RuleSetForDisplayDetailsList() {
    // dtls is created by its initializer after this returns, so it is never null once built. Being
    // final, it is filled, not replaced.
    super();
  }

  /**
   * Keep this constant so earlier serialized lists still deserialize.
   */
  private static final long serialVersionUID = 1616595845L;

}
