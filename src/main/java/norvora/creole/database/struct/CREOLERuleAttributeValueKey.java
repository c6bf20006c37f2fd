package norvora.creole.database.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.struct.Struct;

/**
 * Key structure of a CREOLE rule attribute value.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class CREOLERuleAttributeValueKey extends
    Struct<CREOLERuleAttributeValueKey> {
    /**
     * Internal unique ID of the rule attribute value.
     */
    @DomainDefinitionAnnotation(main = "INTERNAL_ID", mandatory = false, base = "INTERNAL_ID")
    public long     creoleRuleAttributeValueID = 0;
    /**
     * Shares this serialVersionUID with the other single-ID keys. The ID matches
     * creoleRuleAttributeValueID in CREOLERuleAttributeValueDtls.
     */
    private static final long serialVersionUID = 999795048L;
    public CREOLERuleAttributeValueKey () {
    }
}
