package norvora.creole.database.struct;

import norvora.util.cdsl.DomainDefinitionAnnotation;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.struct.Struct;

/**
 * Key used to locate a CREOLE rule attribute.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class CREOLERuleAttributeKey extends
    Struct<CREOLERuleAttributeKey> {
    /**
     * The ID that uniquely identifies the rule attribute.
     */
    @DomainDefinitionAnnotation(main = "INTERNAL_ID", mandatory = false, base = "INTERNAL_ID")
    public long     creoleRuleAttributeID = 0;
    /**
     * Several single-ID key structs share this number. The serialized form also records the class
     * name, so the shared value does not mix them up.
     */
    private static final long serialVersionUID = 999795048L;
    public CREOLERuleAttributeKey () {
    }
}
