package norvora.creole.ruleitem;

import norvora.creole.expression.plugin.ListExpression;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * The {@link ListProcessor} interface must be implemented by all
 * {@link Expression}s that process lists of entities. It allows the List being
 * processed to be retrieved.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public interface ListProcessor<ITEM> extends Expression<ITEM> {

  /**
   * Returns the list expression whose entities this expression processes; every implementer must
   * supply it.
   */
  ListExpression list();
}
