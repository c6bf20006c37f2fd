package norvora.creole.ruleitem;

import norvora.creole.value.Message;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Parent of XML content generators.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public interface AbstractXmlContent extends Expression<Message> {
  // marker only
}
